/*
 * Fills in the base options screen: it supplies the app name from resources, wires op_more to an
 * external link through the base class's externalLinkClickListener, and plays the enter sound on
 * every resume.
 */
package br.com.belvizo.hooplakidz;

import android.media.MediaPlayer;
import android.os.Bundle;

import br.com.belvizo.balboa.activities.ZUOptionsActivity;
import br.com.belvizo.balboa.support.ZUFinder;

public class OptionsActivity extends ZUOptionsActivity {
	@Override
	protected String getAppName() {
		return this.getResources().getString(R.string.app_name);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupInterface();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MediaPlayer mp = MediaPlayer.create(this, R.raw.enter02);
		// The player is released once the sound finishes, so each resume does not leave a player
		// open.
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}
	
	// region Setups
	
	private void setupInterface() {
		ZUFinder.findViewById(this, R.id.op_more).setOnClickListener(this.externalLinkClickListener("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
	}
	
	// endregion
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_options;
	}
}
