/*
 * Stand-in for the cocos2d-x Lua bridge. There is no Lua VM here: each call and release is logged
 * with its handle or global function name and its string, so a run or a test can read what Lua got.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	/**
	 * Always 0; the engine returns the Lua function's result.
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "call " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Cocos2dxLuaJavaBridge", "global " + luaFunctionName + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("Cocos2dxLuaJavaBridge", "release " + luaFunctionId);
		return 0;
	}
}
