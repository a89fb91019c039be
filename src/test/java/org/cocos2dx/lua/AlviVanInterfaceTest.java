/*
 * Tests the voice-conference bridge against the api double, whose rooms map, mute flags and volume
 * are static and readable. Joining unmutes both directions, sets the volume to 100, and delivers
 * the member list to Lua on the GL thread. Leaving releases the handle once, and other conference
 * events only log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivan.voiceengine.IAlviVanConferenceCallback;
import com.alvivan.voiceengine.api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlviVanInterfaceTest {

	/** The handle is static: a join left by an earlier test would be released by the next join. */
	@Before
	public void noHandleHeld() {
		ReflectionHelpers.setStaticField(AlviVanInterface.class, "callLuaHanlder", 0);
	}

	@Test
	public void joinUnmutesAndSendsMembersToHandleOnGLThread() {
		TestApp.start();
		// The room already holds member a, so after b joins the list is a then b.
		api.rooms.put("join", new ArrayList<String>(Arrays.asList("a")));
		api.setSpeakerMute(true);
		api.setMicrophoneMute(true);
		api.setVolume(5);
		AlviVanInterface.joinConference(41, "join", "b");
		assertFalse(api.speakerMute || api.microphoneMute);
		assertEquals(100, api.volume);
		// Nothing reaches Lua before idling, so the member list is posted rather than sent inline.
		assertEquals(0, TestApp.lua().size());
		TestApp.idle();
		// Each member is preceded by a comma, which gives ",a,b".
		assertEquals(Arrays.asList("call 41 ,a,b"), TestApp.lua());
	}

	@Test
	public void changeVoiceStateZeroMutesOtherUnmutes() {
		AlviVanInterface.change_voice_state(0);
		assertTrue(api.speakerMute && api.microphoneMute);
		// Any nonzero state unmutes; 2 stands for that case here.
		AlviVanInterface.change_voice_state(2);
		assertFalse(api.speakerMute || api.microphoneMute);
	}

	@Test
	public void leaveLeavesAndReleasesHandleOnlyOnce() {
		TestApp.start();
		AlviVanInterface.joinConference(42, "leave", "u");
		TestApp.idle();
		AlviVanInterface.leaveConference("leave");
		// The second leave finds no handle, so only one release is recorded.
		AlviVanInterface.leaveConference("leave");
		TestApp.idle();
		assertFalse(api.rooms.containsKey("leave"));
		assertEquals(Arrays.asList("call 42 ,u", "release 42"), TestApp.lua());
	}

	@Test
	public void failedJoinAndOtherEventsOnlyLogEmptyMemberListStillCallsLua() {
		TestApp.start();
		api.setSpeakerMute(true);
		// An empty room name makes the join fail.
		AlviVanInterface.joinConference(43, "", "u");
		IAlviVanConferenceCallback.onEvent(5, 0);
		IAlviVanConferenceCallback.onEvent(8, 0);
		IAlviVanConferenceCallback.onEvent(9, 2);
		// The speaker stays muted, so the failed join skipped the unmute.
		assertTrue(api.speakerMute);
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlvivanAndroid")) {
			logs.add(item.msg);
		}
		// Four log lines are expected, one each for the failed join and for events 5, 8 and 9, in
		// that order. The last line carries the unknown type and its code.
		assertEquals(Arrays.asList("进入房间失败,error code:1", "离开房间成功,error code:0",
				"背景音乐播放结束,error code:0", "其他事件类型9错误码:2"), logs);
		// An empty member array still calls the handle, with an empty list after the space.
		IAlviVanConferenceCallback.callBack.OnMemberChangeMsg(new String[0]);
		TestApp.idle();
		assertEquals(Arrays.asList("call 43 "), TestApp.lua());
	}
}
