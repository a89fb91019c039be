package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvinor.channel.SDKInterfaceManager;
import com.valvinor.landlord.SDKInterfaceImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test support: starts AppActivity as MainActivity hands over to it, and reads what Lua was sent. */
public class TestApp {

	/** Registers the channel as MainActivity does, starts AppActivity and runs its posted work. */
	public static ActivityController<AppActivity> start() {
		// Registered before AppActivity is built, in the same order as MainActivity.
		SDKInterfaceManager.setInterfaceImpl(new SDKInterfaceImpl());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Runs the work that setup posted to the main looper before the test goes on.
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Lua bridge stand-in's log lines: "call <handle> <string>", "global <name> <string>", "release <handle>". */
	public static List<String> lua() {
		// Each call returns a new list, so a list taken earlier does not grow with later lines.
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
