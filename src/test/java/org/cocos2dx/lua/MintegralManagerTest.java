/*
 * Tests the Mintegral reward-video flow through AppActivity's static load, query and play calls.
 * Each test starts the app with TestApp and runs the main looper, then compares the Lua lines
 * logged after a given point.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralManagerTest {

	/**
	 * The returned list is a view of the Lua lines from index n on. Callers take n just before
	 * acting, so lines logged by start and load are left out.
	 */
	private static List<String> luaSince(int n) {
		List<String> all = TestApp.lua();
		return all.subList(n, all.size());
	}

	@Test
	public void loadThenPlaySendsWillStartThenCompletedAndReleasesAfterTheLast() {
		TestApp.start();
		assertEquals("YOUR_MINTEGRAL_UNIT_ID_3", MintegralManager.V_ad_id);
		AppActivity.load_reward_video();
		TestApp.idle();
		assertTrue(AppActivity.can_play_reward_video());
		int n = TestApp.lua().size();
		AppActivity.play_reward_video(71);
		TestApp.idle();
		// A successful play sends codes 2 and then 4 to the handle, releases it after the last
		// one, and leaves no ad ready.
		assertEquals(Arrays.asList("call 71 2", "call 71 4", "release 71"), luaSince(n));
		assertFalse(AppActivity.can_play_reward_video());
	}

	@Test
	public void playWithNoAdReadySends20AndStartsALoad() {
		TestApp.start();
		int n = TestApp.lua().size();
		AppActivity.play_reward_video(72);
		TestApp.idle();
		// With no ad loaded, play answers 20 and releases the handle. It also starts a load, so an
		// ad is ready afterwards.
		assertEquals(Arrays.asList("call 72 20", "release 72"), luaSince(n));
		assertTrue(AppActivity.can_play_reward_video());
	}

	@Test
	public void unknownPackageKeepsTheEmptyUnitIdSoLoadFails() {
		TestApp.start();
		MintegralManager.V_ad_id = ""; // as in a fresh process
		// The overriding activity's application context reports a package name the manager does
		// not know. The unit id therefore stays empty, and the following load leaves no ad to
		// play.
		MintegralManager.getInstance().initMintegralSDK(new AppActivity() {
			@Override
			public Context getApplicationContext() {
				return new ContextWrapper(AppActivity.context) {
					@Override
					public String getPackageName() {
						return "com.example.other";
					}
				};
			}
		});
		AppActivity.load_reward_video();
		TestApp.idle();
		assertEquals("", MintegralManager.V_ad_id);
		assertFalse(AppActivity.can_play_reward_video());
	}
}
