/* Stand-in for the Mintegral ad SDK: builds the parameters of a report request. */
package com.mintegral.msdk.base.common.e;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {

	public static Map<String, String> a(String data, Context context, String unitId) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("package_name", context.getPackageName());
		params.put("unit_id", unitId);
		params.put("data", data);
		return params;
	}
}
