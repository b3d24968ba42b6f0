/*
 * Robolectric tests for the puzzle drag-and-pin flow, the product list layout, sound settings,
 * looping music volume and revenue logging. Each test starts from TestSupport.reset. The puzzle
 * tests also start from emptied static piece lists and a fixed 480 by 800 screen, because those
 * values are static and would otherwise carry over between tests.
 */
package br.com.belvizo.balboa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import br.com.belvizo.balboa.addons.puzzle.ZUPiece;
import br.com.belvizo.balboa.addons.puzzle.ZUPuzzleConstants;
import br.com.belvizo.balboa.addons.puzzle.ZUPuzzleManager;
import br.com.belvizo.balboa.addons.puzzle.ZUPuzzleView;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUAnalytics;
import br.com.belvizo.balboa.support.sound.LoopMediaPlayer;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.balboa.support.ui.ZUProductListView;
import br.com.belvizo.balboa.support.ui.ZUProductView;
import br.com.belvizo.hooplakidz.ProductView;
import br.com.belvizo.hooplakidz.TestSupport;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Records listener events in order, e.g. pin0, pin1, done.
     */
    private final List<String> calls = new ArrayList<>();
    private ZUPuzzleView view;

    @Before
    public void setUp() {
        TestSupport.reset();
        ZUPuzzleManager.pieces.clear();
        ZUPuzzleManager.piecesPinned.clear();
        ZUPuzzleConstants.screenWidth = 480;
        ZUPuzzleConstants.screenHeight = 800;
        // The listener only appends to calls, so the assertions compare the exact event sequence.
        view = new ZUPuzzleView(RuntimeEnvironment.getApplication(), new ZUPuzzleView.PuzzleViewListener() {
            public void onPiecePinned(int index) { calls.add("pin" + index); }
            public void onPuzzleFinished() { calls.add("done"); }
        }, 4f, 0);
    }

    // 60x60 image, inner box inset 10 on each side; slot (xPin, 50), match box 40 wide around its centre.
    private static ZUPiece piece(int x, int xPin) {
        Bitmap img = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        return new ZUPiece(img, img, x, 300, 10, 10, 20, 20, xPin, 50, xPin + 10, xPin + 50, 60, 100);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // All three events share the same timestamps, and the view gets the whole gesture with a
        // single move.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void puzzlePinsEachPieceAndFinishesWithTheLast() {
        ZUPuzzleManager.pieces.add(piece(20, 100));
        ZUPuzzleManager.pieces.add(piece(200, 160));
        ZUPuzzleManager.setLevel(2);

        // Grabbing 20,20 inside the piece at 20,300 and releasing at 123,73 puts its corner at
        // 103,53, near the slot at 100,50, where it is snapped exactly.
        drag(40, 320, 123, 73);
        assertEquals(List.of("pin0"), calls);
        assertEquals(100, ZUPuzzleManager.piecesPinned.get(0).getX());
        assertEquals(50, ZUPuzzleManager.piecesPinned.get(0).getY());

        // The second piece moves by -40,-250, from 200,300 to 160,50, which is its slot. After
        // this second pin the view reports done and no loose pieces remain.
        drag(220, 320, 180, 70);
        assertEquals(List.of("pin0", "pin1", "done"), calls);
        assertEquals(0, ZUPuzzleManager.pieces.size());
    }

    @Test
    public void puzzleMissDropsThePieceBackInsideTheScreen() {
        ZUPuzzleManager.pieces.add(piece(20, 100));
        ZUPuzzleManager.setLevel(1);

        // The drop moves the piece by -120,+580 to -100,880, which matches no slot, and the view
        // clamps it back so its inner box stays on screen.
        drag(40, 320, -80, 900);
        assertEquals(List.of(), calls);
        ZUPiece p = ZUPuzzleManager.pieces.get(0);
        assertEquals(-10, p.getX()); // inner box's left edge at 0
        assertEquals(750, p.getY()); // inner box's bottom edge at 800

        // A drag that the system cancels leaves the grabbed piece on the board.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 780, 0));
        // The down at 20,780 lands inside the clamped piece, which spans -10 to 50 across and 750
        // to 810 down, so the cancel applies to a grabbed piece.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 20, 780, 0));
        assertEquals(1, ZUPuzzleManager.pieces.size());
    }

    private ZUProductListView listView(double rows) {
        ArrayList<ZUProductView> views = new ArrayList<>();
        // hk.col.en1 holds five products, which fixes the child counts asserted below.
        for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection("hk.col.en1"))
            views.add(new ProductView(RuntimeEnvironment.getApplication(), product));
        return new ZUProductListView(RuntimeEnvironment.getApplication(), views, rows);
    }

    @Test
    public void productListViewLaysOutOneRowOrNRows() {
        ZUProductListView one = listView(1.0);
        assertEquals(LinearLayout.HORIZONTAL, one.getOrientation());
        // One row puts all five product views directly into a horizontal layout.
        assertEquals(5, one.getChildCount());

        ZUProductListView two = listView(2.0);
        assertEquals(LinearLayout.VERTICAL, two.getOrientation());
        assertEquals(Gravity.CENTER, two.getGravity());
        // Two rows split the five views as three, then two.
        assertEquals(3, ((LinearLayout) two.getChildAt(0)).getChildCount());
        assertEquals(2, ((LinearLayout) two.getChildAt(1)).getChildCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void productListViewCentresRowsHorizontallyOnTablets() {
        // The sw600dp qualifier switches the multi-row gravity from CENTER to CENTER_HORIZONTAL |
        // TOP.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, listView(2.0).getGravity());
    }

    @Test
    public void soundTogglesPersistAcrossANewManager() {
        // Each toggle is called once; after reset rebuilds the manager, both read back false.
        ZUSoundManager.getInstance().toggleBG();
        ZUSoundManager.getInstance().toggleFX();
        TestSupport.reset();
        assertFalse(ZUSoundManager.getInstance().isBGEnabled());
        assertFalse(ZUSoundManager.getInstance().isFXEnabled());
    }

    @Test
    public void loopingMusicStaysMutedOnTheNextLoops() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Setting volume 1 at creation means any player the loop created unmuted would fail
            // the zero checks.
            player.setVolume(1f, 1f); // a real player starts at full volume
            players.add(shadow);
        });
        LoopMediaPlayer music = new LoopMediaPlayer(RuntimeEnvironment.getApplication(), br.com.belvizo.hooplakidz.R.raw.enter02);
        music.setVolume(false);
        // Each completion makes the loop create another player, so players 2 and 3 exist only
        // after these two calls and must have taken on the mute.
        players.get(0).invokeCompletionListener();
        players.get(1).invokeCompletionListener();
        assertEquals(0f, players.get(2).getLeftVolume(), 0f);
        assertEquals(0f, players.get(3).getLeftVolume(), 0f);
    }

    @Test
    public void revenueReachesAdjustAndFacebook() {
        // Both recorders are cleared so that index 0 holds this call's event.
        Adjust.events.clear();
        AppEventsLogger.purchases.clear();
        // 1990000 turns into 1.99 below, i.e. the amount divided by a million.
        ZUAnalytics.logRevenue(new ZURevenue(1990000, "USD"));

        AdjustEvent event = Adjust.events.get(0);
        assertEquals("hkrev1", event.eventToken);
        assertEquals(1.99, event.revenue, 1e-9);
        assertEquals("USD", event.currency);
        assertEquals(List.of("1.99 USD"), AppEventsLogger.purchases);
    }
}
