/*
 * Checks that the application, which Robolectric creates before the test, initialised Mintegral
 * with the app id and key asserted here. The values are read back from the SDK's recorded init
 * config.
 */
package com.valvinor.landlord.baidu;

import static org.junit.Assert.assertEquals;

import com.mintegral.msdk.out.MIntegralSDKFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CmgameApplicationTest {

	@Test
	public void initsMintegralWithItsAppIdAndKey() {
		Map<String, String> config = MIntegralSDKFactory.getMIntegralSDK().getInitConfigForTests();
		assertEquals("YOUR_MINTEGRAL_APP_ID", config.get("appId"));
		assertEquals("YOUR_MINTEGRAL_APP_KEY", config.get("appKey"));
	}
}
