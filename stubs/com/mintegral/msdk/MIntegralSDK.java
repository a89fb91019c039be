/* Stand-in for the Mintegral ad SDK: the SDK object the application initialises with its app id and key. */
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

	private Map<String, String> config;

	public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
		Map<String, String> map = new HashMap<>();
		map.put("appId", appId);
		map.put("appKey", appKey);
		return map;
	}

	public void init(Map<String, String> config, Context context) {
		Log.d("MIntegralSDK", "init " + config + " for " + context.getPackageName());
		this.config = config;
	}

	/** The map init got, null before init: for tests. */
	public Map<String, String> getInitConfigForTests() {
		return config;
	}
}
