/*
 * Supplies a product's playlist thumbnail: the drawable named pl_th_ plus its assets value, or 0
 * when none exists.
 */
package br.com.belvizo.hooplakidz;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

public class VideoActivity extends ZUVideoActivity {

    @Override
    public int getImageResouce(ZUProduct product) {

        return this.getResources().getIdentifier("pl_th_" + product.getAssets(), "drawable", this.getPackageName());
    }
}
