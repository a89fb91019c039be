/* Stand-in for the Mintegral ad SDK: the network type (0 none, 2/3/4/5 for 2G to 5G mobile, 9 wifi) and its name. */
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class c {

	@SuppressWarnings("deprecation")
	public static int q(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 9;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 5;
			default:
				return 3;
		}
	}

	public static String a(Context context, int netType) {
		switch (netType) {
			case 0:
				return "none";
			case 9:
				return "wifi";
			case 2:
			case 3:
			case 4:
			case 5:
				return netType + "g";
			default:
				return "unknown";
		}
	}
}
