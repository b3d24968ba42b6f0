/*
 * Binds each product in the delete list to a row showing its playlist thumbnail, name, language
 * flag and a delete button, reusing a recycled row when one is given. Rows alternate between two
 * background colours by position. The button's click handling comes from the superclass's
 * deleteContentListener for that row's product.
 */
package br.com.belvizo.hooplakidz.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ZUFinder;
import br.com.belvizo.hooplakidz.R;

import java.util.ArrayList;

public class DeleteListAdapter extends ZUDeleteContentAdapter {

    public DeleteListAdapter(Context context, ArrayList<ZUProduct> products) {
        super(context, products);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ZUProduct product = (ZUProduct)getItem(position);

        if (convertView == null) {

            // Only a missing row is inflated. A recycled row is fully rebound below, so every
            // field must be set on every call.
            convertView = inflater.inflate(R.layout.row_delete, null);
        }

        int id = context.getResources().getIdentifier("pl_th_" + product.getAssets(), "drawable", context.getPackageName());

        ImageView thumb = (ImageView) ZUFinder.findViewById(convertView, R.id.del_thumb);
        thumb.setImageResource(id);

        TextView title = (TextView) ZUFinder.findViewById(convertView, R.id.del_title);
        title.setText(product.getName());

        RelativeLayout bgRelativeLayout = (RelativeLayout) ZUFinder.findViewById(convertView, R.id.del_row_bg);

        // Even positions get pl_row_bg_1 and odd ones pl_row_bg_2, so rows 0, 1 and 2 show colours
        // 1, 2 and 1.
        if (position % 2 == 0) {

            bgRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.pl_row_bg_1));
        } else {

            bgRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.pl_row_bg_2));
        }

        ImageButton delete = (ImageButton) ZUFinder.findViewById(convertView, R.id.del_button);
        // Set on each bind so a recycled button acts on the product now shown, not the one it held
        // before.
        delete.setOnClickListener(deleteContentListener(product));

        ImageView flag = (ImageView) ZUFinder.findViewById(convertView, R.id.del_lang);
        // The code "es" shows the Spanish flag, and any other value shows the English one.
        if (product.getCollection().getLanguage().equals("es")) {

            flag.setImageDrawable(context.getResources().getDrawable(R.drawable.pl_lang_spanish));
        }
        else{

            flag.setImageDrawable(context.getResources().getDrawable(R.drawable.pl_lang_english));
        }

        return convertView;
    }
}
