/*
 * Tests the WeChat callback activity. A login started through WeixinManager returns as an intent
 * whose code reaches the Lua handle. The handle is then released and the activity finishes. The
 * second test shows that cancelled or denied answers, including those arriving through
 * onNewIntent, call no Lua, and that a successful share calls a global Lua function.
 */
package com.valvinor.landlord.baidu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.valvinor.landlord.WeixinManager;

import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void loginCodeReachesLuaHandleThenReleasesIt() {
		TestApp.start();
		WeixinManager.weixin_login(71);
		// The WeChat API double answers the login by starting WXEntryActivity from the application
		// context.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		String code = answer.getStringExtra(IWXAPI.EXTRA_RESP_CODE);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// Idles so the Lua call posted to the GL thread runs before the check.
		TestApp.idle();
		assertEquals(Arrays.asList("call 71 " + code, "release 71"), TestApp.lua());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void shareOkCallsGlobalOtherAnswersCallNothingAndNewIntentsAreHandled() {
		TestApp.start();
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
				answer(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
		// The activity finishes on its first intent but still takes the later newIntent calls
		// below.
		assertTrue(entry.get().isFinishing());
		entry.newIntent(answer(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_AUTH_DENIED));
		entry.newIntent(answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_USER_CANCEL));
		TestApp.idle();
		// A cancelled login, a denied login and a cancelled share all reach Lua with nothing.
		assertEquals(0, TestApp.lua().size());
		entry.newIntent(answer(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK));
		TestApp.idle();
		assertEquals(Arrays.asList("global FORJAVA_FUNCTION {\"key\":\"share_wx_callback\"}"), TestApp.lua());
	}

	/**
	 * Builds a result intent for the given command type and error code through the API double.
	 */
	private static Intent answer(int type, int errCode) {
		return IWXAPI.responseIntent(RuntimeEnvironment.getApplication(), type, errCode);
	}
}
