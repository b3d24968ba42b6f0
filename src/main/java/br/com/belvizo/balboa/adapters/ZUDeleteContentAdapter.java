/*
 * List adapter over products whose local content can be deleted. It keeps the caller's list by
 * reference, so a delete also removes the product from that list. Subclasses build the rows and
 * attach deleteContentListener to each row's delete control.
 */
package br.com.belvizo.balboa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;

/**
 * Rows of products whose local content can be deleted; subclasses build the rows.
 */
public abstract class ZUDeleteContentAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private ArrayList<ZUProduct> products;

    public ZUDeleteContentAdapter(Context context, ArrayList<ZUProduct> products) {
        this.context = context;
        this.products = products;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so after a delete the rows that follow get new IDs.
        return position;
    }

    /** Deletes the product's downloaded files and drops its row. */
    public View.OnClickListener deleteContentListener(final ZUProduct product) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The files are deleted first. remove then drops the first product in the list
                // that equals this one, and notifyDataSetChanged redraws the list with one row
                // fewer.
                product.deleteLocalContent();
                products.remove(product);
                notifyDataSetChanged();
            }
        };
    }
}
