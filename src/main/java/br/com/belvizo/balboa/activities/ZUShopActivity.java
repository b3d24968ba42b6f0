/*
 * Shop screen base for one product. onCreate reads the product from the "product" extra and adds a
 * BillingFragment that has no view and gets the same extras. The fragment prices whatever the
 * subclass's productsID lists. When loading ends, it copies the single, bundle and language-bundle
 * prices to the activity and calls the activity's didFinishLoadingProducts. The onClick handlers
 * and discount getters pass straight on to the fragment, so the subclass only lays out the prices.
 */
package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.fragments.ZUShopFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;

import java.util.ArrayList;

/**
 * The shop as a screen: ZUShopFragment, without a view of its own, loads the prices and buys.
 * The subclass asks parental control before each buy, so the buy handlers here ask nothing more.
 */
public abstract class ZUShopActivity extends ZUActivity {

    protected ZUProduct mProduct;

    protected String priceSingle;
    protected String priceBundle;
    protected String priceLanguageBundle;

    private BillingFragment billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mProduct is null when the intent carries no "product" extra. It is read before
        // super.onCreate, so it is ready when the layout is set.
        mProduct = getIntent().getParcelableExtra("product");
        super.onCreate(savedInstanceState);

        // A fragment restored after recreation is found by its tag and reused, so prices are not
        // loaded twice.
        billing = (BillingFragment) getSupportFragmentManager().findFragmentByTag("billing");
        if (billing == null) {
            billing = new BillingFragment();
            // The intent extras become the fragment's arguments, so ZUShopFragment sees the same
            // "product", and the arguments survive recreation along with the fragment.
            billing.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(billing, "billing").commit();
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                         Abstract Methods                                               ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected abstract ArrayList<String> productsID();
    protected abstract void didFinishLoadingProducts();


    protected int discountForCollection() {
        return billing.discountForCollection();
    }

    protected int discountForLanguageBundle() {
        return billing.discountForLanguageBundle();
    }

    public void onClickSingle(View view) {
        // Each tap asks the fragment for a fresh listener and runs it at once with the tapped
        // view.
        billing.buySingleClickListener().onClick(view);
    }

    public void onClickCollection(View view) {
        billing.buyCollectionClickListener().onClick(view);
    }

    public void onClickLanguageBundle(View view) {
        billing.buyPromoClickListener().onClick(view);
    }


    public static class BillingFragment extends ZUShopFragment {

        @Override
        protected ArrayList<String> productsID() {
            // The fragment takes its product IDs from the activity, so the subclass's productsID
            // decides what gets priced.
            return ((ZUShopActivity) getActivity()).productsID();
        }

        @Override
        protected void didFinishLoadingProducts() {
            ZUShopActivity activity = (ZUShopActivity) getActivity();
            // The prices are copied before the activity's callback runs, so the subclass can read
            // all three fields in it.
            activity.priceSingle = priceSingle;
            activity.priceBundle = priceBundle;
            activity.priceLanguageBundle = priceLanguageBundle;
            activity.didFinishLoadingProducts();
        }

        /** The activity has asked parental control already. */
        @Override
        protected void buyProduct(String iapProductID, ZURevenue revenue) {
            // The object that purchase returns is run through onParentalControlSuccess at once,
            // which starts the buy.
            purchase(iapProductID, revenue).onParentalControlSuccess();
        }

        @Override
        protected int discountForCollection() {
            return super.discountForCollection();
        }

        @Override
        protected int discountForLanguageBundle() {
            return super.discountForLanguageBundle();
        }
    }
}
