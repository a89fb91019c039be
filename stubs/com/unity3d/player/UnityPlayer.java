/*
 * Stand-in for Unity's UnityPlayer: there is no Unity here, so messages to Unity objects are logged.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnityPlayer", object + "." + method + " " + message);
	}
}
