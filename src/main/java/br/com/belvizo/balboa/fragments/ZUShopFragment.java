/*
 * Shop screen base that takes its product from the fragment arguments and sorts the billing detail
 * list into single, collection, full-price and promo prices. Its click listeners start the
 * matching purchase through the parent's parental-control flow.
 */
package br.com.belvizo.balboa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ZUShopFragment extends ZUPurchaseFragment {

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so mProduct is in place before loading begins in onStart. The
        // arguments must hold a "product" parcelable.
        mProduct = getArguments().getParcelable("product");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ZUSoundManager.getInstance().playOpen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ZUSoundManager.getInstance().playClose();
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                         Abstract Methods                                               ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void readResponseList(ArrayList<String> response) {
        try {

            // Each entry is one SKU's JSON details. A parse failure on any entry ends the loop, so
            // later SKUs stay unassigned.
            for (String list : response) {
                JSONObject jo = new JSONObject(list);
                String sku = jo.getString("productId");
                String price = jo.getString("price");
                int priceMicros = jo.getInt("price_amount_micros");
                String currencyCode = jo.getString("price_currency_code");

                // The checks run in order and the first matching ID wins, so an SKU equal to
                // several IDs fills only the earliest field.
                if (sku.equals(mProduct.getProductID())) {
                    priceSingle = price;
                    // The micros amount becomes the revenue that is logged on purchase and read by
                    // the discount helpers.
                    revenueSingle = new ZURevenue(priceMicros, currencyCode);
                }

                else if (sku.equals(mProduct.collection.getCollectionID())) {
                    priceBundle = price;
                    revenueBundle = new ZURevenue(priceMicros, currencyCode);
                }

                else if (sku.equals(mProduct.collection.getCollectionFullPriceID())) {
                    // Only the display string is kept for the full price; no revenue is built for
                    // it.
                    priceFull = price;
                }

                else if (sku.equals(mProduct.getPromo().getPromoID())) {
                    priceLanguageBundle = price;
                    revenueLanguageBundle = new ZURevenue(priceMicros, currencyCode);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String fragmentName() {
        // Name reported to analytics after a verified purchase.
        return "ShopFragment";
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                                 Buy Product                                           ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public View.OnClickListener buySingleClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // revenueSingle is read at click time, so a listener created before loading
                // finished still passes the loaded value.
                buyProduct(mProduct.getProductID(), revenueSingle);
            }
        };
    }

    public View.OnClickListener buyCollectionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct(mProduct.getCollection().getCollectionID(), revenueBundle);
            }
        };
    }

    public View.OnClickListener buyPromoClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProduct(mProduct.getPromo().getPromoID(), revenueLanguageBundle);
            }
        };
    }
}
