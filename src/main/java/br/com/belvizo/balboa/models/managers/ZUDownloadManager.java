/*
 * Fetches a product's bundle over HTTP into the caller's target file, and unpacks a downloaded zip
 * into the bundles folder. downloadProduct marks the product id as in flight in a shared set that
 * isDownloadingProduct reads. It wraps the caller's handler so the mark is cleared before the
 * caller hears of success or failure. installProductWithFile is static and does not touch the
 * download state; the caller hands it the finished file.
 */
package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ZUFileHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads product bundles and unpacks them. A bundle zip holds a folder named after the bundle,
 * e.g. hk_en_ep2/hk_en_ep2_video.m4v.
 */
public class ZUDownloadManager {

    public static ZUDownloadManager instance;

    private AsyncHttpClient client = new AsyncHttpClient();
    /** IDs of the products whose request has started and not yet ended. */
    private Set<String> downloading = new HashSet<>();

    private ZUDownloadManager() {}

    /**
     * Created on the first call; every later call returns that same object, so the in-flight set
     * is shared across the app.
     */
    public static ZUDownloadManager getInstance() {
        if (instance == null) {
            instance = new ZUDownloadManager();
        }
        return instance;
    }

    public boolean isDownloadingProduct(ZUProduct product) {
        return downloading.contains(product.getProductID());
    }

    /**
     * Passes the request's callbacks on to the handler, clearing the downloading state first when
     * the request ends.
     */
    public void downloadProduct(ZUProduct product, final FileAsyncHttpResponseHandler handler) {
        final String productID = product.getProductID();
        // Added before the request starts, so isDownloadingProduct is already true when onStart
        // reaches the caller.
        downloading.add(productID);

        client.get(product.downloadURL(), new FileAsyncHttpResponseHandler(handler.getTargetFile()) {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                handler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Removed before forwarding, so a handler that checks isDownloadingProduct inside
                // its callback sees false.
                downloading.remove(productID);
                handler.onSuccess(statusCode, headers, file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                downloading.remove(productID);
                handler.onFailure(statusCode, headers, throwable, file);
            }
        });
    }

    /**
     * Unpacks the zip into the bundles folder, then deletes it.
     */
    public static void installProductWithFile(File zip) {
        String bundlesPath = ZUFileHelper.getBlundesPath();

        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                // Each entry path is resolved under the bundles folder and keeps its folder part.
                File target = new File(bundlesPath, entry.getName());

                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                // A zip can list a file without listing its folder entry first, so the parent
                // folder is created here too.
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry)) {
                    ZUFileHelper.copy(in, target);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Runs even when unpacking failed, so the zip is gone after any call.
        zip.delete();
    }
}
