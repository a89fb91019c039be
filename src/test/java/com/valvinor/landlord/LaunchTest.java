/*
 * Drives the launch path under Robolectric. The splash MainActivity shows one content view, waits,
 * then starts AppActivity and finishes itself. AppActivity's startup is then confirmed through log
 * lines that `logged` finds in Robolectric's captured logs. The second test checks that a pause
 * and resume inside the wait still yields a single start.
 */
package com.valvinor.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.valvinor.channel.SDKInterfaceManager;
import com.valvinor.landlord.baidu.CmgameApplication;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsMainThenStartsAppActivityWhoseChannelInitAnswers() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(SDKInterfaceManager.getInterfaceImpl() instanceof SDKInterfaceImpl);
		// Nothing is started before the main looper advances, so the start is scheduled rather
		// than done during setup.
		assertNull(shadowOf(main).peekNextStartedActivity());

		// One second of looper time is enough to run the scheduled start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		// Runs the tasks that AppActivity posted during setup, so its initialisation has finished
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(app, AppActivity.context);
		assertTrue(app.mGLSurfaceView.isFocused());
		assertTrue(logged("MTGRewardVideoHandler", "new handler"));
		assertTrue(logged("DKPlatform", "invokeBDInit "));
		assertTrue(logged("WWW", "品宣初始结束 {\"function_code\":5001}"));
	}

	@Test
	public void twoResumesWithinASecondStartAppActivityOnce() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The second resume happens inside the wait, and two seconds of idling would let both
		// waits run out. Only one started intent is still expected.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		// A second read finds nothing, so the duplicate resume started no extra activity.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	/**
	 * Returns at the first message for the tag that starts with the prefix, and returns false when
	 * the tag has no logs at all.
	 */
	private static boolean logged(String tag, String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
