/*
 * Video controls for ZUVideoActivity. Taps are sent to the ZUVideoPlayerHelper singleton, and the
 * play button is switched between its play and pause look to match the player. Shuffle and loop
 * flip ZUVideoActivity's static flags, which outlive this screen, and then ask the helper to redo
 * the layout. The four layout methods set only the visibility of the arrows and, for a single
 * video, the shuffle button.
 */
package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUVideoPlayerHelper;

/**
 * Play/pause, previous, next, shuffle and loop. The layouts show previous and next as the position
 * allows: first hides previous, last hides next, single hides both and shuffle.
 */
public class ZUVideoControllerFragment extends Fragment implements View.OnClickListener {
    private TextView play;
    private View prev, next, shuffle, loop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_controller, container, false);
        play = (TextView) view.findViewById(R.id.vc_play);
        prev = view.findViewById(R.id.vc_prev);
        next = view.findViewById(R.id.vc_next);
        shuffle = view.findViewById(R.id.vc_shuffle);
        loop = view.findViewById(R.id.vc_loop);
        // All five buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        for (View button : new View[]{play, prev, next, shuffle, loop})
            button.setOnClickListener(this);
        // The selection comes from the static flags, so a recreated controller shows the modes
        // that are already on.
        shuffle.setSelected(ZUVideoActivity.isShuffling);
        loop.setSelected(ZUVideoActivity.isLooping);
        // The button starts in its pause look, as for a video that is playing.
        setPauseButton();
        return view;
    }

    public void firstVideoLayout() {
        showArrows(false, true);
    }

    public void middleVideoLayout() {
        showArrows(true, true);
    }

    public void lastVideoLayout() {
        showArrows(true, false);
    }

    public void singleVideoLayout() {
        showArrows(false, false);
        // GONE frees the shuffle button's space. None of the other layout methods shows it again,
        // so it stays hidden for as long as this view lives.
        shuffle.setVisibility(View.GONE);
    }

    private void showArrows(boolean showPrev, boolean showNext) {
        // INVISIBLE keeps each arrow's space, so the other buttons do not shift when an arrow is
        // hidden.
        prev.setVisibility(showPrev ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the button that starts playback (the video is paused). */
    public void setPlayButton() {
        play.setSelected(false);
        play.setText(R.string.vc_play);
    }

    public void setPauseButton() {
        // The selected state and the label change together, so the drawable state and the text
        // always agree.
        play.setSelected(true);
        play.setText(R.string.vc_pause);
    }

    @Override
    public void onClick(View view) {
        ZUVideoActivity activity = (ZUVideoActivity) getActivity();
        ZUVideoPlayerHelper player = ZUVideoPlayerHelper.getInstance();
        int id = view.getId();

        if (id == R.id.vc_play) {
            // The choice follows the player's real state: a playing video is paused and the button
            // then shows play, and the other way round.
            if (player.videoView.isPlaying()) {
                player.pauseVideo();
                setPlayButton();
            } else {
                player.playVideo();
                setPauseButton();
            }
        } else if (id == R.id.vc_next) {
            player.nextVideo(activity);
            // Previous and next start a new video playing, so the button switches to its pause
            // look.
            setPauseButton();
        } else if (id == R.id.vc_prev) {
            player.prevVideo(activity);
            setPauseButton();
        } else if (id == R.id.vc_shuffle) {
            ZUVideoActivity.isShuffling = !ZUVideoActivity.isShuffling;
            view.setSelected(ZUVideoActivity.isShuffling);
            player.setLayoutChanges(activity);
        } else {
            ZUVideoActivity.isLooping = !ZUVideoActivity.isLooping;
            view.setSelected(ZUVideoActivity.isLooping);
            player.setLayoutChanges(activity);
        }
    }
}
