/*
 * Follows Android's own launch route. It resolves the launcher intent through the package manager,
 * builds that activity, advances the main looper one second, and builds whatever activity was
 * started next. It then prints every captured log line, the activity left in front, and that
 * activity's content view tree.
 */
package com.valvinor.landlord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app the way Android does and prints what happens (README: the start command). Not a
 * test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== application: " + app.getClass().getName());
		// The package manager resolves this intent from the launcher entry in the manifest.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = start(launch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(front).getNextStartedActivity();
		// Only one hop is followed. If the first activity started nothing, it stays in front.
		if (next != null) {
			front = start(next);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("log " + item.tag + ": " + item.msg);
		}
		System.out.println("== in front: " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
		// gl stays null for activities that are not a Cocos2dxActivity, so no view gets the GL
		// marker.
		View gl = front instanceof Cocos2dxActivity ? ((Cocos2dxActivity) front).mGLSurfaceView : null;
		print(front.getWindow().getDecorView().findViewById(android.R.id.content), gl, "  ");
	}

	private static Activity start(Intent intent) throws Exception {
		// Class.forName throws if the class is not on the classpath, and asSubclass throws
		// ClassCastException if it is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== starting " + cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Walks the tree depth-first and adds two spaces of indent per level.
	 */
	private static void print(View view, View gl, String indent) {
		System.out.println(indent + view.getClass().getName() + (view == gl ? " (the engine's GL view)" : "")
				+ (view.isFocused() ? " (focused)" : ""));
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), gl, indent + "  ");
			}
		}
	}
}
