package br.com.belvizo.balboa.support;

import android.os.StatFs;

import br.com.belvizo.balboa.ZUApplication;

import java.io.File;

/**
 * Files of the downloaded bundles, kept in a folder of the app's files dir.
 */
public class ZUFileHelper {

    /** Free bytes a download needs where the bundles go. */
    private static final long MIN_FREE_SPACE = 100L * 1024 * 1024;

    public static String getBlundesPath() {
        File bundles = new File(ZUApplication.getContext().getFilesDir(), "bundles");
        bundles.mkdirs();
        return bundles.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void removeItemAtPath(String path) {
        File item = new File(path);
        File[] children = item.listFiles();

        if (children != null) {
            for (File child : children) {
                removeItemAtPath(child.getAbsolutePath());
            }
        }
        item.delete();
    }

    public static boolean isTheresEnoughSpace() {
        return new StatFs(getBlundesPath()).getAvailableBytes() > MIN_FREE_SPACE;
    }

    public static boolean fileExistsAtPath(String path) {
        return new File(path).exists();
    }
}
