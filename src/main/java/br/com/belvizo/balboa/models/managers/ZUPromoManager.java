/*
 * Loads the current and legacy promos from catalogue.json once, on first use, into two maps keyed
 * by promo id whose iteration follows catalogue order. The product manager resolves recorded promo
 * ids through both maps.
 */
package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.models.entities.ZUPromo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promos (language bundles) and legacy promos of assets/catalogue.json, by promo id in
 * catalogue order.
 */
public class ZUPromoManager {

    public static ZUPromoManager instance;

    private Map<String, ZUPromo> objects = new LinkedHashMap<>();
    private Map<String, ZUPromo> legacyObjects = new LinkedHashMap<>();

    private ZUPromoManager() {
        try {
            JSONObject catalogue = ZUProductManager.readAsset("catalogue.json");
            // If the promos array is missing or malformed, the exception also skips the legacy
            // read, leaving both maps as filled so far.
            readPromos(catalogue.getJSONArray("promos"), objects);
            readPromos(catalogue.getJSONArray("legacypromos"), legacyObjects);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ZUPromoManager getInstance() {
        if (instance == null) {
            instance = new ZUPromoManager();
        }
        return instance;
    }

    private static void readPromos(JSONArray array, Map<String, ZUPromo> map) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            ZUPromo promo = new ZUPromo(array.getJSONObject(i));
            // A repeated id replaces the earlier promo but keeps its first position in the map's
            // order.
            map.put(promo.getPromoID(), promo);
        }
    }

    /** The current (not legacy) promo listing that collection, or null. */
    public ZUPromo getPromoWithCollectionID(String collectionID) {
        // The first promo in catalogue order that lists the collection wins.
        for (ZUPromo promo : objects.values()) {
            if (promo.containsCollectionID(collectionID)) return promo;
        }
        return null;
    }

    public Map<String, ZUPromo> getObjects() {
        return objects;
    }

    public Map<String, ZUPromo> getLegacyObjects() {
        return legacyObjects;
    }
}
