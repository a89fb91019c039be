package com.valvinor.landlord;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvinor.utils.Common_utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * WeChat login and share results for Lua. The app id is the one wxapi.WXEntryActivity uses.
 */
public class WeixinManager {

	public static final String APP_ID = "YOUR_WX_APP_ID";
	private static IWXAPI api;
	private static int loginLuaCallback = 0;

	public static void regist_weixin(Context context) {
		// Must run before weixin_login, which sends through api.
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	/** Lua's login call: keeps the handler for the auth code and asks WeChat for it. */
	public static void weixin_login(int callback) {
		// Only the latest handler is kept; a second login before the code arrives replaces the
		// first.
		loginLuaCallback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "landlord_login";
		api.sendReq(req);
	}

	/** Hands the login code to the stored Lua handler on the GL thread, then releases it. */
	public static void call_lua_back(final String code) {
		// Copied and cleared before posting, so a later code finds 0 instead of a function already
		// released on the GL thread.
		final int callback = loginLuaCallback;
		loginLuaCallback = 0;
		Log.i("WWW", "weixin code to lua " + callback);
		AppActivity.context.runOnGLThread(() -> {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, code);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		});
	}

	public static void call_LuaGlobalFunction(String json) {
		Common_utils.callLuaFunc("FORJAVA_FUNCTION", json);
	}
}
