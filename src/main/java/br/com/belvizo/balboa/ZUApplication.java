package br.com.belvizo.balboa;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the library: keeps the application context for the managers and the
 * current content language ("en" or "es"), which the app sets after onCreate.
 */
public class ZUApplication extends Application {

    private static Context context;
    public static String mLanguage = "en";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = base;
    }
}
