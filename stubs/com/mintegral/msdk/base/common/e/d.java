/*
 * Stand-in for the Mintegral ad SDK: its HTTP requests. The ad server can't be had: a request is not sent,
 * it is kept (the last one, in a.lastUrl and a.lastParams, for tests) and answered at once as done.
 */
package com.mintegral.msdk.base.common.e;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class d {

	public static class a {

		public static volatile String lastUrl;
		public static volatile Map<String, String> lastParams;

		public a(Context context) {
			Log.d("a", "request for " + context.getPackageName());
		}

		/** Readies the request (nothing to ready here). */
		public void c() {
			Log.d("a", "ready");
		}

		public void b(String url, Map<String, String> params, b callback) {
			Log.d("a", "kept, not sent: " + url + " " + params);
			lastUrl = url;
			lastParams = params;
			if (callback != null) {
				callback.a("kept, not sent");
			}
		}
	}

	/** The answer to a request: a on success, b with the error on failure. */
	public interface b {

		void a(String message);

		void b(String message);
	}
}
