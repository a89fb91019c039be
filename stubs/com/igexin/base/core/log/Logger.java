/* Stand-in for the Getui push SDK's logger: writes each line to android.util.Log. */
package com.igexin.base.core.log;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.d("Logger", msg);
	}
}
