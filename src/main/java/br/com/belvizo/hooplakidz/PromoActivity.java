/*
 * Shows the language-bundle promotion. onCreate fills the video count and a title naming Spanish
 * or English. didFinishLoadingProducts later writes the price and the discount text. A tap on the
 * bundle must pass the parental check before the promo is bought.
 */
package br.com.belvizo.hooplakidz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUPromoActivity;
import br.com.belvizo.balboa.fragments.ZUParentalControl;
import br.com.belvizo.balboa.support.ZUFinder;

import java.util.Locale;

public class PromoActivity extends ZUPromoActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_promo;
    }

    @Override
    protected void didFinishLoadingProducts() {

        TextView button = (TextView) ZUFinder.findViewById(this, R.id.pr_button);
        button.setText(this.priceLanguageBundle);

        TextView description = (TextView) ZUFinder.findViewById(this, R.id.pr_desc);
        // The description string takes two arguments: the promo's product count and the discount
        // text from discountForLanguageBundle.
        description.setText(this.getString(R.string.promo_discount_desc,
                this.mPromo.getTotalProducts(), this.discountForLanguageBundle()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setupInterface();
    }

    private void setupInterface() {

        TextView videos = (TextView) ZUFinder.findViewById(this, R.id.pr_num_videos);
        videos.setText(String.valueOf(this.mPromo.getTotalProducts()));

        // Lowercasing with Locale.ROOT keeps the match independent of the device's case rules. A
        // Spanish locale yields "español" and selects playlist_es; any other language, such as
        // Portuguese, falls back to playlist_en.
        String language = Locale.getDefault().getDisplayLanguage().toLowerCase(Locale.ROOT);
        String defaultLanguage;

        if (language.contains("español") || language.contains("spanish")) {
            defaultLanguage = this.getResources().getString(R.string.playlist_es);
        }
        else {
            defaultLanguage = this.getResources().getString(R.string.playlist_en);
        }

        String titleToSet = this.getResources().getString(R.string.collection_language_title, defaultLanguage);

        TextView title = (TextView) ZUFinder.findViewById(this, R.id.pr_title);
        title.setText(titleToSet);
    }

    public void onClickPromoBundle(View view) {

        this.showParentalControl(new ZUParentalControl.ParentalControlListenerSuccess() {

            @Override
            public void onParentalControlSuccess() {

                // Runs only after the parental check succeeds; the purchase uses the promo's ID
                // and the language-bundle revenue value.
                PromoActivity.this.buyProduct(PromoActivity.this.mPromo.getPromoID(),
                        revenueLanguageBundle);
            }
        });

    }
}
