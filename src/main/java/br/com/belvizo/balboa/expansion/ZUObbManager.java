/*
 * Extracts single videos from the main expansion zip into the cache folder and returns each one's
 * file URI. The one instance is made on the first getInstance call. getVideoUri reuses a cached
 * copy when there is one; otherwise it finds the OBB by the installed version code and package,
 * copies the entry out and renames it into place.
 */
package br.com.belvizo.balboa.expansion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import br.com.belvizo.balboa.support.ZUFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads videos from the app's main APK expansion file, a zip named
 * main.&lt;versionCode&gt;.&lt;package&gt;.obb in the OBB folder.
 */
public class ZUObbManager {
    public static ZUObbManager instance;

    private ZUObbManager() {}

    public static ZUObbManager getInstance() {
        if (instance == null) {
            instance = new ZUObbManager();
        }
        return instance;
    }

    /**
     * Extracts the entry fileName once into the cache folder and returns that file's URI.
     */
    public String getVideoUri(Context context, String fileName) throws IOException {
        // When a file of that name is already cached, the zip is not opened. A video extracted
        // once serves every later call until the cache is cleared.
        File video = new File(context.getCacheDir(), fileName);
        if (!video.exists()) {
            int versionCode;
            try {
                // The OBB name uses the installed version code. For example, version 7 of
                // com.example.app gives main.7.com.example.app.obb.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IOException(e);
            }
            File obb = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
            // The copy goes to a ".part" file and is renamed only once it ends. A failed copy then
            // never leaves a partial file under the video's name, which the exists check would
            // accept.
            File part = new File(video.getPath() + ".part");

            try (ZipFile zip = new ZipFile(obb)) {
                ZipEntry entry = zip.getEntry(fileName);
                // A missing entry throws FileNotFoundException, an IOException, so callers handle
                // it along with the other failures.
                if (entry == null) throw new FileNotFoundException(fileName + " in " + obb);
                try (InputStream in = zip.getInputStream(entry)) {
                    ZUFileHelper.copy(in, part);
                }
            }
            // The rename is what makes the video visible to the exists check. If it fails, the
            // call throws instead of returning a URI.
            if (!part.renameTo(video)) throw new IOException("Cannot write " + video);
        }
        return Uri.fromFile(video).toString();
    }
}
