package br.com.belvizo.balboa.addons.videoplayer.chromecast;

import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import com.google.android.gms.cast.CastDevice;

/**
 * The cast session: while a device is connected, videos play on it instead of in VideoActivity.
 */
public class ZUChromecastManager {
	public static boolean isCasting;
	public static CastDevice device;

	/**
	 * Starts the session on that device; null ends it.
	 */
	public static void connect(CastDevice castDevice) {
		device = castDevice;
		isCasting = castDevice != null;
	}

	/**
	 * Loads ZUPlaylistManager's current product on the connected device.
	 */
	public static void loadMediaChromecast(ZUActivity activity) {
		ZUProduct product = ZUPlaylistManager.getInstance().getProduct();
		device.load(product.getProductID(), product.getName());
	}
}
