/*
 * Tests how the voice engine's static callbacks route events. While the listener installed by the
 * activity is set, events go to it and nothing is logged under the UnityPlayer tag. With both
 * callbacks nulled, each event becomes a "Name.Method args" message to the named object. With an
 * empty name, nothing more is sent.
 */
package com.alvivan.voiceengine;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAlviVanConferenceCallbackTest {

	@Test
	public void listenerWinsElseUnityObjectByNameElseDropped() {
		TestApp.start();
		AlviVanCallBackInterface listener = IAlviVanConferenceCallback.callBack;
		api.m_strCallbackName = "Voice";
		try {
			api.setVolume(5);
			IAlviVanConferenceCallback.onEvent(3, 0);
			IAlviVanConferenceCallback.OnMemberChangeMsg("a,b");
			TestApp.idle();
			assertEquals(100, api.volume);
			// Of the two events sent, exactly one reaches Lua.
			assertEquals(1, TestApp.lua().size());
			assertEquals(0, unity().size());

			IAlviVanCommonCallback.callBack = null;
			IAlviVanConferenceCallback.callBack = null;
			send();
			// The messages follow send()'s order. onEvent arguments are joined with "_", the
			// status arguments are joined with commas, and the member list passes through
			// unchanged.
			assertEquals(Arrays.asList("Voice.OnAlviVanInitEvent 3_0", "Voice.OnAlviVanCallEvent 5_1",
					"Voice.OnCommonStatusEvent 1,u,0", "Voice.OnMemberChangeEvent a,b"), unity());
			api.m_strCallbackName = "";
			send();
			// Still 4 messages, so the second send() added none once the name was empty.
			assertEquals(4, unity().size());
		} finally {
			// These statics are shared by every test in the process, so they are put back even
			// when an assertion fails.
			IAlviVanCommonCallback.callBack = listener;
			IAlviVanConferenceCallback.callBack = listener;
			api.m_strCallbackName = "";
		}
	}

	private static void send() {
		IAlviVanCommonCallback.onEvent(3, 0);
		IAlviVanConferenceCallback.onEvent(5, 1);
		IAlviVanConferenceCallback.OnCommonEventStatus(1, "u", 0);
		IAlviVanConferenceCallback.OnMemberChangeMsg("a,b");
	}

	private static List<String> unity() {
		List<String> sent = new ArrayList<String>();
		// Unity messages are read back from the log captured under the UnityPlayer tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			sent.add(item.msg);
		}
		return sent;
	}
}
