/*
 * Builds one product tile with a thumbnail, a title, a lock icon, a download icon and a progress
 * bar, and keeps them in step with the download callbacks it overrides. The constructor runs
 * setupInterface once. That method sets the icons from the product's purchased and downloaded
 * flags. If the download manager already reports this product as downloading, it also replays
 * onDownloadStarted. Each callback calls its superclass version first, then changes icon
 * visibility, the thumbnail's clickability and the progress value.
 */
package br.com.belvizo.hooplakidz;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.support.ZUFinder;
import br.com.belvizo.balboa.support.ui.ZUProductView;

public class ProductView extends ZUProductView {

    /**
     * Looked up once in setupInterface and then read by every callback below.
     */
    private ImageView thumb, lock, downloading;
    private ProgressBar progressBar;

    public ProductView(Context context, ZUProduct product) {

        super(context, product);

        // The lookups in setupInterface search this view's children, so they rely on the super
        // constructor having put the layout in place first.
        this.setupInterface();
    }

    private void setupInterface() {

        this.thumb = (ImageView) ZUFinder.findViewById(this, R.id.hm_thumb);
        this.lock = (ImageView) ZUFinder.findViewById(this, R.id.hm_lock);
        this.downloading = (ImageView) ZUFinder.findViewById(this, R.id.hm_downloading);
        this.progressBar = (ProgressBar) ZUFinder.findViewById(this, R.id.download_progressbar);

        // A purchased item never shows the lock, and one not yet downloaded also shows the
        // download icon. For an unpurchased item only the lock is set, and the download icon keeps
        // the visibility the layout gives it.
        if (this.product.isPurchased()) {

            this.lock.setVisibility(View.INVISIBLE);
            if (this.product.isDownloaded()) {

                this.downloading.setVisibility(View.INVISIBLE);
            }
            else {

                this.downloading.setVisibility(View.VISIBLE);
            }
        }
        else {

            this.lock.setVisibility(View.VISIBLE);
        }

        // The thumbnail is found by name: an assets value of "abc" becomes the drawable hm_th_abc.
        // getIdentifier returns 0 when no such drawable exists.
        int id = this.getResources().getIdentifier("hm_th_" + this.product.getAssets(), "drawable", this.getContext().getPackageName());
        this.thumb.setImageResource(id);
        this.thumb.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Dims all three images while pressed and restores them on release or cancel, as
                // touch feedback.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        thumb.setAlpha(0.9f);
                        lock.setAlpha(0.9f);
                        downloading.setAlpha(0.9f);
                        break;

                    case MotionEvent.ACTION_UP:

                        thumb.setAlpha(1.0f);
                        lock.setAlpha(1.0f);
                        downloading.setAlpha(1.0f);
                        break;

                    case MotionEvent.ACTION_CANCEL:

                        thumb.setAlpha(1.0f);
                        lock.setAlpha(1.0f);
                        downloading.setAlpha(1.0f);
                        break;
                }

                // Returning false leaves the event unconsumed, so the thumbnail still handles it
                // and the click listener set below fires.
                return false;
            }
        });

        this.thumb.setOnClickListener(this.onClickProductView());

        TextView title = (TextView) this.findViewById(R.id.hm_title);
        title.setText(this.product.getName());

        /*
        * Verifica se o produto está em download, resgata o estado do download
        */
        if (ZUDownloadManager.getInstance().isDownloadingProduct(product)) {
            this.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadStarted() {

        super.onDownloadStarted();

        // Taps on the thumbnail stay blocked for the whole download; onDownloadFinished,
        // onDownloadFailed and onRestore turn them back on.
        this.thumb.setClickable(false);
        this.lock.setVisibility(View.INVISIBLE);
        this.downloading.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();

        this.thumb.setClickable(true);
        this.downloading.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
        // Resetting to 0 makes the next download start from an empty bar.
        this.progressBar.setProgress(0);
    }

    @Override
    public void onDownloadFailed() {

        super.onDownloadFailed();

        this.thumb.setClickable(true);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.progressBar.setProgress(0);
        // After a failure the download icon shows again, as it does for a purchased item not yet
        // downloaded.
        this.downloading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(long currentValue, long totalValue) {

        super.onProgress(currentValue, totalValue);

        // Percent done, e.g. 512 of 2048 gives 25.0 and the bar gets 25. A total of 0 yields NaN
        // or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        double percentual = (double)currentValue / totalValue * 100;

        this.progressBar.setProgress((int) percentual);
    }

    @Override
    public void onRestore() {

        super.onRestore();

        // Puts the tile back in the purchased-but-not-downloaded look: clickable, download icon
        // visible and no lock.
        this.thumb.setClickable(true);
        this.downloading.setVisibility(View.VISIBLE);
        this.lock.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.hooplakidz_product_view;
    }
}
