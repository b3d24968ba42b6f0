package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric's SDK (not served here): records the kits it is started with; sends nothing.
 */
public class Fabric {

    public static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Fabric.kits.add(kit);
            Log.d("Fabric", "with " + kit.getClass().getName());
        }
    }
}
