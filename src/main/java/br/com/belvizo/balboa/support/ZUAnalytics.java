/*
 * Sends app usage events to analytics SDKs through static methods. Click, video and
 * purchase-screen events go to Flurry through the two private logEvent helpers, some with string
 * parameters. Revenue goes to both Adjust and the Facebook App Events logger, and the
 * checkout-start and video-start methods also log a standard Facebook event. Nothing is kept
 * between calls: each Facebook call builds a new logger from the application context.
 */
package br.com.belvizo.balboa.support;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class ZUAnalytics {
    /**
     * Video events carry the product name as their only parameter, under the NAME key.
     */
    private static final String kZUAnalyticsVideoStartedEventName = "VIDEO_STARTED";
    private static final String kZUAnalyticsVideoEndedEventName = "VIDEO_ENDED";
    private static final String kZUAnalyticsVideoEventKey = "NAME";

    private static final String kZUAnalyticsClickedShareApp = "CLICKED_SHARE_APP";
    private static final String kZUAnalyticsClickedMoreApps = "CLICKED_MORE_APPS";
    private static final String kZUAnalyticsClickedHelp = "CLICKED_HELP";
    private static final String kZUAnalyticsClickedRateApp = "CLICKED_RATE_APP";
    private static final String kZUAnalyticsClickedPartner = "CLICKED_PARTNER";
    private static final String kZUAnalyticsClickedBelviZo = "CLICKED_BELVIZO";
    private static final String kZUAnalyticsClickedRestorePurchases = "CLICKED_RESTORE_PURCHASES";

    /**
     * Purchase-screen events carry the screen name under the SCREEN key.
     */
    private static final String kZUAnalyticsPurchased = "PURCHASED";
    private static final String kZUAnalyticsPurchasedKey = "SCREEN";


    private static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    private static void logEvent(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    public static void logRevenue(ZURevenue revenue) {
        // The Adjust event token comes from the config manager, and Adjust receives the price and
        // currency code first.
        AdjustEvent adjustEvent = new AdjustEvent(ZUConfigManager.getInstance().getAdjustEventToken());
        adjustEvent.setRevenue(revenue.getPrice(), revenue.getCurrency());
        Adjust.trackEvent(adjustEvent);


        BigDecimal bigDecimal = BigDecimal.valueOf(revenue.getPrice());
        // Currency.getInstance accepts only a known ISO 4217 code and throws
        // IllegalArgumentException otherwise; by then the Adjust event has already been sent, but
        // the Facebook purchase is not logged.
        Currency facebookCurrency = Currency.getInstance(revenue.getCurrency());

        AppEventsLogger
                .newLogger(ZUApplication.getContext())
                .logPurchase(bigDecimal, facebookCurrency);
    }

    /**
     * Only Facebook receives the checkout-start event; nothing goes to Flurry.
     */
    public static void logInitiatedCheckout() {
        AppEventsLogger
                .newLogger(ZUApplication.getContext())
                .logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
    }

    /**
     * Each click method sends its fixed event name to Flurry with no parameters.
     */
    public static void logClickedShareApp() {
        logEvent(kZUAnalyticsClickedShareApp);
    }

    public static void logClickedMoreApps() {
        logEvent(kZUAnalyticsClickedMoreApps);
    }

    public static void logClickedHelp() {
        logEvent(kZUAnalyticsClickedHelp);
    }

    public static void logClickedRateApp() {
        logEvent(kZUAnalyticsClickedRateApp);
    }

    public static void logClickedPartner() {
        logEvent(kZUAnalyticsClickedPartner);
    }

    public static void logClickedBelviZo() {
        logEvent(kZUAnalyticsClickedBelviZo);
    }

    public static void logClickedRestorePurchases() {
        logEvent(kZUAnalyticsClickedRestorePurchases);
    }



    /**
     * Start video analytics event with VIDEO_STARTED event name.
     *
     * @param asset asset entity details
     */
    public static void logVideoStartedWithZUVideoAsset(ZUProduct asset) {
        Map<String, String> videoEventParams = new HashMap<>();
        videoEventParams.put(kZUAnalyticsVideoEventKey,asset.getName());

        // Flurry receives VIDEO_STARTED with the name, while Facebook receives only the standard
        // viewed-content event with no product details.
        logEvent(kZUAnalyticsVideoStartedEventName, videoEventParams);

        AppEventsLogger
                .newLogger(ZUApplication.getContext())
                .logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT);
    }


    /**
     * Close video analytics event with VIDEO_ENDED event name.
     *
     * @param asset asset entity details
     */
    public static void logVideoEndedWithZUVideoAsset(ZUProduct asset) {
        Map<String, String> videoEventParams = new HashMap<>();
        videoEventParams.put(kZUAnalyticsVideoEventKey,asset.getName());

        // Unlike the start event, the end of a video is reported to Flurry alone.
        logEvent(kZUAnalyticsVideoEndedEventName, videoEventParams);
    }

    public static void logPurchaseScreen(String screen) {
        // A null screen logs nothing, so PURCHASED is never sent without a SCREEN value.
        if(screen == null) return;

        Map<String, String> params = new HashMap<>();
        params.put(kZUAnalyticsPurchasedKey,  screen);
        logEvent(kZUAnalyticsPurchased, params);
    }

}
