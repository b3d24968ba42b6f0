/*
 * Adapts a list of playable products to playlist rows, each with a thumbnail, name, language flag
 * and alternating background. It keeps the list it was built with and reads it on each call, so
 * the count and rows follow that list's current contents.
 */
package br.com.belvizo.hooplakidz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.hooplakidz.R;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    private ArrayList<ZUProduct> playable;

    public PlaylistAdapter(ArrayList<ZUProduct> playable) {
        this.playable = playable;
    }

    @Override
    public int getCount() {
        return this.playable.size();
    }

    @Override
    public Object getItem(int position) {
        return this.playable.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ZUProduct product = (ZUProduct)this.getItem(position);
        Context context = parent.getContext();

        // A row is inflated only when no recycled one is passed. Each field is set again below
        // because a recycled row still holds the previous product's values.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_playlist, null);
        }

        ImageView thumb = (ImageView) convertView.findViewById(R.id.pl_thumb);
        // Thumbnail drawable named pl_th_ plus the product's assets value; the id is 0 if no such
        // drawable exists.
        int id = context.getResources().getIdentifier("pl_th_" + product.getAssets(), "drawable", context.getPackageName());
        thumb.setImageResource(id);

        TextView title = (TextView) convertView.findViewById(R.id.pl_title);
        title.setText(product.getName());

        RelativeLayout bgRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.pl_row_bg);

        // Even positions get pl_bg1 and odd ones pl_bg2, so adjacent rows always differ.
        if (position % 2 == 0) {

            bgRelativeLayout.setBackgroundResource(R.drawable.pl_bg1);
        }
        else {

            bgRelativeLayout.setBackgroundResource(R.drawable.pl_bg2);
        }

        ImageView flag = (ImageView) convertView.findViewById(R.id.pl_lang);
        // Only the exact code "es" gives the Spanish flag; any other value, including "ES", gives
        // the English one.
        if (product.getCollection().getLanguage().equals("es")) {

            flag.setImageResource(R.drawable.pl_lang_spanish);
        }
        else{

            flag.setImageResource(R.drawable.pl_lang_english);
        }

        return convertView;
    }

}
