/* Stand-in for the Getui push SDK's core actions: logs and keeps each xfr list reset request. */
package com.igexin.push.core.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CoreAction {
	private static CoreAction instance;
	public final List<Boolean> xfrListResets = new ArrayList<>();

	public static synchronized CoreAction getInstance() {
		if (instance == null) {
			instance = new CoreAction();
		}
		return instance;
	}

	public void resetXfrList(boolean updateCmAddress) {
		Log.d("CoreAction", "resetXfrList " + updateCmAddress);
		xfrListResets.add(updateCmAddress);
	}
}
