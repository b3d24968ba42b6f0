package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for Facebook's app events logger (not served here): records and logs events and
 * purchases ("amount currency"); sends nothing.
 */
public class AppEventsLogger {

    public static final List<String> events = new ArrayList<>();
    public static final List<String> purchases = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        purchases.add(amount + " " + currency.getCurrencyCode());
        Log.d("AppEventsLogger", "purchase " + amount + " " + currency);
    }

    public void logEvent(String eventName) {
        events.add(eventName);
        Log.d("AppEventsLogger", eventName);
    }
}
