/*
 * Starts Crashlytics through Fabric and picks the shared language from the device locale: "es"
 * when the display language name contains "español" or "spanish", and "en" otherwise.
 * attachBaseContext installs MultiDex so classes in secondary dex files can be loaded.
 */
package br.com.belvizo.hooplakidz;

import android.content.Context;
import android.support.multidex.MultiDex;

import br.com.belvizo.balboa.ZUApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class Application extends ZUApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // The name is lowercased with Locale.ROOT so the substring match does not depend on the
        // device's casing rules.
        String language = Locale.getDefault().getDisplayLanguage().toLowerCase(Locale.ROOT);
        if (language.contains("español") || language.contains("spanish")) {
            mLanguage = "es";
        } else {
            mLanguage = "en";
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
