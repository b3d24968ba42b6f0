package br.com.belvizo.balboa.activities;

import android.os.Bundle;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.ZUVideoPlayerHelper;
import br.com.belvizo.balboa.fragments.ZUVideoControllerFragment;
import br.com.belvizo.balboa.fragments.ZUVideoDetailsFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * Plays ZUPlaylistManager's items through ZUVideoPlayerHelper, with the controller and details
 * fragments of the lib's own layout.
 */
public abstract class ZUVideoActivity extends ZUActivity {

    public static boolean isShuffling;
    public static boolean isLooping;

    public ZUVideoControllerFragment controllerFragment;
    public ZUVideoDetailsFragment detailsFragment;

    /**
     * Whether the promo may show between videos (ZUVideoPlayerHelper also asks shouldShowPromo).
     */
    public boolean showInterstialBetweenVideos = true;

    private boolean nextVideoOnResume;

    public abstract int getImageResouce(ZUProduct product);

    @Override
    protected int getLayoutResourceId() {
        return R.layout.video_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A one-item list has nothing to shuffle, so it keeps the single-video layout.
        if (ZUPlaylistManager.getInstance().isSingleProduct())
            isShuffling = false;

        controllerFragment = (ZUVideoControllerFragment) getSupportFragmentManager().findFragmentById(R.id.video_controller);
        detailsFragment = (ZUVideoDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.video_details);
        ZUVideoPlayerHelper.getInstance().onCreate(this);
    }

    /**
     * Starts the current video, resumes it where onPause left it, or, back from the promo, plays
     * the next one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (nextVideoOnResume) {
            nextVideoOnResume = false;
            ZUVideoPlayerHelper.getInstance().nextVideo(this);
            controllerFragment.setPauseButton();
        } else {
            ZUVideoPlayerHelper.getInstance().startVideo(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZUVideoPlayerHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZUVideoPlayerHelper.getInstance().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZUVideoPlayerHelper.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Shows the app's promo screen; with playNext the next video starts when this screen is back.
     */
    public void showInterstialBetweenVideos(boolean playNext) {
        nextVideoOnResume = playNext;
        startActivity(appScreen("PromoActivity"));
    }
}
