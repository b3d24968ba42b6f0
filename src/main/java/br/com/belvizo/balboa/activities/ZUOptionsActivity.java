/*
 * Options screen base. onCreate puts the subclass's app name in the title and wires the delete
 * button to the app's DeleteActivity. externalLinkClickListener builds listeners that open a URL
 * in an outside app.
 */
package br.com.belvizo.balboa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.support.ZUFinder;

/**
 * Options screen: the app's name, outside links and the way to the app's DeleteActivity.
 */
public abstract class ZUOptionsActivity extends ZUActivity {

    protected abstract String getAppName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, so the ZUFinder lookups below must come after it.
        super.onCreate(savedInstanceState);

        ((TextView) ZUFinder.findViewById(this, R.id.op_title)).setText(getAppName());
        ZUFinder.findViewById(this, R.id.op_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(appScreen("DeleteActivity"));
            }
        });
    }

    public View.OnClickListener externalLinkClickListener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is handed to whatever app handles ACTION_VIEW for that URI. If no app
                // does, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };
    }
}
