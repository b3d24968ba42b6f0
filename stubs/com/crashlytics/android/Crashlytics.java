package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit (not served here): a kit that Fabric.with is given; reports nothing.
 */
public class Crashlytics {
}
