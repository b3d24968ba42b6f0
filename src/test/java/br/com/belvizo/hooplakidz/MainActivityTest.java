/*
 * Checks the home screen. On launch it shows a collection's cards split over two rows in product
 * order, with lock and download icons set by ownership. Tabs and the language panel reload the
 * cards, and taps lead to the shop, video, playlist, options or promo screens. The parental gate
 * runs its listener only on a right answer. launch builds the activity through setup, then idles
 * three seconds of looper time so delayed work finishes before the asserts. next() consumes the
 * activity started since the last call, so tests call it once per expected start, in order.
 */
package br.com.belvizo.hooplakidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // MainActivity keeps its tab and promo turn in statics: start each test as a fresh launch.
        ReflectionHelpers.setStaticField(MainActivity.class, "chosenCollection", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "isComingBackFromShop", true);
    }

    private void launch() {
        // setup drives create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 3 seconds of fake time, advancing the
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * row is the view id of a cards container, and i is the child index within it.
     */
    private ProductView card(int row, int i) {
        return (ProductView) ((ViewGroup) activity.findViewById(row)).getChildAt(i);
    }

    private int visibility(int row, int i, int id) {
        return card(row, i).findViewById(id).getVisibility();
    }

    private String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started since the last call, and the started class name
        // otherwise.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void opensOnFirstCollectionSplitByOrderWithCardStates() {
        // Activates the second product of the first collection before launch, so its card shows as
        // owned but not downloaded.
        ZUProductManager.getInstance().activateProductWithID(
                ZUProductManager.getInstance().productsWithCollection("hk.col.en1").get(1).getProductID(), false);
        launch();
        // reset cleared this static before the test, so launch itself must have set it.
        assertNotNull(ZUActivity.mService);
        assertEquals("Collection 1", ((TextView) activity.findViewById(R.id.hm_col_icon)).getText().toString());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.hm_videos_container)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.hm_videos_container2)).getChildCount());
        // There are five products: orders 0 to 2 fill the first row and 3 to 4 the second. Order i
        // therefore sits in row i<3 at index i%3; for example, i=4 is the second card of the
        // second row.
        for (int i = 0; i < 5; i++)
            assertEquals(i, card(i < 3 ? R.id.hm_videos_container : R.id.hm_videos_container2, i % 3).getProduct().getOrder());
        // Free+embedded: no icon; owned, not downloaded: download icon; not owned: lock.
        assertEquals(View.INVISIBLE, visibility(R.id.hm_videos_container, 0, R.id.hm_lock));
        assertEquals(View.INVISIBLE, visibility(R.id.hm_videos_container, 0, R.id.hm_downloading));
        assertEquals(View.INVISIBLE, visibility(R.id.hm_videos_container, 1, R.id.hm_lock));
        assertEquals(View.VISIBLE, visibility(R.id.hm_videos_container, 1, R.id.hm_downloading));
        // The first card of the second row is order 3, which this test never activated, so it
        // shows the lock.
        assertEquals(View.VISIBLE, visibility(R.id.hm_videos_container2, 0, R.id.hm_lock));
        assertEquals(View.INVISIBLE, visibility(R.id.hm_videos_container2, 0, R.id.hm_downloading));
    }

    @Test
    public void tabLoadsOtherCollection() {
        launch();
        activity.findViewById(R.id.hm_col2).performClick();
        assertEquals("Collection 2", ((TextView) activity.findViewById(R.id.hm_col_icon)).getText().toString());
        // The tab switch replaces the cards themselves, not only the title.
        assertEquals("hk.col.en2", card(R.id.hm_videos_container, 0).getProduct().getCollection().getCollectionID());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.hm_videos_container2)).getChildCount());
    }

    @Test
    public void languagePanelOpensClosesAndChangesLanguage() {
        launch();
        View overlay = activity.findViewById(R.id.hm_black_alpha);
        // Each click is followed by idle so that posted or delayed panel work finishes before
        // visibility is read.
        activity.findViewById(R.id.hm_chosen_language).performClick();
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tapping the dark overlay closes the panel without changing the language.
        overlay.performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());

        activity.findViewById(R.id.hm_chosen_language).performClick();
        idle();
        // Choosing a language also closes the panel and reloads the cards from that language's
        // first collection.
        activity.findViewById(R.id.hm_lang_es).performClick();
        idle();
        assertEquals("es", Application.mLanguage);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("hk.col.es1", card(R.id.hm_videos_container, 0).getProduct().getCollection().getCollectionID());
    }

    @Test
    public void cardOpensShopWhenNotOwnedAndVideoWhenOwnedAndEmbedded() {
        launch();
        ProductView locked = card(R.id.hm_videos_container, 1);
        // Card 1 is not activated in this test, so it opens the shop and passes the product as a
        // parcelable extra.
        locked.findViewById(R.id.hm_thumb).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("br.com.belvizo.hooplakidz.ShopActivity", shop.getComponent().getClassName());
        assertEquals(locked.getProduct().getProductID(), ((ZUProduct) shop.getParcelableExtra("product")).getProductID());

        ProductView free = card(R.id.hm_videos_container, 0);
        free.findViewById(R.id.hm_thumb).performClick();
        // Product 0 is free and embedded, so it plays at once and the playlist holds it.
        assertEquals("br.com.belvizo.hooplakidz.VideoActivity", next());
        assertEquals(free.getProduct().getProductID(), ZUPlaylistManager.getInstance().getProduct().getProductID());
    }

    @Test
    public void promoOpensOnEverySecondResumeAndNotAfterShop() {
        launch();
        // The launch resume opens nothing. The next two checks show the promo alternating with
        // later resumes.
        assertNull(next());
        controller.pause().resume();
        assertEquals("br.com.belvizo.hooplakidz.PromoActivity", next());
        controller.pause().resume();
        assertNull(next());

        // Opening the shop from a locked card makes the fourth resume skip the promo, even though
        // it would otherwise be the promo's turn.
        card(R.id.hm_videos_container, 1).findViewById(R.id.hm_thumb).performClick();
        // Consumes the shop start so the final check sees only what the resume starts.
        next();
        controller.pause().resume();
        assertNull(next());
    }

    @Test
    public void homeReachesPlaylistAndOptions() {
        launch();
        activity.findViewById(R.id.hm_playlist).performClick();
        assertEquals("br.com.belvizo.hooplakidz.PlaylistActivity", next());
        activity.findViewById(R.id.hm_options).performClick();
        assertEquals("br.com.belvizo.hooplakidz.OptionsActivity", next());
    }

    @Test
    public void parentalGateRunsListenerOnlyOnRightAnswer() {
        launch();
        // A one-element array, so the lambda can count runs.
        int[] runs = {0};
        // The first pass answers one too many and must not run the listener; the second answers
        // right and must run it once. The expected total, 1 - offset, is 0 and then 1.
        for (int offset : new int[] {1, 0}) {
            activity.showParentalControl(() -> runs[0]++);
            idle();
            AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
            // Splits on runs of non-digits, so a question like "3 x 4 = ?" yields 3 and 4 as the
            // first two numbers.
            String[] n = ((TextView) gate.findViewById(R.id.pc_question)).getText().toString().split("\\D+");
            int answer = Integer.parseInt(n[0]) * Integer.parseInt(n[1]) + offset;
            ((EditText) gate.findViewById(R.id.pc_answer)).setText(String.valueOf(answer));
            gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(1 - offset, runs[0]);
        }
    }
}
