/*
 * Drives product downloads end to end under Robolectric. setUp takes the first product of
 * collection hk.col.en2 and points its collection's urlPrefix at a local HttpServer. That server
 * serves a zip of the bundle but holds the response open after 10 bytes until the release latch
 * opens. Tests tap product cards, pump the main looper through waitFor while the request runs on
 * another thread, and check the progress bar, icons, toasts and installed files. tearDown opens
 * the latch before stopping the server. The install and delete tests skip HTTP: they write a temp
 * zip and pass it to installProductWithFile.
 */
package br.com.belvizo.hooplakidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUFileHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The server handler waits on this one-count latch. Counting it down lets the rest of the zip
     * body go out, and once open it stays open for the rest of the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ZUProduct product; // free, not embedded
    /**
     * Zip entry name of the bundle's video, <bundle>/<bundle>_video.m4v. It is also used as that
     * entry's content.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        // Must run first, because the product and collection lookups below read the library
        // singletons that reset clears.
        TestSupport.reset();
        // Sets the statically kept tab before any MainActivity is built; card() then asserts that
        // the first card shown there is this product.
        ReflectionHelpers.setStaticField(MainActivity.class, "chosenCollection", 2);
        // Enough free blocks for the storage check to pass; one test lowers it to 10 to make the
        // check fail.
        room(100000);
        product = ZUProductManager.getInstance().productsWithCollection("hk.col.en2").get(0);
        String bundle = product.getBundle();
        video = bundle + "/" + bundle + "_video.m4v";
        // Serves the bundle zip, holding the rest of it after 10 bytes until the test releases it.
        byte[] body = zip(video);
        // Port 0 lets the OS pick a free port, which is read back from getAddress() when urlPrefix
        // is built. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this exact path is served. Appending /missing to urlPrefix makes requests match no
        // context, so the server answers with an error.
        server.createContext("/ok/android/" + bundle + "/" + bundle + ".zip", exchange -> {
            // The full length is declared up front, so the first 10 bytes count as partial
            // progress; the first test waits for exactly that.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 10);
            // Flushes so these 10 bytes reach the client before the handler blocks.
            out.flush();
            try {
                // Blocks this handler thread for up to 10 seconds. If the latch never opens, the
                // rest is still sent once the wait times out.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(body, 10, body.length - 10);
            out.close();
        });
        server.start();
        // Sends this collection's downloads to the local server; the context path above adds
        // /android/<bundle>/<bundle>.zip after the prefix.
        product.getCollection().urlPrefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/ok";
    }

    @After
    public void tearDown() {
        // Opens the latch first so a handler still waiting on it finishes, instead of holding its
        // thread for up to 10 seconds.
        release.countDown();
        server.stop(0);
    }

    /**
     * Fakes StatFs for the files dir, setting block count, free and available blocks all to
     * blocks. As the tests show, 100000 is enough for this bundle and 10 is not.
     */
    private static void room(int blocks) {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), blocks, blocks, blocks);
    }

    /**
     * Builds an in-memory zip in which each entry holds its own name as content, so a test can
     * compare an installed file with its entry name.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /** The request runs on a pool thread and posts its callbacks to the main looper. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 1000 times at 10 ms each, about 10 seconds in all. It idles the main looper
        // each round so that callbacks posted by the download run on this thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    private boolean downloading() {
        return ZUDownloadManager.getInstance().isDownloadingProduct(product);
    }

    private ProductView card(MainActivity home) {
        // Takes the first card of the first row. The assertion checks that the tab chosen in setUp
        // really shows this product first.
        ProductView card = (ProductView) ((ViewGroup) home.findViewById(R.id.hm_videos_container)).getChildAt(0);
        assertEquals(product, card.getProduct());
        return card;
    }

    @Test
    public void tappingOwnedCardDownloadsWithProgressThenPlays() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This product is free but not embedded, so the tap starts a download rather than
        // playback.
        card(home).findViewById(R.id.hm_thumb).performClick();
        ProgressBar bar = card(home).findViewById(R.id.download_progressbar);
        // Passes once the first 10 bytes are in, while the server still holds back the rest.
        waitFor(() -> bar.getProgress() > 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A card rebuilt mid-download (tab switch and back) shows the download too.
        home.findViewById(R.id.hm_col1).performClick();
        home.findViewById(R.id.hm_col2).performClick();
        ProductView card = card(home);
        assertEquals(View.VISIBLE, card.findViewById(R.id.download_progressbar).getVisibility());

        // Lets the server send the rest of the zip so the download can finish and install.
        release.countDown();
        waitFor(() -> !downloading());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.hm_downloading).getVisibility());
        assertTrue(product.isDownloaded());
        // Drops anything started earlier, so the next started activity is the one caused by this
        // tap.
        shadowOf(home).clearNextStartedActivities();
        card.findViewById(R.id.hm_thumb).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRoomAndServerErrorEachToastAndLeaveDownload() throws Exception {
        // A standalone card with no activity is enough here, since the test only reads its views
        // and the latest toast.
        ProductView card = new ProductView(RuntimeEnvironment.getApplication(), product);
        View thumb = card.findViewById(R.id.hm_thumb);
        // With only 10 blocks, the tap is refused with the storage toast.
        room(10);
        thumb.performClick();
        assertEquals(card.getContext().getString(R.string.download_error_storage), ShadowToast.getTextOfLatestToast());

        room(100000);
        // The changed path has no server context, so the server answers with an error instead of
        // the zip.
        product.getCollection().urlPrefix += "/missing";
        thumb.performClick();
        // The request is already in flight right after the tap, before any looper idling.
        assertTrue(downloading());
        waitFor(() -> !downloading());
        assertEquals(card.getContext().getString(R.string.download_error_connection), ShadowToast.getTextOfLatestToast());
        // After the failure the card is back in its not-downloaded state: download icon shown,
        // progress hidden, and thumbnail still clickable.
        assertEquals(View.VISIBLE, card.findViewById(R.id.hm_downloading).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.download_progressbar).getVisibility());
        assertTrue(thumb.isClickable());
    }

    /**
     * Writes a zip with the given entries to a temp file and installs it directly, without the
     * server.
     */
    private void install(String... names) throws Exception {
        File zip = File.createTempFile("bundle", ".zip");
        Files.write(zip.toPath(), zip(names));
        ZUDownloadManager.installProductWithFile(zip);
    }

    @Test
    public void installUnpacksTheBundleFolder() throws Exception {
        // Includes an explicit directory entry and a nested file, to check that the whole bundle
        // folder is unpacked, not only the video.
        install(product.getBundle() + "/", video, product.getBundle() + "/extra/a.txt");
        // Each entry's content is its own name, so the installed video file must hold exactly that
        // path string.
        assertEquals(video, new String(Files.readAllBytes(new File(product.getVideoPath()).toPath())));
        assertTrue(new File(ZUFileHelper.getBlundesPath(), product.getBundle() + "/extra/a.txt").exists());
    }

    @Test
    public void optionsOpensLinkAndDeleteScreen() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertEquals(options.getString(R.string.app_name), ((TextView) options.findViewById(R.id.op_title)).getText().toString());
        options.findViewById(R.id.op_more).performClick();
        Intent link = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", link.getDataString());
        options.findViewById(R.id.op_delete).performClick();
        assertEquals(DeleteActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteListsDownloadedAndRemovesFilesAndRow() throws Exception {
        install(video, product.getBundle() + "/extra/a.txt");
        // Home is built, then paused and stopped as if covered by another screen, so it can be
        // restarted after the delete.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        assertEquals(View.GONE, delete.findViewById(R.id.del_no_content).getVisibility());
        ListView list = delete.findViewById(R.id.del_listview);
        assertEquals(1, list.getAdapter().getCount());
        // Robolectric creates no ListView rows until asked. populateItems creates them so that row
        // 0 has a button to tap.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.del_button).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new File(ZUFileHelper.getBlundesPath(), product.getBundle()).exists());
        // Bringing home back must refresh the card, which again shows the download icon now that
        // the files are gone.
        home.restart().resume();
        assertEquals(View.VISIBLE, card(home.get()).findViewById(R.id.hm_downloading).getVisibility());
    }
}
