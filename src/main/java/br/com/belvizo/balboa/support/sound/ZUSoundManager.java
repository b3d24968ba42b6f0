/*
 * Lazily created singleton that holds the app's sound switches and players. On first use it reads
 * the background-music and effects switches from shared preferences named after the package (both
 * default to on). It loads the open and close effects into a SoundPool and builds a
 * LoopMediaPlayer for background music, each only if a raw resource with that name exists. Toggles
 * flip a switch and persist it, and the play methods check the switch before making any sound.
 */
package br.com.belvizo.balboa.support.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;

import br.com.belvizo.balboa.ZUApplication;

public class ZUSoundManager {

    private static ZUSoundManager instance;

    private boolean isBGEnabled;
    private boolean isFXEnabled;
    private SoundPool soundPool;
    private int openSound;
    private int closeSound;
    private SharedPreferences sharedPreferences;
    private PowerManager powerManager;
    private LoopMediaPlayer bgMusic;

    private ZUSoundManager() {
        Context context = ZUApplication.getContext();

        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        isBGEnabled = sharedPreferences.getBoolean("isBGEnabled", true);
        isFXEnabled = sharedPreferences.getBoolean("isFXEnabled", true);

        // With a maximum of one stream, only one effect sounds at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        int openResId = context.getResources().getIdentifier("interface_open", "raw", context.getPackageName());
        // getIdentifier returns 0 for a missing resource, so the sound ID stays 0, which playOpen
        // and playClose treat as no sound.
        if (openResId != 0){
            openSound = soundPool.load(context, openResId, 1);
        }
        int closeResId = context.getResources().getIdentifier("interface_close", "raw", context.getPackageName());
        if (closeResId != 0){
            closeSound = soundPool.load(context, closeResId, 1);
        }

        int musicResId = context.getResources().getIdentifier("background_loop", "raw", context.getPackageName());
        if (musicResId != 0) {
            bgMusic = new LoopMediaPlayer(ZUApplication.getContext(), musicResId);
        }
    }

    public static ZUSoundManager getInstance() {
        if(instance==null) {
            instance = new ZUSoundManager();
        }

        return instance;
    }

    public void toggleBG() {
        // When turning off, the music is paused here and the playBG below returns early because
        // the switch is now false; when turning on, that playBG starts the music.
        if(isBGEnabled) {
            pauseBG();
        }
        isBGEnabled = !isBGEnabled;

        playBG();

        sharedPreferences.edit().putBoolean("isBGEnabled", isBGEnabled).apply();
    }

    public void toggleFX() {
        // Only later plays are affected; an effect already sounding is not stopped.
        isFXEnabled = !isFXEnabled;

        sharedPreferences.edit().putBoolean("isFXEnabled", isFXEnabled).apply();
    }

    public void playBG() {
        // Music also stays silent while the screen is off, even with the switch on.
        if (!isBGEnabled || bgMusic == null || !powerManager.isScreenOn()) return;

        bgMusic.playPlayer();
    }
    public void pauseBG() {
        if(bgMusic != null) {
            bgMusic.pausePlayer();
        }
    }

    //
    // FX
    //

    public void playOpen() {
        if(!isFXEnabled || openSound==0) return;

        // Full volume on both channels, priority 1, no loop, normal playback rate.
        soundPool.play(openSound, 1f, 1f, 1, 0, 1f);
    }
    public void playClose() {
        if(!isFXEnabled || closeSound==0) return;

        soundPool.play(closeSound, 1f, 1f, 1, 0, 1f);
    }

    //
    // Accessors
    //

    public boolean isBGEnabled() {
        return isBGEnabled;
    }
    public boolean isFXEnabled() {
        return isFXEnabled;
    }
}
