/*
 * Promotion parsed from JSON, holding a title, a promo ID and the collection IDs it covers. Its
 * helpers count and look up the products of those collections through the product manager.
 */
package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZUPromo {

    private String title;
    private String promoID;
    private ArrayList<String> items;

    public ZUPromo(JSONObject dictionary) {
        // Created before parsing, so items is never null; if parsing fails midway, the entries
        // read so far are kept.
        this.items = new ArrayList<>();
        try {
            this.title = dictionary.getString("title");
            this.promoID = dictionary.getString("promoid");

            JSONArray array = dictionary.getJSONArray("items");

            for (int i =0; i<array.length(); i++) {
                this.items.add(array.getString(i));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPromoID() {
        return promoID;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public int getTotalProducts() {
        return ZUProductManager.getInstance().totalProductsWithFreeProducts(items, false);
    }

    public String getSingleProductID() {
        String productID = "";
        // Only the first listed collection is consulted, and an empty item list makes get(0)
        // throw.
        String collectionID = items.get(0);
        ArrayList<ZUProduct> products = ZUProductManager.getInstance().productsWithCollection(collectionID);

        for (ZUProduct product : products) {
            // Each non-free product overwrites productID, so the last one wins; it stays empty
            // when every product is free or the collection has none.
            if (!product.isFree())
                productID = product.productID;
        }

        return productID;
    }

    public boolean containsCollectionID(String collectionID) {
        for (String item : items) {
            if (item.equals(collectionID)) return true;
        }

        return false;
    }
}
