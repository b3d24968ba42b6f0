/*
 * Robolectric tests that drive the playlist screen, the video screen and casting through shared
 * state: ZUPlaylistManager holds the items and current index, ZUVideoActivity holds static shuffle
 * and loop flags, and ZUChromecastManager holds the connected cast device. Each test either builds
 * PlaylistActivity and taps rows, or seeds the playlist through play() and then builds
 * VideoActivity. It then checks the VideoView shadow, view visibility and the playlist index.
 * setUp clears the flags and the device before each test so that no test inherits them from
 * another.
 */
package br.com.belvizo.hooplakidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.ZUVideoPlayerHelper;
import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.google.android.gms.cast.CastDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Playlist, video screen (ZUVideoPlayerHelper) and casting. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // The shuffle and loop flags are static, so they survive from one test to the next in the
        // same process. connect(null) drops any device an earlier test connected, so that row taps
        // open the video screen again instead of loading on a device.
        ZUVideoActivity.isShuffling = false;
        ZUVideoActivity.isLooping = false;
        ZUChromecastManager.connect(null);
    }

    /**
     * Reads every adapter item as a ZUProduct and collects its product ID in adapter order, so a
     * test can compare what the list shows with a list of IDs.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((ZUProduct) list.getAdapter().getItem(i)).getProductID());
        return ids;
    }

    /** hk.en.ep1 and hk.es.ep1: embedded, with raw videos. */
    private static ArrayList<ZUProduct> twoRaw() {
        // Copies the first two playable products into a new list instead of keeping a subList view
        // onto the manager's own list.
        return new ArrayList<>(ZUProductManager.getInstance().playableProducts().subList(0, 2));
    }

    private static ActivityController<VideoActivity> play(List<ZUProduct> items, int index) {
        // The items and start index are set before the activity is built because the screen picks
        // its current product during setup. For example, index 1 of the Spanish list opens
        // hk.es.ep6.
        ZUPlaylistManager.getInstance().setItems(new ArrayList<>(items), index);
        return Robolectric.buildActivity(VideoActivity.class).setup();
    }

    private static ShadowVideoView video(Activity activity) {
        // The shadow exposes the URI that was set, the registered listeners and the recorded
        // play/pause state.
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void playlistFiltersPlayableProductsAndPlaysFromTappedRow() {
        // On open, the "all" filter is selected and the list shows only the three playable
        // products.
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pl_listview);
        assertTrue(activity.findViewById(R.id.pl_all).isSelected());
        assertEquals(Arrays.asList("hk.en.ep1", "hk.es.ep1", "hk.es.ep6"), ids(list));

        // The Spanish filter narrows the list to two rows and moves the selection, so row 1
        // becomes ep6.
        activity.findViewById(R.id.pl_es).performClick();
        assertTrue(activity.findViewById(R.id.pl_es).isSelected());
        assertFalse(activity.findViewById(R.id.pl_all).isSelected());
        assertEquals(Arrays.asList("hk.es.ep1", "hk.es.ep6"), ids(list));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Episodio 6", ((TextView) row.findViewById(R.id.pl_title)).getText().toString());

        // Tapping row 1 makes the filtered list the playlist at that position and starts
        // VideoActivity.
        list.performItemClick(row, 1, 1);
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("hk.es.ep6", ZUPlaylistManager.getInstance().getProduct().getProductID());
    }

    @Test
    public void videoPlaysCurrentProductFromExpansionFileWithDetails() throws Exception {
        // Registers external storage so that getObbDir resolves, then writes an expansion zip
        // named main.1.<package>.obb. Its ep6 video entry holds the bytes "ep6", so reading the
        // played URI's file back proves the video came from that zip.
        ShadowEnvironment.addExternalDir("storage");
        Context app = RuntimeEnvironment.getApplication();
        File obb = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("hk_es_ep6_video.m4v"));
            zip.write("ep6".getBytes());
        }

        VideoActivity activity = play(ZUProductManager.getInstance().playableProductsWithLanguage("es"), 1).get();
        String path = Uri.parse(video(activity).getVideoURIString()).getPath();
        assertEquals("ep6", new String(Files.readAllBytes(Paths.get(path))));
        assertEquals("Episodio 6", ((TextView) activity.findViewById(R.id.vd_title)).getText().toString());
        ImageView thumb = activity.findViewById(R.id.vd_thumb);
        assertEquals(R.drawable.pl_th_ep6, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        // With loop off, the next arrow is hidden on the last of two items.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.vc_next));
    }

    @Test
    public void castingLoadsTappedRowOnDeviceInsteadOfVideo() {
        // The device is connected before the screen is built. Tapping position 2 (hk.es.ep6 in the
        // unfiltered list) should start no activity and should record that ID on the device
        // instead.
        CastDevice device = new CastDevice();
        ZUChromecastManager.connect(device);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();

        ((ListView) activity.findViewById(R.id.pl_listview)).performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("hk.es.ep6"), device.loaded);
    }

    @Test
    public void completionPlaysNextThenClosesAtEndOfList() {
        VideoActivity activity = play(twoRaw(), 0).get();
        // Turning off the interstitial lets completion advance directly. The first completion
        // moves index 0 to 1 and loads the raw resource for hk_es_ep1. The second completion, at
        // the last index with loop off, finishes the screen instead of wrapping.
        activity.showInterstialBetweenVideos = false;

        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(1, ZUPlaylistManager.getInstance().getIndex());
        assertTrue(video(activity).getVideoURIString().endsWith("/raw/hk_es_ep1_video"));
        assertFalse(activity.isFinishing());

        video(activity).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionShowsPromoAndNextVideoFollowsIt() {
        ActivityController<VideoActivity> controller = play(twoRaw(), 0);
        VideoActivity activity = controller.get();

        // With the interstitial on, completion starts PromoActivity and leaves the index at 0. The
        // advance to index 1 happens only when the screen is paused and resumed, as it would be on
        // returning from the promo.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(activity.getPackageName() + ".PromoActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ZUPlaylistManager.getInstance().getIndex());

        controller.pause().resume();
        assertEquals(1, ZUPlaylistManager.getInstance().getIndex());
        assertTrue(video(activity).getVideoURIString().endsWith("/raw/hk_es_ep1_video"));
    }

    @Test
    public void controlsWrapToggleAndPause() {
        VideoActivity activity = play(twoRaw(), 1).get();
        View loop = activity.findViewById(R.id.vc_loop);
        // Loop on keeps the next arrow visible at the last item. Next then wraps from 1 to 0, and
        // prev wraps from 0 back to 1.
        loop.performClick();
        assertTrue(ZUVideoActivity.isLooping && loop.isSelected());
        assertEquals(View.VISIBLE, visibility(activity, R.id.vc_next));

        activity.findViewById(R.id.vc_next).performClick();
        assertEquals(0, ZUPlaylistManager.getInstance().getIndex());
        activity.findViewById(R.id.vc_prev).performClick();
        assertEquals(1, ZUPlaylistManager.getInstance().getIndex());

        // Fires the prepared callback before the play/pause toggle is used. One click pauses and
        // relabels the button "Play", and a second click starts playback again.
        video(activity).getOnPreparedListener().onPrepared(null);
        TextView playPause = activity.findViewById(R.id.vc_play);
        playPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
        assertEquals("Play", playPause.getText().toString());
        playPause.performClick();
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

        // Turning shuffle on hides the prev arrow.
        activity.findViewById(R.id.vc_shuffle).performClick();
        assertTrue(ZUVideoActivity.isShuffling && activity.findViewById(R.id.vc_shuffle).isSelected());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.vc_prev));
    }

    @Test
    public void singleVideoHidesArrowsAndShuffleEvenWhenShuffleWasOn() {
        // Shuffle is on, but with a single item both arrows are hidden and the shuffle button and
        // position label are removed entirely.
        ZUVideoActivity.isShuffling = true;
        VideoActivity activity = play(twoRaw().subList(0, 1), 0).get();

        assertEquals(View.INVISIBLE, visibility(activity, R.id.vc_prev));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.vc_next));
        assertEquals(View.GONE, visibility(activity, R.id.vc_shuffle));
        assertEquals(View.GONE, visibility(activity, R.id.vd_position));
    }

    @Test
    public void shuffleKeepsTheResumedVideoAndCanPickFromOne() throws Exception {
        ZUVideoActivity.isShuffling = true;
        // With shuffle on, each of the ten pause/resume cycles after a seek must keep the same
        // index and title rather than shuffle to another product.
        ActivityController<VideoActivity> controller = play(ZUProductManager.getInstance().playableProducts(), 0);
        int index = ZUPlaylistManager.getInstance().getIndex();
        String title = ((TextView) controller.get().findViewById(R.id.vd_title)).getText().toString();
        for (int i = 0; i < 10; i++) {
            ZUVideoPlayerHelper.getInstance().videoView.seekTo(5000);
            controller.pause().resume();
            assertEquals(index, ZUPlaylistManager.getInstance().getIndex());
            assertEquals(title, ((TextView) controller.get().findViewById(R.id.vd_title)).getText().toString());
        }

        // With one item, getProduct runs on a daemon thread under a five-second timeout. If
        // picking never returns, the test fails on the timeout instead of hanging, and the stuck
        // thread does not keep the JVM alive.
        ZUPlaylistManager.getInstance().setItems(twoRaw().get(0));
        FutureTask<ZUProduct> pick = new FutureTask<>(ZUPlaylistManager.getInstance()::getProduct);
        Thread thread = new Thread(pick);
        thread.setDaemon(true);
        thread.start();
        assertEquals("hk.en.ep1", pick.get(5, TimeUnit.SECONDS).getProductID());
    }
}
