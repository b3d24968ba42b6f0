/*
 * Product entity built from one JSON entry of its collection. It derives local and remote file
 * locations from its bundle name and downloads its archive through the download manager. Download
 * events go to one optional ProductStatusListener, read at each callback and not carried through
 * parceling. Free products count as purchased and embedded ones as downloaded; otherwise the
 * product manager and the file system decide. The object travels between screens as a Parcelable,
 * with its collection written alongside it.
 */
package br.com.belvizo.balboa.models.entities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.balboa.support.ZUFileHelper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

public class ZUProduct implements Parcelable {

    /**
     * Owning collection. It supplies the URL prefix and the collection ID for the promo lookup,
     * and it is parceled with the product.
     */
    public ZUCollection collection;

    public String productID;
    public String name;
    public String bundle;
    public String assets;
    public boolean free;
    public boolean embedded;
    /**
     * Not parceled, so a copy rebuilt from a Parcel has no listener until one is set again.
     */
    private ProductStatusListener productStatusListener;
    public int order;

    public ZUProduct() {}

    /**
     * Keys are read in the order name, bundle, assets, free, embedded, order. A missing or
     * mistyped key stops reading there and leaves later fields at their defaults; for example, a
     * missing "assets" leaves free and embedded false and order 0.
     */
    public ZUProduct(ZUCollection collection, String productID, JSONObject dictionary) {
        this.collection = collection;
        this.productID = productID;

        try {
            this.name = dictionary.getString("name");
            this.bundle = dictionary.getString("bundle");
            this.assets = dictionary.getString("assets");
            this.free = dictionary.getBoolean("free");
            this.embedded = dictionary.getBoolean("embedded");
            this.order = dictionary.getInt("order");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public ZUCollection getCollection() {
        return collection;
    }

    public String getProductID() {
        return productID;
    }

    public String getName() {
        return name;
    }

    public String getBundle() {
        return bundle;
    }

    public String getAssets() {
        return assets;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public int getOrder() {
        return order;
    }






    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              File Management                                           ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private String getProductBundlePath() {
        // Bundle directory under the shared bundles path, named after the bundle;
        // deleteLocalContent removes this whole directory.
        return String.format("%s/%s", ZUFileHelper.getBlundesPath(), this.getBundle());
    }

    public String getVideoPath() {
        // For bundle "abc" this is <bundles>/abc/abc_video.m4v, the file whose presence
        // isDownloaded checks.
        return String.format("%s/%s_video.m4v", this.getProductBundlePath(), this.getBundle());
    }

    public AssetFileDescriptor getVideoFileDescriptor() {
        String assetPath = String.format("raw/%s_video", this.getBundle());
        Context context = ZUApplication.getContext();
        // Looks up the raw resource named after the bundle at run time. When none exists the
        // identifier is 0 and openRawResourceFd throws Resources.NotFoundException.
        int identifier = context.getResources().getIdentifier(assetPath, null, context.getPackageName());
        return context.getResources().openRawResourceFd(identifier);
    }

    public void deleteLocalContent() {
        ZUFileHelper.removeItemAtPath(this.getProductBundlePath());
    }






    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                               Download Status                                          ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public String downloadURL() {
        // A prefix P and bundle "abc" give P/android/abc/abc.zip.
        return String.format("%s/android/%s/%s.zip", collection.getUrlPrefix(), this.getBundle(), this.getBundle());
    }

    public void download() {
        // Storage is checked first. When space is short, only the no-storage callback fires and no
        // request is made.
        if (ZUFileHelper.isTheresEnoughSpace() == false) {
            if (productStatusListener != null)
                productStatusListener.onDownloadFailedNoStorageAvailable();

            return;
        }
        
        // A product already downloading is not requested again, and such a call produces no
        // callbacks.
        if (!ZUDownloadManager.getInstance().isDownloadingProduct(this)) {
            ZUDownloadManager.getInstance().downloadProduct(this, new FileAsyncHttpResponseHandler(ZUApplication.getContext()) {
                @Override
                public void onStart() {
                    if (productStatusListener != null) {
                        // Both start methods fire for every start, in this order, so implementers
                        // get two notifications.
                        productStatusListener.onDowloadStarted();
                        productStatusListener.onDownloadStarted();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    if (productStatusListener != null)
                        productStatusListener.onDownloadFailed();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // The archive is installed before the finish callbacks fire, so listeners find
                    // the content in place.
                    ZUDownloadManager.installProductWithFile(file);

                    if (productStatusListener != null) {
                        productStatusListener.onDowloadFinished();
                        productStatusListener.onDownloadFinished();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    if (productStatusListener != null)
                        productStatusListener.onProgress(bytesWritten, totalSize);
                }
            });
        }
    }

    public void restore() {
        if (productStatusListener != null)
            productStatusListener.onRestore();
    }






    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Verify Purchase                                           ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Deprecated
    public boolean downloaded() {
        if (embedded) return true;
        // Same rule as isDownloaded.
        return ZUFileHelper.fileExistsAtPath(this.getVideoPath());
    }

    public boolean isDownloaded() {
        if (embedded) return true;
        // Embedded products count as present without any file check; others need the video file at
        // getVideoPath.
        return ZUFileHelper.fileExistsAtPath(this.getVideoPath());
    }

    @Deprecated
    public boolean purchased() {
        if (free) return true;
        return ZUProductManager.getInstance().checkPurchaseWithProductID(productID);
    }

    public boolean isPurchased() {
        // Free products count as bought without asking the product manager.
        if (free) return true;
        return ZUProductManager.getInstance().checkPurchaseWithProductID(productID);
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Access to Promos                                          ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public ZUPromo getPromo() {
        // The promo is looked up by this product's collection ID, so the result depends on what
        // the promo manager holds.
        return ZUPromoManager.getInstance().getPromoWithCollectionID(collection.getCollectionID());
    }





    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                               Parcelable                                               ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same field order as the Parcel constructor. writeValue needs the
        // collection to be a type Parcel can write, and each boolean goes as one byte.
        dest.writeValue(this.collection);
        dest.writeString(this.productID);
        dest.writeString(this.name);
        dest.writeString(this.bundle);
        dest.writeString(this.assets);
        dest.writeByte((byte) (this.free ? 1 : 0));
        dest.writeByte((byte) (this.embedded ? 1 : 0));
        dest.writeInt(this.order);
    }

    protected ZUProduct(Parcel in) {
        // Reads fields back in the exact order written; the class loader lets the collection be
        // rebuilt.
        this.collection = (ZUCollection) in.readValue(ZUCollection.class.getClassLoader());
        this.productID = in.readString();
        this.name = in.readString();
        this.bundle = in.readString();
        this.assets = in.readString();
        this.free = in.readByte() != 0;
        this.embedded = in.readByte() != 0;
        this.order = in.readInt();
    }

    public static final Parcelable.Creator<ZUProduct> CREATOR = new Parcelable.Creator<ZUProduct>() {
        @Override
        public ZUProduct createFromParcel(Parcel source) {
            return new ZUProduct(source);
        }

        @Override
        public ZUProduct[] newArray(int size) {
            return new ZUProduct[size];
        }
    };


    public void setProductStatusListener(ProductStatusListener productStatusListener) {
        this.productStatusListener = productStatusListener;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                          Protocol Download Status                                      ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public interface ProductStatusListener {
        /**
         * Every start and finish event calls both the onDowload and onDownload variants, so
         * implementations must provide both.
         */
        void onDowloadStarted();
        void onDownloadStarted();
        void onProgress(long current, long total);
        void onDowloadFinished();
        void onDownloadFinished();
        /**
         * Fired on its own, with no start event, when storage is short.
         */
        void onDownloadFailedNoStorageAvailable();
        void onDownloadFailed();
        /**
         * Fired only by restore(), never by the download path.
         */
        void onRestore();
    }
}
