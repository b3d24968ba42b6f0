/*
 * Exercises the purchase screens against the store object that TestSupport binds as the billing
 * service with catalogue prices. open builds MainActivity first so the service is bound, then
 * opens ShopActivity or PromoActivity with the matching product as an extra. buy taps a button and
 * passes the parental gate. answer feeds the result of the last intent-sender request back through
 * onActivityResult. Tests check displayed prices and discount texts, which products become owned,
 * the revenue logged with Adjust, and whether the screen finishes.
 */
package br.com.belvizo.hooplakidz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

import com.adjust.sdk.Adjust;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Runs any AsyncTask work at once on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens a screen the way the app does: over the home screen, which bound the billing service. */
    private static <T extends Activity> T open(Class<T> screen, String productID) {
        // Built only for its side effects; the instance is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Linear search over all products. If productID is null or matches nothing, the intent
        // carries no product extra.
        for (int i = 0; productID != null && i < ZUProductManager.getInstance().getObjects().size(); i++) {
            if (ZUProductManager.getInstance().getObjects().get(i).getProductID().equals(productID))
                intent.putExtra("product", ZUProductManager.getInstance().getObjects().get(i));
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a buy button and answers the parental gate's sum. */
    private static void buy(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The answer given is the product of the first two numbers in the question.
        String[] factors = ((TextView) gate.findViewById(R.id.pc_question)).getText().toString().split("\\D+");
        ((EditText) gate.findViewById(R.id.pc_answer)).setText(String.valueOf(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1])));
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Play Store's buy screen answers the last buy with this result. */
    private static void answer(Activity activity, int resultCode, Intent data) {
        // Reuses the request code of the last intent-sender request, so the screen matches this
        // result to its own buy.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
    }

    private static boolean owned(String id) {
        return ZUProductManager.getInstance().checkPurchaseWithProductID(id);
    }

    @Test
    public void showsStorePricesAndDiscounts() {
        ShopActivity shop = open(ShopActivity.class, "hk.en.ep2");

        // Each button shows the store's formatted price set by TestSupport: a video, a collection
        // and a language bundle.
        assertEquals("$1.99", text(shop, R.id.sh_single_button));
        assertEquals("$4.99", text(shop, R.id.sh_col_bt));
        assertEquals("$7.99", text(shop, R.id.sh_all_bt));
        // 4.99 for 4 videos of 1.99: 37% off; 7.99 for the 7 English ones: 42% off.
        assertEquals(shop.getString(R.string.collection_desc, 4, 37), text(shop, R.id.sh_col_desc));
        assertEquals(shop.getString(R.string.collection_desc, 7, 42), text(shop, R.id.sh_all_desc));
        // No dialog is left showing once the screen has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidCollectionUnlocksItsVideosLogsRevenueAndCloses() {
        // Marks the collection ID as paid in the store, so the result read below reports a
        // completed purchase.
        TestSupport.store.markPaid("hk.col.en1");
        ShopActivity shop = open(ShopActivity.class, "hk.en.ep2");

        buy(shop, R.id.sh_col_bt);
        answer(shop, TestSupport.store.resultCode(), TestSupport.store.resultData());

        // ep2 and ep5 belong to the bought English collection. ep7 and the Spanish ep2 are outside
        // it and stay locked.
        assertTrue(owned("hk.en.ep2") && owned("hk.en.ep5"));
        assertFalse(owned("hk.en.ep7") || owned("hk.es.ep2"));
        // The last logged event carries the collection's price as revenue, compared with a tiny
        // tolerance.
        assertEquals(4.99, Adjust.events.get(Adjust.events.size() - 1).revenue, 1e-9);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void unpaidOrForeignPayloadResultUnlocksNothing() {
        ShopActivity shop = open(ShopActivity.class, "hk.en.ep2");

        buy(shop, R.id.sh_single_button);
        // Nothing was marked paid, so the store's result is not a purchase and nothing unlocks.
        answer(shop, TestSupport.store.resultCode(), TestSupport.store.resultData());
        assertFalse(owned("hk.en.ep2"));

        buy(shop, R.id.sh_single_button);
        // An OK result whose payload does not match this buy must also be ignored, and the shop
        // stays open.
        answer(shop, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"hk.en.ep2\",\"developerPayload\":\"not-this-buy\"}"));
        assertFalse(owned("hk.en.ep2"));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void promoDiscountIsAgainstItsSingleProductAndPaidPromoUnlocksLanguage() {
        // The promo's single product is the last paid video of its first collection.
        TestSupport.store.setPrice("hk.en.ep5", "$2.00", 2000000, "USD");
        TestSupport.store.setPrice("hk.promo.en", "$7.00", 7000000, "USD");
        TestSupport.store.markPaid("hk.promo.en");
        PromoActivity promo = open(PromoActivity.class, null);

        assertEquals("7", text(promo, R.id.pr_num_videos));
        assertEquals("$7.00", text(promo, R.id.pr_button));
        assertEquals(promo.getString(R.string.promo_discount_desc, 7, 50), text(promo, R.id.pr_desc));

        buy(promo, R.id.pr_button);
        answer(promo, TestSupport.store.resultCode(), TestSupport.store.resultData());
        // Paying the promo unlocks English videos across collections, from ep2 to ep9, while the
        // Spanish ones stay locked.
        assertTrue(owned("hk.en.ep2") && owned("hk.en.ep9"));
        assertFalse(owned("hk.es.ep2"));
        assertTrue(promo.isFinishing());
    }
}
