/*
 * Runs the shop for one product with three purchase options: the single product, its collection,
 * and every collection in the app's current language. productsID names the three IDs to load.
 * onCreate fills the titles and thumbnail, and once loading ends didFinishLoadingProducts writes
 * the prices and the video counts with their discounts. Each buy tap must pass the parental check,
 * and only on success does it reach the superclass purchase handler through a private helper.
 * onResume plays an entry sound each time the screen returns.
 */
package br.com.belvizo.hooplakidz;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUShopActivity;
import br.com.belvizo.balboa.fragments.ZUParentalControl;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUFinder;

import java.util.ArrayList;

public class ShopActivity extends ZUShopActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_shop;
    }

    @Override
    protected ArrayList<String> productsID() {

        ArrayList<String> array = new ArrayList<String>();
        // The list holds, in order, the product ID, the ID of its collection and the ID of its
        // promo.
        array.add(mProduct.getProductID());
        array.add(mProduct.collection.getCollectionID());
        array.add(mProduct.getPromo().getPromoID());

        return array;
    }

    @Override
    protected void didFinishLoadingProducts() {

        TextView button1 = (TextView) ZUFinder.findViewById(this, R.id.sh_single_button);
        button1.setText(priceSingle);

        TextView button2 = (TextView) ZUFinder.findViewById(this, R.id.sh_col_bt);
        button2.setText(priceBundle);

        TextView button3 = (TextView) ZUFinder.findViewById(this, R.id.sh_all_bt);
        button3.setText(priceLanguageBundle);

        // The collection text fills collection_desc with the collection's own video count and
        // discountForCollection.
        String desc1 = this.getResources().getString(R.string.collection_desc,
                mProduct.getCollection().getTotalProducts(false),
                this.discountForCollection());

        TextView desc1View = (TextView) ZUFinder.findViewById(this, R.id.sh_col_desc);
        desc1View.setText(desc1);

        int numberOfVideos = 0;
        // The language-bundle count adds getTotalProducts(false) over all collections in
        // Application.mLanguage. For example, collections of 10 and 12 videos show 22, and no
        // collections leave it at 0.
        ArrayList<ZUCollection> collections = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage);
        for (ZUCollection collection: collections) {
            numberOfVideos += collection.getTotalProducts(false);
        }

        String desc2 = this.getResources().getString(R.string.collection_desc,
                numberOfVideos, this.discountForLanguageBundle());

        TextView desc2View = (TextView) ZUFinder.findViewById(this, R.id.sh_all_desc);
        desc2View.setText(desc2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setupInterface();
    }

    @Override
    public void onResume() {

        super.onResume();

        // A new player is created and started on every resume, so the sound plays each time the
        // shop comes back to the front. Each one is released when its sound ends.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.enter02);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    private void setupInterface() {

        TextView singleTitle = (TextView) ZUFinder.findViewById(this, R.id.sh_single_title);
        singleTitle.setText(this.mProduct.getName());

        ImageView image = (ImageView) ZUFinder.findViewById(this, R.id.sh_thumb);
        // Same hm_th_ lookup by assets name as the product tiles; a missing drawable gives id 0.
        int imgId = this.getResources().getIdentifier("hm_th_" + this.mProduct.getAssets(), "drawable", this.getPackageName());
        image.setImageResource(imgId);

        TextView collectionTitle = (TextView) ZUFinder.findViewById(this, R.id.sh_col_title);

        String defaultLanguage;
        // The collection language code must equal "es" exactly to pick the Spanish playlist name;
        // any other value, including "ES", picks English.
        if (this.mProduct.getCollection().getLanguage().equals("es")) {
            defaultLanguage = this.getResources().getString(R.string.playlist_es);
        }
        else {
            defaultLanguage = this.getResources().getString(R.string.playlist_en);
        }

        // The collection title combines the collection's order value with the language name, and
        // the language-bundle title below reuses that name.
        String titleToSetCollection = this.getResources().getString(R.string.collection_title,
                this.mProduct.getCollection().getOrder(), defaultLanguage);
        collectionTitle.setText(titleToSetCollection);

        TextView languageTitle = (TextView) ZUFinder.findViewById(this, R.id.sh_all_title);
        String titleToSetLanguage = this.getResources().getString(R.string.collection_language_title,
                defaultLanguage);
        languageTitle.setText(titleToSetLanguage);
    }

    @Override
    public void onClickSingle(final View view) {

        this.showParentalControl(new ZUParentalControl.ParentalControlListenerSuccess() {

            @Override
            public void onParentalControlSuccess() {
                // Reached only when the parental check succeeds. Calling onClickSingle here would
                // re-enter this override and ask again, so the helper goes straight to the
                // superclass.
                ShopActivity.this.superSingle(view);
            }
        });
    }

    /**
     * Lets the listener invoke the superclass handler that this class overrides.
     */
    private void superSingle(View view) {
        super.onClickSingle(view);
    }

    @Override
    public void onClickCollection(final View view) {

        // Same gate as onClickSingle, followed by the superclass collection purchase.
        this.showParentalControl(new ZUParentalControl.ParentalControlListenerSuccess() {

            @Override
            public void onParentalControlSuccess() {
                ShopActivity.this.superCollection(view);
            }
        });
    }

    private void superCollection(View view) {
        super.onClickCollection(view);
    }

    @Override
    public void onClickLanguageBundle(final View view) {

        // Same gate as onClickSingle, followed by the superclass language-bundle purchase.
        this.showParentalControl(new ZUParentalControl.ParentalControlListenerSuccess() {

            @Override
            public void onParentalControlSuccess() {
                ShopActivity.this.superLanguage(view);
            }
        });
    }

    private void superLanguage(View view) {
        super.onClickLanguageBundle(view);
    }
}
