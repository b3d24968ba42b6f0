/*
 * Builds the in-memory catalogue on first use and answers which products and collections exist,
 * which are owned and which can be played. The constructor fills collections and products from the
 * asset once; every query then filters the products list, so results keep catalogue order.
 * Ownership combines the free flag with ids recorded in a private SharedPreferences file, where a
 * recorded product, collection, full-price or promo id each counts. Promos are resolved through
 * the ZUPromoManager singleton, and activateProductWithID is the writer of that file in this
 * class.
 */
package br.com.belvizo.balboa.models.managers;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue shipped in assets/catalogue.json (collections and their products) and the
 * purchases recorded on the device: the app's purchase check.
 */
public class ZUProductManager {

    public static ZUProductManager instance;

    private ArrayList<ZUCollection> collections = new ArrayList<>();
    /** Every product, by collection in catalogue order, then by product order. */
    private ArrayList<ZUProduct> products = new ArrayList<>();
    /** Activated ids (products, collections, promos), one boolean each. */
    private SharedPreferences purchases;

    private ZUProductManager() {
        // Opened before parsing, so purchase checks still work when the asset fails to load and
        // the catalogue stays empty.
        purchases = ZUApplication.getContext().getSharedPreferences("ZUProductManager", Context.MODE_PRIVATE);

        try {
            JSONArray array = readAsset("catalogue.json").getJSONArray("collections");

            for (int i = 0; i < array.length(); i++) {
                JSONObject dictionary = array.getJSONObject(i);
                ZUCollection collection = new ZUCollection(dictionary);
                collections.add(collection);

                ArrayList<ZUProduct> collectionProducts = new ArrayList<>();
                // A missing products object throws here and ends the whole loop: later collections
                // are not loaded, but those already added stay.
                JSONObject items = dictionary.getJSONObject("products");
                for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
                    String productID = keys.next();
                    collectionProducts.add(new ZUProduct(collection, productID, items.getJSONObject(productID)));
                }
                // JSON object keys come back in no guaranteed order, so each collection's products
                // are sorted by their order value before being appended.
                Collections.sort(collectionProducts, (a, b) -> a.getOrder() - b.getOrder());
                products.addAll(collectionProducts);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ZUProductManager getInstance() {
        if (instance == null) {
            instance = new ZUProductManager();
        }
        return instance;
    }

    /**
     * Reads the whole asset as one token, because \\A matches only at the start of the input. An
     * empty asset makes next() throw, and every failure propagates to the caller.
     */
    static JSONObject readAsset(String fileName) throws Exception {
        try (Scanner scanner = new Scanner(ZUApplication.getContext().getAssets().open(fileName), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    public ArrayList<ZUCollection> getCollections() {
        return collections;
    }

    /**
     * All products, the paid ones first: the debug screen lists the first
     * totalProductsWithFreeProducts(false) of them, i.e. the products sold in the store.
     */
    public ArrayList<ZUProduct> getObjects() {
        // Two passes keep catalogue order inside each group; e.g. with 14 paid and 4 free
        // products, indexes 0 to 13 are the paid ones.
        ArrayList<ZUProduct> objects = new ArrayList<>();
        for (ZUProduct product : products) {
            if (!product.isFree()) objects.add(product);
        }
        for (ZUProduct product : products) {
            if (product.isFree()) objects.add(product);
        }
        return objects;
    }

    public ArrayList<ZUCollection> collectionsWithLanguage(String language) {
        ArrayList<ZUCollection> result = new ArrayList<>();
        for (ZUCollection collection : collections) {
            // Exact, case-sensitive comparison.
            if (collection.getLanguage().equals(language)) result.add(collection);
        }
        return result;
    }

    public ArrayList<ZUProduct> productsWithCollection(ZUCollection collection) {
        // A null collection yields an empty list rather than throwing.
        if (collection == null) return new ArrayList<>();
        return productsWithCollection(collection.getCollectionID());
    }

    public ArrayList<ZUProduct> productsWithCollection(String collectionID) {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUProduct product : products) {
            if (product.getCollection().getCollectionID().equals(collectionID)) result.add(product);
        }
        return result;
    }

    public ArrayList<ZUProduct> downloadedProducts() {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUProduct product : products) {
            // Embedded products are excluded, leaving only those that are not embedded and report
            // themselves downloaded.
            if (!product.isEmbedded() && product.isDownloaded()) result.add(product);
        }
        return result;
    }

    public ArrayList<ZUProduct> playableProducts() {
        return playableProducts(collections);
    }

    public ArrayList<ZUProduct> playableProductsWithLanguage(String language) {
        return playableProducts(collectionsWithLanguage(language));
    }

    /**
     * Walks the collections in the given order, so the result is grouped by collection, each group
     * in product order. A product must be both owned and downloaded.
     */
    private ArrayList<ZUProduct> playableProducts(ArrayList<ZUCollection> fromCollections) {
        ArrayList<ZUProduct> result = new ArrayList<>();
        for (ZUCollection collection : fromCollections) {
            for (ZUProduct product : productsWithCollection(collection)) {
                // isDownloaded() is true for embedded products.
                if (checkPurchaseWithProductID(product.getProductID()) && product.isDownloaded()) result.add(product);
            }
        }
        return result;
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Purchases                                                 ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * A product is owned when free or when its id, its collection (or full-price id) or a promo or
     * legacy promo listing its collection was activated; a collection likewise without the product
     * step; any other id (a promo) when it was activated.
     */
    public boolean checkPurchaseWithProductID(String productID) {
        // A directly recorded id wins at once, whether it names a product, a collection or a
        // promo.
        if (purchases.getBoolean(productID, false)) return true;

        ZUCollection collection = null;
        for (ZUProduct product : products) {
            if (product.getProductID().equals(productID)) {
                if (product.isFree()) return true;
                collection = product.getCollection();
            }
        }
        // An id that names a collection sets the collection to itself. A collection is therefore
        // owned when its own id, its full-price id or a promo listing it is recorded.
        for (ZUCollection item : collections) {
            if (item.getCollectionID().equals(productID)) collection = item;
        }
        // Reached for promo ids and unknown ids: they were not recorded, so they are not owned.
        if (collection == null) return false;

        // Scans every recorded key. For example, with hk.promo.es recorded, checking hk.es.ep2
        // resolves that promo and returns true if it lists the product's collection.
        for (String activatedID : purchases.getAll().keySet()) {
            if (unlocksCollection(activatedID, collection)) return true;
        }
        return false;
    }

    /**
     * Records the id. From a real purchase, each product it unlocks is told (its card drops the lock).
     */
    public void activateProductWithID(String productID, boolean fromPurchase) {
        ArrayList<ZUProduct> locked = new ArrayList<>();
        for (ZUProduct product : products) {
            // The locked set is taken before recording, because afterwards the newly unlocked
            // products would already look owned. When fromPurchase is false nothing is collected
            // and no product is restored.
            if (fromPurchase && !checkPurchaseWithProductID(product.getProductID())) locked.add(product);
        }

        purchases.edit().putBoolean(productID, true).apply();

        for (ZUProduct product : locked) {
            // Only products that switched from locked to owned through this id are restored. For
            // example, with hk.en.ep2 already recorded, activating hk.col.en1 restores only ep3,
            // ep4 and ep5.
            if (checkPurchaseWithProductID(product.getProductID())) product.restore();
        }
    }

    private boolean unlocksCollection(String id, ZUCollection collection) {
        if (id.equals(collection.getCollectionID()) || id.equals(collection.getCollectionFullPriceID())) return true;

        // Current promos are looked up first, then legacy ones, so an id present in both resolves
        // to the current promo.
        ZUPromo promo = ZUPromoManager.getInstance().getObjects().get(id);
        if (promo == null) promo = ZUPromoManager.getInstance().getLegacyObjects().get(id);
        return promo != null && promo.containsCollectionID(collection.getCollectionID());
    }

    /** True while the promo of the current language is not owned. */
    public boolean shouldShowPromo() {
        // The first collection of the current language that some promo lists decides the answer;
        // later collections are not checked, and with none the result is false.
        for (ZUCollection collection : collectionsWithLanguage(ZUApplication.mLanguage)) {
            ZUPromo promo = ZUPromoManager.getInstance().getPromoWithCollectionID(collection.getCollectionID());
            if (promo != null) return !checkPurchaseWithProductID(promo.getPromoID());
        }
        return false;
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Totals                                                    ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public int totalProductsWithFreeProducts(boolean withFreeProducts) {
        int total = 0;
        for (ZUCollection collection : collections) {
            total += totalProductsWithFreeProducts(collection.getCollectionID(), withFreeProducts);
        }
        return total;
    }

    public int totalProductsWithFreeProducts(String collectionID, boolean withFreeProducts) {
        int total = 0;
        for (ZUProduct product : productsWithCollection(collectionID)) {
            // withFreeProducts true counts everything; false counts only paid products, e.g. 4 of
            // hk.col.en1's 5.
            if (withFreeProducts || !product.isFree()) total++;
        }
        return total;
    }

    public int totalProductsWithFreeProducts(ArrayList<String> collectionIDs, boolean withFreeProducts) {
        int total = 0;
        // A repeated id is counted once per occurrence, and an unknown id adds 0.
        for (String collectionID : collectionIDs) {
            total += totalProductsWithFreeProducts(collectionID, withFreeProducts);
        }
        return total;
    }
}
