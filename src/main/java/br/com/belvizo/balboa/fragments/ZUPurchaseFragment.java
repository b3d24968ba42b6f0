/*
 * Base fragment for in-app purchase screens. When the fragment starts, it asks the billing service
 * for the prices of the SKUs a subclass lists, and the subclass parses the raw detail strings
 * through readResponseList. A purchase first goes through the activity's parental control, then
 * requests a buy intent tagged with a random payload. onActivityResult accepts a result only when
 * the returned payload matches; it then logs revenue, activates the product and closes the
 * screens. The discount helpers read price fields that subclasses fill while loading, so they give
 * results only after a successful load. Adjust is told of each resume and pause.
 */
package br.com.belvizo.balboa.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUAnalytics;
import br.com.belvizo.balboa.support.ZURandomString;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZUPurchaseFragment extends Fragment {

    /**
     * Random 36-character token sent with each buy request and compared with developerPayload in
     * onActivityResult. Each purchase attempt replaces it, so only the latest attempt's result can
     * match.
     */
    protected String payLoad;
    protected ZUProduct mProduct;
    /**
     * Written by loadProducts on the background thread and read in onPostExecute, where it chooses
     * between didFinishLoadingProducts and closing the fragments.
     */
    protected boolean isPriceLoaded;
    /**
     * Revenue of the purchase in flight. It is set when the buy request is made and logged only
     * once a result with a matching payload arrives.
     */
    protected ZURevenue mRevenue;
    ZUActivity mActivity;
    protected DownloadInfoTask task;

    /**
     * The display prices and revenues below are filled by the subclass's readResponseList and stay
     * null for any SKU the billing response did not include.
     */
    protected String priceSingle;
    protected String priceBundle;
    protected String priceLanguageBundle;
    protected String priceFull;

    protected ZURevenue revenueSingle;
    protected ZURevenue revenueBundle;
    protected ZURevenue revenueLanguageBundle;


    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the purchase callbacks and the loading task use it later; the hosting
        // activity must be a ZUActivity or this cast throws.
        mActivity = (ZUActivity) getActivity();
    }

    public void onStart() {
        super.onStart();
        // A new task on each start, since an AsyncTask instance can execute only once, so prices
        // reload every time the fragment starts again.
        task = new DownloadInfoTask();
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                         Abstract Methods                                               ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract ArrayList<String> productsID();
    protected abstract void readResponseList(ArrayList<String> response);
    protected abstract void didFinishLoadingProducts();
    protected abstract String fragmentName();


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                       Calculate discounts on purchase                                  ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected int discountForCollection() {
        // Compares the bundle price with buying every product of this collection singly. It needs
        // revenueBundle and revenueSingle, which are only set after a successful load.
        return this.discount(this.revenueBundle.getPrice(), this.revenueSingle.getPrice(), ZUProductManager.getInstance().totalProductsWithFreeProducts(mProduct.getCollection().getCollectionID(), false));
    }

    protected int discountForLanguageBundle() {
        // The same comparison for the language bundle, with the product count taken over all
        // collections that share this product's group and language.
        return this.discount(this.revenueLanguageBundle.getPrice(), this.revenueSingle.getPrice(), this.totalProductsWithFreeProducts());
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Buy products in App purchase                              ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected void buyProduct(final String iapProductID, final ZURevenue revenue) {
        // Hands the listener to the activity, which decides whether and when to invoke it;
        // buyProduct itself makes no billing call.
        mActivity.showParentalControl(purchase(iapProductID, revenue));
    }

    /**
     * The purchase itself, to run once parental control has passed.
     */
    public ZUParentalControl.ParentalControlListenerSuccess purchase(final String iapProductID, final ZURevenue revenue) {
        return new ZUParentalControl.ParentalControlListenerSuccess() {
            @Override
            public void onParentalControlSuccess() {
                ZUAnalytics.logInitiatedCheckout();

                try {
                    String packageName = ZUApplication.getContext().getPackageName();

                    // A new payload for every attempt; onActivityResult ignores results whose
                    // developerPayload differs.
                    payLoad = new ZURandomString(36).nextString();
                    mRevenue = revenue;

                    // Billing API version 3 request for a one-time in-app item. The returned
                    // bundle carries a response code and, on code 0, the pending intent.
                    Bundle buyIntentBundle = ZUActivity.mService.getBuyIntent(3, packageName, iapProductID, "inapp", payLoad);
                    int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

                    if (responseCode == 0) {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // Request code 1001 must match the check in onActivityResult, the only
                        // place a purchase completed through this flow is activated.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), null);
                    }

                    // On code 7 the product is activated locally and the screens close without
                    // showing the purchase flow or logging revenue.
                    if (responseCode == 7) {
                        ZUProductManager.getInstance().activateProductWithID(iapProductID, true);
                        mActivity.closeFragments();
                    }

                    if (responseCode == 6) {
                        mActivity.showAlertDialog(getString(R.string.error), getString(R.string.shop_fail), false);
                    }

                } catch (Exception ex) {
                    // Any exception in the request is only printed, and the user sees no message.
                    ex.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1001 that carry data are handled; anything else is ignored.
        if (requestCode == 1001 && data != null) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    // The purchase counts only when the payload matches the current attempt's
                    // token; otherwise nothing is activated or logged.
                    Boolean status = jo.getString("developerPayload").equals(payLoad);

                    if (status) {
                        ZUAnalytics.logRevenue(mRevenue);
                        ZUProductManager.getInstance().activateProductWithID(sku, true);
                        ZUAnalytics.logPurchaseScreen(fragmentName());

                        try {
                            // Only the main activity reloads its collection before the purchase
                            // screens close.
                            if (mActivity instanceof ZUMainActivity) {
                                ((ZUMainActivity) mActivity).loadCollection();
                            }

                            mActivity.closeFragments();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                              Load Informations Products                                ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected void loadProducts() {
        Bundle querySkus = new Bundle();
        // The SKU list comes from the subclass. The billing query blocks, which is why this runs
        // in DownloadInfoTask's background step.
        querySkus.putStringArrayList("ITEM_ID_LIST", this.productsID());

        try {
            String packageName = ZUApplication.getContext().getPackageName();

            Bundle skuDetails = ZUActivity.mService.getSkuDetails(3, packageName, "inapp", querySkus);
            int responseCode = skuDetails.getInt("RESPONSE_CODE");

            // Only response code 0 counts as loaded. Any other code or exception leaves
            // isPriceLoaded false, which makes onPostExecute close the screens.
            if (responseCode == 0) {
                isPriceLoaded = true;

                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                readResponseList(responseList);

            } else {
                isPriceLoaded = false;
            }

        } catch (Exception e) {
            isPriceLoaded = false;
            e.printStackTrace();
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                      Calculte discount and products ID                                  ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public int discount(double priceMultiple, double priceSingle, int totalProducts) {
        // Gives the percentage gap between the bundle price and totalProducts singles, rounded up
        // before subtracting 100. Example: a bundle of 9.99 against 10 singles at 1.99 gives 9.99
        // / 19.9 = 0.502, times 100 = 50.2, ceil 51, minus 100 = -49, absolute value 49. With a
        // positive bundle price and a zero count or single price, the quotient is infinite and the
        // cast yields Integer.MAX_VALUE.
        return (int) Math.abs(Math.ceil((priceMultiple / (totalProducts * priceSingle)) * 100) - 100);
    }

    protected int totalProductsWithFreeProducts() {
        ArrayList<String> collectionsID = new ArrayList<>();

        for (ZUCollection collection : ZUProductManager.getInstance().getCollections()) {
            // Gathers every collection, the product's own included, whose group and language equal
            // those of the product's collection.
            if (collection.getGroup().equals(mProduct.getCollection().getGroup()) && collection.getLanguage().equals(mProduct.getCollection().getLanguage()))
                collectionsID.add(collection.getCollectionID());
        }

        return ZUProductManager.getInstance().totalProductsWithFreeProducts(collectionsID, false);
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                               Start Load Products                                       ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private class DownloadInfoTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before loading, so the indicator shows while the billing
            // query runs.
            mActivity.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and fills the price fields through readResponseList.
            loadProducts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the fragment was detached meanwhile, neither branch runs, but the loading
            // indicator is still hidden below.
            if (isAdded()) {

                if (isPriceLoaded)
                    ZUPurchaseFragment.this.didFinishLoadingProducts();

                else {
                    try {
                        // When prices failed to load, the purchase screen is dismissed rather than
                        // shown without prices.
                        mActivity.closeFragments();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            mActivity.hideLoading();
        }
    }
}
