/* Stand-in for the WeChat open SDK (sign-in and sharing through the WeChat app): makes the API object. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		Log.i("WXAPIFactory", "createWXAPI " + appId);
		return new IWXAPI(context, appId);
	}
}
