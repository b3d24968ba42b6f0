package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Adjust's SDK (not served here): records and logs tracked events and whether a
 * screen is resumed; sends nothing.
 */
public class Adjust {

    public static final List<AdjustEvent> events = new ArrayList<>();
    public static boolean resumed;

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        Log.d("Adjust", event.eventToken + " " + event.revenue + " " + event.currency);
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
