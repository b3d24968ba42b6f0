/*
 * Points the base delete screen at del_listview and a DeleteListAdapter over the downloaded
 * products. It hides the "no content" label when at least one product is downloaded.
 */
package br.com.belvizo.hooplakidz;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belvizo.balboa.activities.ZUDeleteContentActivity;
import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUFinder;
import br.com.belvizo.hooplakidz.adapters.DeleteListAdapter;

public class DeleteActivity extends ZUDeleteContentActivity {
	@Override
	protected ListView getListView() {
		return (ListView) ZUFinder.findViewById(this, R.id.del_listview);
	}
	
	@Override
	protected ZUDeleteContentAdapter getAdapter() {
		return new DeleteListAdapter(this, ZUProductManager.getInstance().downloadedProducts());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView noContent = (TextView) ZUFinder.findViewById(this, R.id.del_no_content);
		// downloadedProducts() is queried again here, apart from the call in getAdapter. When the
		// list is empty, the label keeps the visibility the layout gave it.
		if (!ZUProductManager.getInstance().downloadedProducts().isEmpty())
			noContent.setVisibility(View.GONE);
	}
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_delete;
	}
}
