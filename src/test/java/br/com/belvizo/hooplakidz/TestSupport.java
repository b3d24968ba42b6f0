/*
 * Resets shared state before each test. It clears the static instance field of each listed library
 * class, the bound service, and MainActivity's static tab and promo flags. It makes Robolectric's
 * MediaPlayer open any source, then prices a new store object from the catalogue and registers it
 * as the service returned for the billing bind intent. Tests call reset in @Before and use store
 * to mark purchases or change prices.
 */
package br.com.belvizo.hooplakidz;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;

import com.android.vending.billing.PlayStoreStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the host does before a run: fresh library singletons, the Play Store stand-in bound with the
 * catalogue's prices, and media that Robolectric's MediaPlayer can open.
 */
public final class TestSupport {

    /**
     * Fully qualified names. Each class must declare a static field named instance, or reset
     * throws.
     */
    public static final String[] SINGLETONS = {
            "br.com.belvizo.balboa.models.managers.ZUProductManager",
            "br.com.belvizo.balboa.models.managers.ZUPromoManager",
            "br.com.belvizo.balboa.models.managers.ZUConfigManager",
            "br.com.belvizo.balboa.models.managers.ZUDownloadManager",
            "br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager",
            "br.com.belvizo.balboa.addons.videoplayer.ZUVideoPlayerHelper",
            "br.com.belvizo.balboa.support.sound.ZUSoundManager",
            "br.com.belvizo.balboa.expansion.ZUObbManager"};

    /**
     * Replaced on each reset; tests use it afterwards to set prices or mark purchases.
     */
    public static PlayStoreStandIn store;

    private TestSupport() {}

    public static void reset() {
        try {
            for (String name : SINGLETONS) {
                // Setting null on a static field needs no target object, so null is passed as the
                // instance.
                java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            // A missing class or field aborts the test setup instead of leaving state from the
            // previous test behind.
            throw new RuntimeException(e);
        }
        ZUActivity.mService = null;
        ReflectionHelpers.setStaticField(MainActivity.class, "chosenCollection", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "isComingBackFromShop", true);
        // Every data source reports a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));

        // Prices: a video 1.99, a collection 4.99, its full price 7.96, a language bundle 7.99.
        store = new PlayStoreStandIn();
        // Runs after the singletons are cleared, so the product lists come from fresh managers.
        for (ZUCollection collection : ZUProductManager.getInstance().getCollections()) {
            for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection(collection))
                store.setPrice(product.getProductID(), "$1.99", 1990000, "USD");
            store.setPrice(collection.getCollectionID(), "$4.99", 4990000, "USD");
            store.setPrice(collection.getCollectionFullPriceID(), "$7.96", 7960000, "USD");
        }
        for (ZUPromo promo : ZUPromoManager.getInstance().getObjects().values())
            store.setPrice(promo.getPromoID(), "$7.99", 7990000, "USD");

        // Robolectric hands store to any bind call whose intent equals this one, with this action
        // and package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "PlayStore"), store);
    }
}
