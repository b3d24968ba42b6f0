package com.google.android.gms.cast;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Google Cast receiver (the Cast SDK is not served here): a run connects one
 * through ZUChromecastManager.connect; it records and logs the media it is asked to load and plays
 * nothing.
 */
public class CastDevice {

    public final List<String> loaded = new ArrayList<>();

    public void load(String contentId, String title) {
        loaded.add(contentId);
        Log.d("CastDevice", "load " + contentId + " " + title);
    }
}
