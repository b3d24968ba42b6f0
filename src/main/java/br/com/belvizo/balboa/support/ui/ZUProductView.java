/*
 * Abstract base for a tile that shows one product and reacts to taps and download status. Every
 * constructor inflates the subclass's layout into this view, and only the product constructor also
 * registers the view as the product's status listener. The listener from onClickProductView routes
 * by product state: an unpurchased product opens the shop, a purchased one that is not downloaded
 * starts a download, and a downloaded one is either cast or opened as video. The status callbacks
 * do nothing except the two download failures, which show a toast.
 */
package br.com.belvizo.balboa.support.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ZUUIHelper;

public abstract class ZUProductView extends RelativeLayout implements ZUProduct.ProductStatusListener {
    /**
     * Must be set before a tap on an unpurchased product or on a downloaded one when not casting,
     * since the click handler calls it with no null check.
     */
    public OnProductClickListener onProductClickListener;

    protected ZUProduct product;

    public ZUProductView(Context context) {
        super(context);
        init(context, null);
    }

    public ZUProductView(Context context, ZUProduct product) {
        super(context);
        this.product = product;
        // product must be non-null here; registering it is what sends the download callbacks below
        // to this view.
        this.product.setProductStatusListener(this);
        init(context, null);
    }

    public ZUProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZUProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZUProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // This runs inside the constructor, before the subclass's own field initializers, so
        // getLayoutResourceId should return a constant and not depend on subclass fields.
        inflate(context, this.getLayoutResourceId(), this);
    }

    public ZUProduct getProduct() {
        return product;
    }

    public void setProduct(ZUProduct product) {
        // Unlike the product constructor, this does not call setProductStatusListener.
        this.product = product;
    }

    public OnClickListener onClickProductView() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product.isPurchased()) {
                    if(product.isDownloaded()) {
                        // While casting, the product replaces the playlist and is loaded on the
                        // cast device, which needs the view's context to be a ZUActivity.
                        if(ZUChromecastManager.isCasting) {
                            ZUPlaylistManager.getInstance().setItems(product);
                            ZUChromecastManager.loadMediaChromecast((ZUActivity)getContext());
                        } else {
                            onProductClickListener.openVideoWithProduct(product);
                        }
                    } else {
                        // A purchased but not downloaded product only starts downloading on this
                        // tap; a later tap, once it is downloaded, plays it.
                        product.download();
                    }
                } else {
                    onProductClickListener.openShopWithProduct(product);
                }
            }
        };
    }

    @Override
    public void onRestore() { }

    @Override
    public void onDownloadStarted() { }

    @Override public void onDownloadFailed() {
        // Connection failures and lack of storage show different messages, both as toasts from the
        // view's context.
        ZUUIHelper.showToast(getContext().getString(R.string.download_error_connection));
    }

    @Override public void onDownloadFailedNoStorageAvailable() {
        ZUUIHelper.showToast(getContext().getString(R.string.download_error_storage));
    }

    @Override public void onProgress(long downloaded, long total) { }

    @Override
    public void onDownloadFinished() { }

    @Deprecated
    @Override public void onDowloadStarted() { }
    @Deprecated
    @Override public void onDowloadFinished() { }

    protected abstract int getLayoutResourceId();

    @Keep
    public interface OnProductClickListener {
        @Keep
        void openVideoWithProduct(ZUProduct product);
        @Keep
        void openShopWithProduct(ZUProduct product);
    }
}
