package com.facebook.appevents;

/**
 * Stand-in for Facebook's standard event names (not served here).
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";
    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
}
