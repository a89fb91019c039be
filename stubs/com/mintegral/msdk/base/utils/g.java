/* Stand-in for the Mintegral ad SDK: its log. */
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class g {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
