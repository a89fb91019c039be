/* Stand-in for the Getui push SDK's Wi-Fi network detector (singleton). */
package com.igexin.push.address;

import android.util.Log;

public class WifiDetector extends Detector {
	private static WifiDetector instance;

	private WifiDetector() {
	}

	public static synchronized WifiDetector getInstance() {
		if (instance == null) {
			instance = new WifiDetector();
		}
		return instance;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.WIFI;
	}

	/** The pool is the detect threads'; this stand-in has none, so it stops the detect state. */
	public void resetPool() {
		Log.d("WifiDetector", "resetPool");
		stopDetect();
	}
}
