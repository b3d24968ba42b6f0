/*
 * Promo screen base that prices and sells the promo of the current language. onCreate takes the
 * first collection of ZUApplication.mLanguage and looks up its promo, then adds a BillingFragment
 * that has no view. The fragment asks billing about the promo and its single product and sorts the
 * answers into the promo's price and the single product's revenue. It then copies the promo's
 * price and revenue to the activity and calls the activity's didFinishLoadingProducts. Discount
 * and buy calls on the activity are passed on to the fragment.
 */
package br.com.belvizo.balboa.activities;

import android.os.Bundle;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.fragments.ZUPurchaseFragment;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promo of the current language as a screen: a ZUPurchaseFragment without a view loads the
 * prices and buys. The subclass asks parental control before buyProduct, which asks nothing more.
 */
public abstract class ZUPromoActivity extends ZUActivity {

    protected ZUPromo mPromo;

    protected String priceLanguageBundle;
    protected ZURevenue revenueLanguageBundle;

    private BillingFragment billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the first collection of the current language is used, and its collection ID is the
        // key for the promo lookup.
        String collectionID = ZUProductManager.getInstance().collectionsWithLanguage(ZUApplication.mLanguage).get(0).getCollectionID();
        mPromo = ZUPromoManager.getInstance().getPromoWithCollectionID(collectionID);
        // mPromo is set ahead of super.onCreate, so it is already there when the layout is set and
        // when a restored billing fragment asks for it.
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager restores the fragment under the tag "billing".
        // Reusing it keeps one fragment with its loaded prices, where adding a new one would load
        // and report the prices a second time.
        billing = (BillingFragment) getSupportFragmentManager().findFragmentByTag("billing");
        if (billing == null) {
            billing = new BillingFragment();
            getSupportFragmentManager().beginTransaction().add(billing, "billing").commit();
        }
    }

    protected abstract void didFinishLoadingProducts();

    protected int discountForLanguageBundle() {
        return billing.discountForLanguageBundle();
    }

    protected void buyProduct(String iapProductID, ZURevenue revenue) {
        // The object that purchase returns is run through onParentalControlSuccess at once, which
        // starts the buy.
        billing.purchase(iapProductID, revenue).onParentalControlSuccess();
    }


    public static class BillingFragment extends ZUPurchaseFragment {

        private ZUPromo promo() {
            // This works only while the fragment is attached to a ZUPromoActivity; otherwise
            // getActivity gives null or another type.
            return ((ZUPromoActivity) getActivity()).mPromo;
        }

        /** The promo and the single product its discount is measured against. */
        @Override
        protected ArrayList<String> productsID() {
            // The promo ID comes first and the single product ID second. readResponseList tells
            // the answers apart by productId, not by this order.
            return new ArrayList<>(Arrays.asList(promo().getPromoID(), promo().getSingleProductID()));
        }

        @Override
        protected void readResponseList(ArrayList<String> response) {
            // Each string is one product's JSON details. price_amount_micros is the price times
            // one million, so 2990000 stands for 2.99. Any productId other than the promo's is
            // taken as the single product. A JSON error ends the loop but keeps what was already
            // read.
            try {
                for (String list : response) {
                    JSONObject jo = new JSONObject(list);
                    ZURevenue revenue = new ZURevenue(jo.getInt("price_amount_micros"), jo.getString("price_currency_code"));

                    if (jo.getString("productId").equals(promo().getPromoID())) {
                        priceLanguageBundle = jo.getString("price");
                        revenueLanguageBundle = revenue;
                    } else {
                        revenueSingle = revenue;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void didFinishLoadingProducts() {
            ZUPromoActivity activity = (ZUPromoActivity) getActivity();
            // These fields are the fragment's own, inherited ones. Copying them lets the subclass
            // read the promo's price in its callback.
            activity.priceLanguageBundle = priceLanguageBundle;
            activity.revenueLanguageBundle = revenueLanguageBundle;
            activity.didFinishLoadingProducts();
        }

        /** The promo's price against its single product's price times the promo's product count. */
        @Override
        protected int discountForLanguageBundle() {
            // revenueLanguageBundle and revenueSingle are filled in by readResponseList, so call
            // this only after loading has finished.
            return discount(revenueLanguageBundle.getPrice(), revenueSingle.getPrice(), promo().getTotalProducts());
        }

        @Override
        protected String fragmentName() {
            return "PromoFragment";
        }
    }
}
