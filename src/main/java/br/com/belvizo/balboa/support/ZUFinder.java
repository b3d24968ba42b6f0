package br.com.belvizo.balboa.support;

import android.app.Activity;
import android.view.View;

/**
 * Looks views up by id in an activity or inside a view.
 */
public class ZUFinder {

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
