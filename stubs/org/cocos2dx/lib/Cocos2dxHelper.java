/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the writable path is the app's files folder;
 * there is no sound engine, so music calls are logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}

	public static void resumeBackgroundMusic() {
		Log.i("Cocos2dxHelper", "resumeBackgroundMusic");
	}
}
