/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): its answer callback, a JSON string. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
