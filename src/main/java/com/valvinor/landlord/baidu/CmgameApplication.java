/*
 * Runs SDK setup once per process in onCreate: the DKPlatform application hook runs first, then
 * Mintegral initialization with this application as context.
 */
package com.valvinor.landlord.baidu;

import android.app.Application;

import com.duoku.platform.single.DKPlatform;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		DKPlatform.getInstance().invokeBDInitApplication(this);

		// 初始化MTGSDK
		MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
		Map<String, String> map = sdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID",
				"YOUR_MINTEGRAL_APP_KEY");
		// init receives the configuration map built from the ID and key above.
		sdk.init(map, this);
	}
}
