/* Stand-in for the Getui push SDK's mobile network detector (singleton). */
package com.igexin.push.address;

public class MobileDetector extends Detector {
	private static MobileDetector instance;

	private MobileDetector() {
	}

	public static synchronized MobileDetector getInstance() {
		if (instance == null) {
			instance = new MobileDetector();
		}
		return instance;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.MOBILE;
	}
}
