package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.widget.ListView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;

/**
 * Lists deletable content: the list view and its adapter come from the subclass.
 */
public abstract class ZUDeleteContentActivity extends ZUActivity {

    protected abstract ListView getListView();

    protected abstract ZUDeleteContentAdapter getAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getListView().setAdapter(getAdapter());
    }
}
