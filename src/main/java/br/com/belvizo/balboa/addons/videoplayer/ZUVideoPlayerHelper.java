/*
 * Drives the activity's VideoView as a single shared helper. It finds the view in onCreate, loads
 * the playlist's current product into it, and moves through the playlist when a video ends or the
 * user asks. currentPosition links the lifecycle to playback: onPause saves the position and
 * startVideo then seeks there instead of loading a source. Next, previous and onDestroy reset it
 * to 0, so the next start loads a new source. After each start the controller and details
 * fragments are updated to match the playlist position, and errors from view calls are caught and
 * printed.
 */
package br.com.belvizo.balboa.addons.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.VideoView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.expansion.ZUObbManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUAnalytics;
import br.com.belvizo.balboa.support.ZUUIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZUVideoPlayerHelper {
	private static ZUVideoPlayerHelper instance;

	/**
	 * Android's getIdentifier returns this when no resource matches the name; that sends the
	 * lookup to the expansion manager.
	 */
	public static final int INVALID_IDENTIFIER = 0;
	public VideoView videoView;
	/**
	 * Playback position in ms saved by onPause; 0 means the next startVideo loads a new source.
	 */
	private int currentPosition;

	private ZUVideoPlayerHelper() {}

	public static ZUVideoPlayerHelper getInstance() {
		if(instance == null) {
			instance = new ZUVideoPlayerHelper();
		}
		return instance;
	}

	public void pauseVideo() {
		try {
			videoView.pause();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void playVideo() {
		try {
			videoView.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in order: shuffling wins over a one-item list, which wins over last and first.
	 * isLast and isFirst are false while looping, so looping gets the middle layout unless the
	 * list has one item.
	 */
	public void setLayoutChanges(ZUVideoActivity activity) {
		if (ZUVideoActivity.isShuffling) {
			activity.controllerFragment.firstVideoLayout();
		} else if (ZUPlaylistManager.getInstance().isSingleProduct()) {
			activity.detailsFragment.singleVideoLayout();
			activity.controllerFragment.singleVideoLayout();
		} else if (ZUPlaylistManager.getInstance().isLast()) {
			activity.controllerFragment.lastVideoLayout();
		} else if (ZUPlaylistManager.getInstance().isFirst()) {
			activity.controllerFragment.firstVideoLayout();
		} else {
			activity.controllerFragment.middleVideoLayout();
		}
	}

	private void setVideoSource(Context context, ZUProduct product) throws IOException {
		if(product.isEmbedded()) {
			Uri uri;

			// Embedded products use a raw resource named after the bundle plus _video if one
			// exists, else a .m4v of that name from the expansion manager. Other products play
			// from their video path.
			if(context.getResources().getIdentifier(product.getBundle() + "_video", "raw", context.getPackageName()) == INVALID_IDENTIFIER) {
				uri = Uri.parse(ZUObbManager.getInstance().getVideoUri(context, product.getBundle() + "_video.m4v"));
			} else {
				uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + product.getBundle() + "_video");
			}

			try {
				videoView.setVideoURI(uri);
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			try {
				videoView.setVideoPath(product.getVideoPath());
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void nextVideo(ZUVideoActivity activity) {
		ZUPlaylistManager.getInstance().setNext();
		currentPosition = 0;
		startVideo(activity);
	}

	public void prevVideo(ZUVideoActivity activity) {
		ZUPlaylistManager.getInstance().setPrev();
		currentPosition = 0;
		startVideo(activity);
	}

	/**
	 * In shuffle mode, a new video (position 0) moves the playlist index to a random item; a
	 * resumed one keeps the current item.
	 */
	public boolean startVideo(ZUVideoActivity videoActivity) {
		// A resumed video reads the item at the stored index, so shuffle picks no new item
		// mid-video.
		ZUProduct product = currentPosition == 0 ? ZUPlaylistManager.getInstance().getProduct() : ZUPlaylistManager.getInstance().getProduct(ZUPlaylistManager.getInstance().getIndex());
		ZUAnalytics.logVideoStartedWithZUVideoAsset(product);

		try {
			if (currentPosition == 0) { // Start new video
				setVideoSource(videoActivity, product);
				// Listeners are set only when a new source is loaded; a resume keeps the ones set
				// earlier.
				videoView.setOnCompletionListener(onCompleteVideo(videoActivity));
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Read when preparation ends: if onPause saved a position meanwhile, the
						// video stays paused with the play button shown and the position cleared.
						if(currentPosition == 0) {
							videoView.start(); // MediaPlayer invokes onPrepared() listener once the video is ready to be played
						} else {
							currentPosition = 0;
							videoView.pause();
							videoActivity.controllerFragment.setPlayButton();
						}
						// Cleared after one call, so it runs once for each loaded source.
						videoView.setOnPreparedListener(null);
					}
				});
			} else { // Continue playing video
				// A resume only seeks; no start is called here.
				videoView.seekTo(currentPosition);
			}

			setLayoutChanges(videoActivity);
			videoActivity.detailsFragment.updateProductDetails(videoActivity, product);
			return true;
		} catch (Exception e) {
			ZUUIHelper.showToast(videoActivity.getString(R.string.video_fail));
			e.printStackTrace();
			return false;
		}
	}

	//<editor-fold desc="Listeners">
	private MediaPlayer.OnCompletionListener onCompleteVideo(final ZUVideoActivity context) {
		return new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Video is over
				try {
					// Logs the item at the stored index, the one that just ended.
					ZUAnalytics.logVideoEndedWithZUVideoAsset(ZUPlaylistManager.getInstance().getProduct(ZUPlaylistManager.getInstance().getIndex()));
					// Outside loop and shuffle, the last video ends the activity. In every other
					// case the next video starts, unless a promo is due and the activity allows an
					// interstitial, which is then shown instead.
					if (!ZUVideoActivity.isLooping && !ZUVideoActivity.isShuffling) {
						if (ZUPlaylistManager.getInstance().isLast()) {
							context.finish();
						} else {
							if (ZUProductManager.getInstance().shouldShowPromo() && context.showInterstialBetweenVideos){
								context.showInterstialBetweenVideos(true);
							}
							else{
								nextVideo(context);
							}
						}
					} else {
						if (ZUProductManager.getInstance().shouldShowPromo() && context.showInterstialBetweenVideos){
							context.showInterstialBetweenVideos(true);
						}
						else{
							nextVideo(context);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	//</editor-fold>

	//<editor-fold desc="Activity life cycle">
	public void onCreate(ZUVideoActivity activity) {
		// Instantiate the video view
		videoView = (VideoView) activity.findViewById(R.id.video_view);
	}

	/**
	 * Losing focus pauses playback and shows the play button; gaining focus does nothing here.
	 */
	public void onWindowFocusChanged(ZUVideoActivity activity, boolean hasFocus) {
		if (!hasFocus) {
			pauseVideo();
			activity.controllerFragment.setPlayButton();
		}
	}

	public void onPause() {
		try {
			if (videoView.isPlaying()) {
				pauseVideo();
			}
			// Saved even when already paused, so the next startVideo seeks here.
			currentPosition = videoView.getCurrentPosition();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		// A cleared position makes the next startVideo load a new source instead of seeking.
		currentPosition = 0;
	}
	//</editor-fold>

	//<editor-fold desc="Error Handling">
	private boolean handleThisError(int what, int extra) {
		// True only for the pair what -38 with extra 0.
		if (what == -38 && extra == 0){
			return true;
		}
		return false;
	}

	/**
	 * Posts the first parameter as a UTF-8 form field named log and returns the full response
	 * text, or "fail" if any step throws.
	 */
	private static class SendErrorReport extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			try {
				// prep the data for sending
				URL url = new URL("http://logs.example/demo/logs/log.php");
				String s = "log=" + params[0];
				byte[] data = s.getBytes("UTF-8");

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Getting the output stream already opens the connection, so the later connect()
				// has no further effect.
				conn.getOutputStream().write(data);
				conn.connect();

				//read back what the server has responded
				Reader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				int ch;
				// Reads one char at a time until read returns -1 at end of stream.
				while ((ch = in.read()) >= 0) {
					sb.append((char) ch);
				}

				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "fail";
		}
	}
	//</editor-fold>
}
