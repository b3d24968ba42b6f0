/*
 * Plays one raw audio resource in a gapless loop by chaining two MediaPlayer instances. mPlayer1
 * is the one playing, and mPlayer2 is queued as its next player. When mPlayer1 completes, the
 * listener releases it, promotes mPlayer2 and creates a fresh queued player, so the pair keeps
 * rotating. The last volume set is stored so that each new player starts at it.
 */
package br.com.belvizo.balboa.support.sound;

import android.content.Context;
import android.media.MediaPlayer;

public class LoopMediaPlayer {

        private Context mContext = null;
        private int mResId = 0;
        private MediaPlayer mPlayer1 = null;
        private MediaPlayer mPlayer2 = null;

        private boolean hasInitialize;
        private float mVolume = 1;

        public LoopMediaPlayer(Context context, int resId) {
            mContext = context;
            mResId = resId;

            if (hasInitialize) mPlayer1.reset();

            mPlayer1 = MediaPlayer.create(mContext, mResId);
            createNextMediaPlayer();

            hasInitialize = true;
        }

        private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // mp is the finished player and cannot be used after release, so mPlayer1 is
                // replaced at once by the already started next player.
                mp.release();
                mPlayer1 = mPlayer2;

                createNextMediaPlayer();
            }
        };

        private void createNextMediaPlayer() {
            mPlayer2 = MediaPlayer.create(mContext, mResId);
            mPlayer1.setNextMediaPlayer(mPlayer2);
            // The listener is attached to each player as it becomes current, so every completion
            // extends the chain.
            mPlayer1.setOnCompletionListener(onCompletionListener);
            mPlayer2.setVolume(mVolume, mVolume);
        }

        public void pausePlayer() {
            if (mPlayer1.isPlaying()) {
                mPlayer1.pause();
            }
        }

        public void playPlayer() {
            if (!mPlayer1.isPlaying()){
                mPlayer1.start();
            }
        }

        public void setVolume(boolean enableFX) {
            mVolume = enableFX ? 1 : 0;
            mPlayer1.setVolume(enableFX ? 1 : 0, enableFX ? 1 : 0);
            mPlayer2.setVolume(enableFX ? 1 : 0, enableFX ? 1 : 0);
        }
    }
