/* Stand-in for the Getui push SDK's address settings: the cm address in use, the configured xfr
 * addresses and the backup xfr addresses, as plain static state. */
package com.igexin.push.config;

import android.util.Log;

public class SDKUrlConfig {
	public static String[] XFR_ADDRESS_BAK = {"socket://xfr-bak1.push.invalid:5224", "socket://xfr-bak2.push.invalid:5224"};
	private static String[] xfrAddress = {"socket://xfr1.push.invalid:5224", "socket://xfr2.push.invalid:5224"};
	private static String cmAddress = "";

	public static String getCmAddress() {
		return cmAddress;
	}

	public static void setCmAddress(String address) {
		Log.d("SDKUrlConfig", "setCmAddress " + address);
		cmAddress = address;
	}

	public static String[] getXfrAddress() {
		return xfrAddress;
	}

	public static void setXfrAddress(String[] addresses) {
		Log.d("SDKUrlConfig", "setXfrAddress " + addresses.length + " addresses");
		xfrAddress = addresses;
	}

	public static boolean realXfrListIsOnly() {
		return xfrAddress.length == 1;
	}
}
