/*
 * Arranges product views into a LinearLayout grid. With one row the views are added directly side
 * by side. Otherwise each row is a wrap-content child LinearLayout, and the views are dealt into
 * rows in list order, each row filled before the next. On a tablet the stacked rows are centered
 * horizontally only; elsewhere they are centered both ways.
 */
package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.belvizo.balboa.R;

import java.util.ArrayList;

/**
 * rows is the row count. 1.0 gives one horizontal row; any other value gives a
 * vertical stack of that many rows.
 */
public class ZUProductListView extends LinearLayout {

    private ZUProductListView(Context context) {
        super(context);
    }

    public ZUProductListView(Context context, ArrayList<ZUProductView> views, double rows) {
        this(context, null, views, rows);
    }

    public ZUProductListView(Context context, AttributeSet set, ArrayList<ZUProductView> views, double rows) {
        this(context, set, 0, views, rows);
    }

    public ZUProductListView(Context context, AttributeSet set, int defaultStyle, ArrayList<ZUProductView> views, double rows) {
        super(context, set, defaultStyle);

        if(rows == 1.0) {
            setOrientation(HORIZONTAL);

            for(View view : views) {
                addView(view);
            }
        } else {
            setOrientation(VERTICAL);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                setGravity(Gravity.CENTER);
            }

            // Rows fill to this size in order, so the last rows can be short or empty: 4 views in
            // 3 rows gives ceil(4/3)=2 per row, with views 0-1 in the first row, 2-3 in the second
            // and none in the third.
            int numberOfViewsPerRow = (int)Math.ceil(views.size() / rows);

            ArrayList<LinearLayout> layouts = new ArrayList<>();
            // Comparing the int counter with a double makes ceil(rows) row layouts, for example
            // three for 2.5.
            for(int i = 0; i < rows; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                layouts.add(linearLayout);
            }

            int currentLayout = 0;
            for(int i = 0; i < views.size(); i++) {
                // Moves to the next row each time the count of placed views reaches a multiple of
                // the row size; index 0 is excluded so the first view stays in row 0.
                if(i != 0 && i % numberOfViewsPerRow == 0) {
                    currentLayout++;
                }

                layouts.get(currentLayout).addView(views.get(i));
            }

            for(LinearLayout linearLayout : layouts) {
                addView(linearLayout);
            }
        }
    }
}
