/*
 * Lists playable products, either all of them or only those in a given language. A tap hands the
 * whole list and the tapped index to ZUPlaylistManager, then casts through Chromecast or opens
 * VideoActivity. Every updatePlaylistData call installs a new adapter and a new click listener on
 * the same list.
 */
package br.com.belvizo.hooplakidz;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belvizo.balboa.activities.ZUPlaylistActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.addons.videoplayer.chromecast.ZUChromecastManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.hooplakidz.adapters.PlaylistAdapter;

import java.util.ArrayList;

public class PlaylistActivity extends ZUPlaylistActivity {

	@Override
	protected ListView getListView() {
		return (ListView) this.findViewById(R.id.pl_listview);
	}

	@Override
	protected void updatePlaylistData(String language) {
		
		ArrayList<ZUProduct> products = null;
		
		// A null or empty language means no filter is applied.
		if (language == null || language.isEmpty())
			products = ZUProductManager.getInstance().playableProducts();
		else
			products = ZUProductManager.getInstance().playableProductsWithLanguage(language);
			
		
		PlaylistAdapter adapter = new PlaylistAdapter(products);
		ListView listView = this.getListView();
		
		listView.setAdapter(adapter);
		
		// The anonymous listener can only capture an effectively final variable, so products is
		// copied into one.
		final ArrayList<ZUProduct> finalProducts = products;
		
		this.getListView().setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The whole product list is passed with the tapped index as the start, rather than
				// the single tapped product.
				ZUPlaylistManager.getInstance().setItems(finalProducts, position);
				
				// isCasting is read at tap time, so a cast session started after the list was
				// built is still used.
				if (ZUChromecastManager.isCasting)
					ZUChromecastManager.loadMediaChromecast(PlaylistActivity.this);
				else {
					Intent intent = new Intent(PlaylistActivity.this, VideoActivity.class);
					PlaylistActivity.this.startActivity(intent);
				}
				
			}
			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupInterface();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MediaPlayer mp = MediaPlayer.create(this, R.raw.enter02);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}

	// region Setups
	
	private void setupInterface() {
		findViewById(R.id.pl_all).setSelected(true);
	}
	
	// endregion
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_playlist;
	}
}
