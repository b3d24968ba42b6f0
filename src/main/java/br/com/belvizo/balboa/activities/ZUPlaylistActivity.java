package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Lists the playable products; the filter tabs (all, English, Spanish) carry their language as tag.
 */
public abstract class ZUPlaylistActivity extends ZUActivity {

    protected abstract ListView getListView();

    /**
     * A null or empty language lists all playable products.
     */
    protected abstract void updatePlaylistData(String language);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updatePlaylistData(null);
    }

    /**
     * Selects the tapped tab only and lists its language (no tag: all).
     */
    public void onClickFilter(View view) {
        ViewGroup tabs = (ViewGroup) view.getParent();
        for (int i = 0; i < tabs.getChildCount(); i++)
            tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == view);
        updatePlaylistData((String) view.getTag());
    }
}
