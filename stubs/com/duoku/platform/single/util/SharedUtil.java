/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): its key-value store, kept in
 * the SharedPreferences file "dk_shared". */
package com.duoku.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedUtil {

	private final SharedPreferences prefs;

	private SharedUtil(Context context) {
		prefs = context.getSharedPreferences("dk_shared", Context.MODE_PRIVATE);
	}

	public static SharedUtil getInstance(Context context) {
		return new SharedUtil(context);
	}

	public void saveString(String key, String value) {
		Log.i("SharedUtil", "saveString " + key + " = " + value);
		prefs.edit().putString(key, value).apply();
	}
}
