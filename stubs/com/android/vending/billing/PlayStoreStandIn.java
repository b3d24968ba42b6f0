package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import br.com.belvizo.balboa.ZUApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service (runs in-process, charges nothing). It answers SKU
 * details from the prices it was given and hands out a buy intent for any SKU. Every purchase ends
 * unpaid (RESULT_CANCELED) unless a test's own call marked that SKU paid; it never answers
 * "already owned" on its own. The buy screen's answer for the last buy is resultCode() and
 * resultData(), which a test hands to the screen's onActivityResult.
 */
public class PlayStoreStandIn extends IInAppBillingService.Stub {

    private final Map<String, String> details = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private String buySku;
    private String buyPayload;

    public void setPrice(String sku, String price, long micros, String currency) {
        try {
            details.put(sku, new JSONObject().put("productId", sku).put("price", price)
                    .put("price_amount_micros", micros).put("price_currency_code", currency).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: a later buy of this SKU is paid. */
    public void markPaid(String sku) {
        paid.add(sku);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> list = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (details.containsKey(sku)) list.add(details.get(sku));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", list);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buySku = sku;
        buyPayload = developerPayload;
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ZUApplication.getContext(), 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** Result code the buy screen returns for the last buy. */
    public int resultCode() {
        return paid.contains(buySku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /** Result data for the last buy: RESPONSE_CODE 1 (canceled), or 0 with INAPP_PURCHASE_DATA when paid. */
    public Intent resultData() {
        Intent data = new Intent().putExtra("RESPONSE_CODE", paid.contains(buySku) ? 0 : 1);
        try {
            if (paid.contains(buySku))
                data.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", buySku).put("developerPayload", buyPayload).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
