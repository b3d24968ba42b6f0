package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flurry's analytics agent (not served here): records and logs each event with its
 * parameters; sends nothing.
 */
public class FlurryAgent {

    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, String>> params = new ArrayList<>();

    public static void logEvent(String eventName) {
        logEvent(eventName, new HashMap<String, String>());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        events.add(eventName);
        params.add(parameters);
        Log.d("FlurryAgent", eventName + " " + parameters);
    }
}
