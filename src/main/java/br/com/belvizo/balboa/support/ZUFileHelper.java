package br.com.belvizo.balboa.support;

import android.os.StatFs;

import br.com.belvizo.balboa.ZUApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** Writes the stream into the file. */
    public static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static boolean fileExistsAtPath(String path) {
        return new File(path).exists();
    }
}
