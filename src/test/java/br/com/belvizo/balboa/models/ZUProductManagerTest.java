/*
 * Checks ownership rules, playable lists, promo visibility, purchase restores and totals against
 * the test catalogue, with each test starting from TestSupport.reset. buy records an id without
 * fromPurchase, so it never triggers restores.
 */
package br.com.belvizo.balboa.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.hooplakidz.TestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZUProductManagerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static boolean owned(String id) {
        return ZUProductManager.getInstance().checkPurchaseWithProductID(id);
    }

    private static void buy(String id) {
        ZUProductManager.getInstance().activateProductWithID(id, false);
    }

    private static List<String> ids(List<ZUProduct> products) {
        List<String> ids = new ArrayList<>();
        for (ZUProduct product : products) ids.add(product.getProductID());
        return ids;
    }

    @Test
    public void onlyFreeProductsAreOwnedUntilSomethingIsBought() {
        // hk.en.ep1 and hk.en.ep6 are free, so they are owned with nothing recorded.
        assertTrue(owned("hk.en.ep1") && owned("hk.en.ep6"));
        assertFalse(owned("hk.en.ep2") || owned("hk.col.en1") || owned("hk.promo.en") || owned("hk.promo.legacy.en"));
        assertTrue(ZUProductManager.getInstance().shouldShowPromo());
        // hk.en.ep6 is owned yet missing here, so it does not count as downloaded; a playable
        // product needs both.
        assertEquals(Arrays.asList("hk.en.ep1", "hk.es.ep1", "hk.es.ep6"), ids(ZUProductManager.getInstance().playableProducts()));
        assertEquals(Arrays.asList("hk.es.ep1", "hk.es.ep6"), ids(ZUProductManager.getInstance().playableProductsWithLanguage("es")));
    }

    @Test
    public void ownIdCollectionAndFullPriceIdOwnTheirProductsOnly() {
        buy("hk.en.ep2");
        // Recording a collection owns its products, such as hk.en.ep9, but not the other English
        // collection.
        buy("hk.col.en2");
        // The full-price id unlocks hk.col.es1 and its products, e.g. hk.es.ep5, but not hk.es.ep7
        // of another collection.
        buy("hk.col.es1.full");
        assertTrue(owned("hk.en.ep2") && owned("hk.en.ep9") && owned("hk.es.ep5") && owned("hk.col.es1"));
        assertFalse(owned("hk.en.ep3") || owned("hk.col.en1") || owned("hk.es.ep7") || owned("hk.promo.en"));
    }

    @Test
    public void promoOwnsItsLanguageAndEndsItsPromo() {
        buy("hk.promo.es");
        assertTrue(owned("hk.es.ep2") && owned("hk.es.ep9") && owned("hk.col.es2"));
        assertFalse(owned("hk.en.ep2") || owned("hk.col.en1"));
        // Still true, because the current language is en and the English promo is not owned.
        assertTrue(ZUProductManager.getInstance().shouldShowPromo());
        ZUApplication.mLanguage = "es";
        assertFalse(ZUProductManager.getInstance().shouldShowPromo());
        // Restores the static language so later code sees en again.
        ZUApplication.mLanguage = "en";
    }

    @Test
    public void legacyPromoOwnsItsCollectionsAfterARestart() {
        buy("hk.promo.legacy.en");
        // Clearing both singletons rebuilds them from the assets, while the record survives in
        // SharedPreferences.
        ZUProductManager.instance = null;
        ZUPromoManager.instance = null;
        assertTrue(owned("hk.en.ep5") && owned("hk.en.ep9") && owned("hk.col.en2"));
        assertFalse(owned("hk.es.ep2") || owned("hk.promo.en"));
    }

    @Test
    public void aRealPurchaseRestoresTheProductsItUnlocks() {
        List<String> restored = new ArrayList<>();
        // Every product gets a proxy listener that logs only onRestore calls; other calls return
        // null.
        for (ZUProduct product : ZUProductManager.getInstance().getObjects())
            product.setProductStatusListener((ZUProduct.ProductStatusListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {ZUProduct.ProductStatusListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onRestore")) restored.add(product.getProductID());
                        return null;
                    }));
        // Recorded without fromPurchase, so hk.en.ep2 is owned but nothing is restored yet.
        buy("hk.en.ep2");
        ZUProductManager.getInstance().activateProductWithID("hk.col.en1", true);
        // ep1 is free and ep2 is already owned, so only ep3 to ep5 change state.
        assertEquals(Arrays.asList("hk.en.ep3", "hk.en.ep4", "hk.en.ep5"), restored);
    }

    @Test
    public void totalsCountTheGivenCollectionsFreeOnlyWhenAsked() {
        ZUProductManager manager = ZUProductManager.getInstance();
        // 18 products in all, 4 of them free.
        assertEquals(18, manager.totalProductsWithFreeProducts(true));
        assertEquals(14, manager.totalProductsWithFreeProducts(false));
        assertEquals(4, manager.totalProductsWithFreeProducts("hk.col.en1", false));
        // 5 in hk.col.en1 plus 4 in hk.col.en2.
        assertEquals(9, manager.totalProductsWithFreeProducts(new ArrayList<>(Arrays.asList("hk.col.en1", "hk.col.en2")), true));
    }
}
