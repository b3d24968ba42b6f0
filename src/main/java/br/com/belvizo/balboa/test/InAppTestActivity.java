/*
 * Shows a test list of products, collections or promos, painting each row green when it counts as
 * purchased and red when it does not, and lets a tap simulate a purchase. The listType field picks
 * the data source, and every adapter call and position helper switches on it. The three onClick
 * handlers change listType and then call notifyDataSetChanged so the adapter queries the managers
 * again. Each position helper casts the adapter's item to the type that matches listType, so the
 * helpers and TestAdapter.getItem must keep the same index-to-type mapping.
 */
package br.com.belvizo.balboa.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.balboa.support.ZUFinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppTestActivity extends ZUActivity {

	private ListView listView;
	/**
	 * The values are 0 for products, 1 for collections and 2 for promos. Any other value makes
	 * getCount return 0, so the list shows empty.
	 */
	private int listType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.listView = (ListView) ZUFinder.findViewById(this, R.id.listView);
		this.listView.setAdapter(new TestAdapter());
		
		this.listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The option's index arrives as which: 0 runs testPurchase and 1 runs
				// testDownload. position is final so that this inner listener can read it.
				CharSequence[] options = {"Testar Compra", "Testar Download"};
				AlertDialog.Builder builder = new AlertDialog.Builder(InAppTestActivity.this);
				builder.setTitle("Escolha:");
				builder.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0)
							InAppTestActivity.this.testPurchase(InAppTestActivity.this.getProductIDWithPosition(position));
						
						if (which == 1)
							InAppTestActivity.this.testDownload(InAppTestActivity.this.getProductIDWithPosition(position));
					}
				});
				builder.show();
				
			}
			
		});
		
	}
	
	/**
	 * Returns an empty string when listType is outside 0 to 2. The cast throws if the adapter's
	 * item is not the type that matches listType.
	 */
	public String getTitleWithPosition(int position) {
		String title = "";
		switch (this.listType) {
		case 0:
			title = ((ZUProduct) this.listView.getAdapter().getItem(position)).getName(); break;
		case 1:
			title = ((ZUCollection) this.listView.getAdapter().getItem(position)).getName(); break;
		case 2:
			title = ((ZUPromo) this.listView.getAdapter().getItem(position)).getTitle(); break;
		default: break;
		}
		return title;
	}
	
	public boolean isItemCompradoWithPosition(int position) {
		String productID = "";
		switch (this.listType) {
		case 0:
			productID = ((ZUProduct) this.listView.getAdapter().getItem(position)).getProductID(); break;
		case 1:
			productID = ((ZUCollection) this.listView.getAdapter().getItem(position)).getCollectionID(); break;
		case 2:
			productID = ((ZUPromo) this.listView.getAdapter().getItem(position)).getPromoID(); break;
		default: break;
		}
		
		// When listType is out of range, the purchase check receives the empty id.
		return ((ZUProductManager) ZUProductManager.getInstance()).checkPurchaseWithProductID(productID);
	}
	
	public String getProductIDWithPosition(int position) {
		String productID = "";
		switch (this.listType) {
		case 0:
			productID = ((ZUProduct) this.listView.getAdapter().getItem(position)).getProductID(); break;
		case 1:
			productID = ((ZUCollection) this.listView.getAdapter().getItem(position)).getCollectionID(); break;
		case 2:
			productID = ((ZUPromo) this.listView.getAdapter().getItem(position)).getPromoID(); break;
		default: break;
		}
		
		return productID;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.inapptest_activity;
	}

	/**
	 * Marks the product as activated and redraws the list so the row's colour picks up the new
	 * purchase state.
	 */
	private void testPurchase(String productID) {
		((ZUProductManager) ZUProductManager.getInstance()).activateProductWithID(productID, false);
		((TestAdapter) this.listView.getAdapter()).notifyDataSetChanged();
	}

	private void testDownload(String productID) {
		this.listView.deferNotifyDataSetChanged();
	}
	
	/**
	 * Each of these handlers only switches the source. The adapter holds no data, so notifying it
	 * is enough to reload the list.
	 */
	public void onClickInApps(View v) {
		this.listType = 0;
		((TestAdapter) this.listView.getAdapter()).notifyDataSetChanged();
	}
	
	public void onClickColecoes(View v) {
		this.listType = 1;
		((TestAdapter) this.listView.getAdapter()).notifyDataSetChanged();
	}
	
	public void onClickPromos(View v) {
		this.listType = 2;
		((TestAdapter) this.listView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Reads the outer listType directly and keeps no copy of the data, so every call asks the
	 * managers for current values.
	 */
	private class TestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			switch (listType) {
			case 0:
				count = ZUProductManager.getInstance().totalProductsWithFreeProducts(false);
				break;
			case 1:
				count = ZUProductManager.getInstance().getCollections().size();
				break;
			case 2:
				// The count is the sum of both promo collections. getItem merges them into one
				// LinkedHashMap: regular promos come first in their iteration order, then legacy
				// ones. For example, objects {a, b} and legacy {c} give positions 0=a, 1=b, 2=c. A
				// legacy key equal to a regular key replaces that value but keeps its first
				// position.
				count = ZUPromoManager.getInstance().getObjects().size() + ZUPromoManager.getInstance().getLegacyObjects().size();
				break;
			default: count = 0;
			}
			
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			switch (listType) {
			case 0:
				item = ZUProductManager.getInstance().getObjects().get(position);
				break;
			case 1:
				item = ZUProductManager.getInstance().getCollections().get(position);
				break;
			case 2:
				Map<String, ZUPromo> map = new LinkedHashMap<String, ZUPromo>();
				map.putAll(ZUPromoManager.getInstance().getObjects());
				map.putAll(ZUPromoManager.getInstance().getLegacyObjects());
				// The merged list is rebuilt on every call, so each promo row drawn repeats the
				// merge.
				item = new ArrayList<ZUPromo>(map.values()).get(position);
				break;
			default: break;
			}
			
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is. A new row is inflated with the application context
			// and no parent.
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(ZUApplication.getContext());
				v = inflater.inflate(R.layout.inapptest_list_item, null);
			}
			
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(getTitleWithPosition(position));
			
			TextView productID = (TextView) v.findViewById(R.id.productID);
			productID.setText(getProductIDWithPosition(position));
			
			// Both branches set all three colours, so a recycled row never keeps the colours of
			// the item it showed before.
			if (isItemCompradoWithPosition(position)) {
				v.setBackgroundColor(Color.GREEN);
				title.setTextColor(Color.BLACK);
				productID.setTextColor(Color.BLACK);
			} else {
				v.setBackgroundColor(Color.RED);
				title.setTextColor(Color.WHITE);
				productID.setTextColor(Color.WHITE);
			}
			
			return v;
		}
		
	}
}
