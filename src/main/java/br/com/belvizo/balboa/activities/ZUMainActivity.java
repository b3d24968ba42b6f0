/*
 * Home screen base that refreshes itself whenever it comes back and opens the app's other screens.
 * On a return from another screen, Android runs onRestart before onResume, so loadCollection
 * always runs before openShopOnResume. Lib fragments are laid over the whole content area by
 * openFragment and removed together by closeFragments. openVideo loads the playlist before it
 * starts the video screen.
 */
package br.com.belvizo.balboa.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;

/**
 * Home screen base. Opens the app's own screens by class name in the app's package.
 */
public abstract class ZUMainActivity extends ZUActivity {

    public abstract void openShopOnResume();

    public abstract void onClickCollection(View v);

    public abstract void onClickLanguage(View v);

    public abstract void loadCollection();

    @Override
    public void onResume() {
        super.onResume();
        openShopOnResume();
    }

    /**
     * Back from another screen (shop, delete), the cards show the products' current state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadCollection();
    }

    /**
     * Adding into android.R.id.content puts the fragment over the whole screen, above the layout.
     * With shouldAddToBackStack the back button pops it; otherwise only closeFragments removes it.
     */
    protected void openFragment(Fragment fragment, String tag, boolean shouldAddToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag);
        if (shouldAddToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void closeFragments() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This removes every fragment the manager holds, not only those openFragment added, all in
        // one transaction. commitAllowingStateLoss lets it run after the state is saved, but then
        // the removal can be lost if the activity is recreated.
        for (Fragment fragment : manager.getFragments())
            transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    protected void openShop(ZUProduct product) {
        // The product travels as the Parcelable extra "product". ZUShopActivity reads it back in
        // onCreate and also hands it to its billing fragment.
        startActivity(appScreen("ShopActivity").putExtra("product", product));
    }

    public void openVideo(ZUProduct product) {
        // The playlist must be set before the screen starts, because ZUVideoActivity reads
        // ZUPlaylistManager in its onCreate.
        ZUPlaylistManager.getInstance().setItems(product);
        startActivity(appScreen("VideoActivity"));
    }

    public void onClickPlaylist(View v) {
        startActivity(appScreen("PlaylistActivity"));
    }

    public void onClickOptions(View v) {
        startActivity(appScreen("OptionsActivity"));
    }
}
