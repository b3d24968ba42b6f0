/*
 * Home screen that shows the products of one collection in the current language and lets the user
 * switch between collection 1 and 2 and between English and Spanish. chosenCollection and
 * isComingBackFromShop are static, so they survive when the activity is recreated.
 * Application.mLanguage holds the language shared with the rest of the app. Every change ends in
 * loadCollection, which rebuilds the product rows from those two values. The language panel slides
 * up over a dimmed overlay and slides down using the fadeout field, so setupInterface must create
 * that field before slideDownAnimation runs.
 */
package br.com.belvizo.hooplakidz;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUIntroActivity;
import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import java.util.Iterator;
import java.util.List;

public class MainActivity extends ZUMainActivity {
    /**
     * This flag flips on each qualifying resume, so the promo opens on every second one. It starts
     * true, so the first qualifying resume only flips it.
     */
    private static boolean isComingBackFromShop = true;
    /**
     * This value is 0 until setupInterface first runs, then 1 or 2. It is matched against
     * ZUCollection.getOrder().
     */
    private static int chosenCollection;
    /**
     * slideDownAnimation reads whether this animation has started or ended to avoid restarting it
     * mid-play.
     */
    private Animation fadeout;

    @Override
    public void openShopOnResume() {
        // This is true when there is no intro or the intro has already played.
        boolean pushedThroughIntro = !(ZUConfigManager.getInstance().hasIntro() && !ZUIntroActivity.hasPlayedIntro);

        // Trace: the flag starts true, so one resume sets it false and shows nothing, and the next
        // resume sets it true and opens PromoActivity. openShop sets the flag true, so the resume
        // after returning from the shop skips the promo.
        if (pushedThroughIntro && ZUProductManager.getInstance().shouldShowPromo()) {
            if (isComingBackFromShop) {
                isComingBackFromShop = false;
            } else {
                isComingBackFromShop = true;
                startActivity(new Intent(this, PromoActivity.class));
            }
        }
    }

    @Override
    protected void openFragment(Fragment fragment, String tag, boolean shouldAddToBackStack) {
        // Empty
    }

    @Override
    protected void openShop(ZUProduct product) {
        isComingBackFromShop = true;
        super.openShop(product);
    }

    @Override
    public void onClickCollection(View v) {
        // Tapping the already selected collection does nothing.
        if(!v.isSelected()) {
            findViewById(R.id.hm_col1).setSelected(false);
            findViewById(R.id.hm_col2).setSelected(false);
            v.setSelected(true);

            TextView chosenLang = (TextView) findViewById(R.id.hm_col_icon);

            // The value flips between 1 and 2 no matter which view was tapped. This relies on
            // there being exactly two collection buttons and on the selected check above.
            if (chosenCollection == 1) {
                chosenCollection = 2;
            } else {
                chosenCollection = 1;
            }
            if (chosenLang != null) {
                String lang = getResources().getString(R.string.home_lang);
                // home_lang is a format string that takes the collection number.
                chosenLang.setText(String.format(lang, chosenCollection));
            }
            loadCollection();
        }
    }

    @Override
    public void onClickLanguage(View v) {
        String textLang = ((TextView) v).getText().toString();
        // The tapped button's text decides the language: text equal to playlist_es means "es", and
        // anything else means "en".
        String newLanguage = textLang.equals(getResources().getString(R.string.playlist_es)) ? "es" : "en";

        if(!newLanguage.equals(Application.mLanguage)) {

            // Because newLanguage differs from the current one, flipping the current value yields
            // newLanguage. The label is set here without the " ▼" suffix that setupInterface adds.
            if (!Application.mLanguage.equals("es")) {
                Application.mLanguage = "es";
                String s = getResources().getString(R.string.playlist_es);
                ((TextView) findViewById(R.id.hm_chosen_language)).setText(s);
            } else {
                Application.mLanguage = "en";
                String s = getResources().getString(R.string.playlist_en);
                ((TextView) findViewById(R.id.hm_chosen_language)).setText(s);
            }

            loadCollection();
            slideDownAnimation();
        }
    }

    /**
     * Toggles the language panel. A GONE overlay means the panel is closed and slides it up; any
     * other visibility slides it down. The fade-in listener makes the overlay visible as its
     * animation begins.
     */
    public void onClickSelectLanguage(View v) {
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hm_black_alpha);
        final Animation fadein = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadein.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        if(relativeLayout.getVisibility() == View.GONE) {

            final LinearLayout languageContainer = (LinearLayout) findViewById(R.id.hm_lang_container);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            slideUp.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The overlay fade-in and both language buttons appear as soon as the slide-up
                    // begins.
                    relativeLayout.startAnimation(fadein);
                    languageContainer.findViewById(R.id.hm_lang_en).setVisibility(View.VISIBLE);
                    languageContainer.findViewById(R.id.hm_lang_es).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            languageContainer.startAnimation(slideUp);

        } else {
            slideDownAnimation();
        }
    }

    public void onClickCloseLanguage(View v) {
        slideDownAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupInterface();
    }

    @Override
    public void onResume() {
        super.onResume();

        MediaPlayer mp = MediaPlayer.create(this, R.raw.enter02);
        // A new player is created on each resume and released by the method reference when the
        // sound ends.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The exit sound is played when the activity stops. Its player is also released on
        // completion.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.exit02);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    // region Setups

    private void setupInterface() {
        // The value is normalised for the first setup: 0 (never set) or 1 becomes 1, and any other
        // value becomes 2. The matching button is marked selected.
        if(chosenCollection != 1 && chosenCollection != 0) {
            chosenCollection = 2;
            findViewById(R.id.hm_col2).setSelected(true);
        } else {
            chosenCollection = 1;
            findViewById(R.id.hm_col1).setSelected(true);
        }

        if (Application.mLanguage.equals("es")) {
            String s = getResources().getString(R.string.playlist_es);
            String arrow = s + " \u25bc";
            ((TextView) findViewById(R.id.hm_chosen_language)).setText(arrow);
        }
        else {
            String s = getResources().getString(R.string.playlist_en);
            String arrow = s + " \u25bc";
            ((TextView) findViewById(R.id.hm_chosen_language)).setText(arrow);
        }

        TextView col_lang = (TextView) findViewById(R.id.hm_col_icon);
        if (col_lang != null) {
            col_lang.setText(getResources().getString(R.string.home_lang, chosenCollection));
        }

        // This must be assigned before any slideDownAnimation call, which dereferences the field.
        fadeout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        loadCollection();
    }

    @Override
    public void loadCollection() {
        // The last collection whose order equals chosenCollection wins. If none matches,
        // collection stays null and is passed to productsWithCollection as is.
        Iterator<ZUCollection> iterator = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage).iterator();

        ZUCollection collection = null;

        while (iterator.hasNext()) {
            ZUCollection zuCollection = iterator.next();

            if (zuCollection.getOrder() == chosenCollection)
                collection = zuCollection;
        }

        List<ZUProduct> products = ZUProductManager.getInstance().productsWithCollection(collection);

        LinearLayout videosContainer = (LinearLayout) findViewById(R.id.hm_videos_container);
        videosContainer.removeAllViews();

        LinearLayout videoContainer2 = (LinearLayout) findViewById(R.id.hm_videos_container2);

        // For 5 products half is 2. The odd branch puts orders 0 to 2 in the top row and 3 to 4 in
        // the second. For 6 products half is 3, so orders 0 to 2 go on top and 3 to 5 below. Both
        // results assume orders run from 0.
        int half = products.size() / 2;
        if (videoContainer2 != null)
            videoContainer2.removeAllViews();

        HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.hm_horizontal_scroll);

        // This local animation is separate from the fadeout field, so the state that
        // slideDownAnimation checks is not affected.
        final Animation fadeout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeout.setDuration(1200);
        hScrollView.startAnimation(fadeout);
        // The scroll position is reset to the left edge after the rows are replaced.
        hScrollView.fullScroll(View.FOCUS_LEFT);

        for (ZUProduct product : products) {
            ZUProductView productView = new ProductView(this, product);
            // Taps on a product go to openVideo, or to the overridden openShop, which also sets
            // isComingBackFromShop.
            productView.onProductClickListener = new ZUProductView.OnProductClickListener() {
                @Override
                public void openVideoWithProduct(ZUProduct product) {
                    MainActivity.this.openVideo(product);
                }

                @Override
                public void openShopWithProduct(ZUProduct product) {
                    MainActivity.this.openShop(product);
                }
            };

            // Split the products between both rows when the layout has a second container
            if (videoContainer2 == null)
                videosContainer.addView(productView);
            else {
                if (products.size() % 2 != 0) {
                    if (product.getOrder() <= half)
                        videosContainer.addView(productView);
                    else
                        videoContainer2.addView(productView);
                } else {
                    if (product.getOrder() < half)
                        videosContainer.addView(productView);
                    else
                        videoContainer2.addView(productView);
                }
            }
        }

        Animation fadein = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadein.setDuration(1200);
        hScrollView.startAnimation(fadein);
    }

    private void slideDownAnimation() {

        // This runs only when the shared fadeout is not currently playing, so repeated taps do not
        // restart a slide-down in progress.
        if(fadeout.hasEnded() || !fadeout.hasStarted()) {

            final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hm_black_alpha);

            fadeout.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // set the view's visibility to GONE once the animation has ended
                    relativeLayout.setVisibility(View.GONE);
                }
            });

            final LinearLayout languageContainer = (LinearLayout) findViewById(R.id.hm_lang_container);

            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            slideDown.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The overlay fades out together with the slide. Its end listener sets the
                    // overlay to GONE, so the next onClickSelectLanguage slides the panel up
                    // again.
                    relativeLayout.startAnimation(fadeout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The language buttons are hidden only after the slide has finished.
                    languageContainer.findViewById(R.id.hm_lang_en).setVisibility(View.GONE);
                    languageContainer.findViewById(R.id.hm_lang_es).setVisibility(View.GONE);
                }
            });
            languageContainer.startAnimation(slideDown);
        }
    }

    // endregion

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

}
