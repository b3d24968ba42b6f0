/*
 * Lazily reads the app settings from config.json once, on the first getInstance call, and serves
 * them from that same instance afterwards.
 */
package br.com.belvizo.balboa.models.managers;

import org.json.JSONObject;

/**
 * The app's settings shipped in assets/config.json.
 */
public class ZUConfigManager {

    public static ZUConfigManager instance;

    private boolean intro;
    private String adjustEventToken;

    private ZUConfigManager() {
        // If reading or parsing fails, the error is printed, intro stays false and the token stays
        // null; a missing intro key also skips the token.
        try {
            JSONObject config = ZUProductManager.readAsset("config.json");
            this.intro = config.getBoolean("intro");
            this.adjustEventToken = config.getString("adjusteventtoken");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ZUConfigManager getInstance() {
        if (instance == null) {
            instance = new ZUConfigManager();
        }
        return instance;
    }

    public boolean hasIntro() {
        return intro;
    }

    public String getAdjustEventToken() {
        return adjustEventToken;
    }
}
