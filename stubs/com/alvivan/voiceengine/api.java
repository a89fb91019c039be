/* Stand-in for the AlviVan voice conference SDK: there is no voice server, so rooms live in this process. Joining
 * adds the user to the room's members and answers IAlviVanConferenceCallback with event 3 and the comma-joined
 * members; an empty channel answers event 6 with ERR_NO_CHANNEL; leaving removes the user and answers event 5.
 * The audio settings are only kept. */
package com.alvivan.voiceengine;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class api {

	public static final int ERR_NO_CHANNEL = 1;

	public static String m_strCallbackName = "";

	// Members of each room, in join order; the user this device joined as, per room.
	public static final Map<String, List<String>> rooms = new HashMap<String, List<String>>();
	private static final Map<String, String> joinedAs = new HashMap<String, String>();

	public static boolean speakerMute;
	public static boolean microphoneMute;
	public static int volume = 100;

	public static void joinConference(String channel, String user) {
		Log.i("api", "joinConference " + channel + " as " + user);
		if (TextUtils.isEmpty(channel)) {
			IAlviVanConferenceCallback.onEvent(6, ERR_NO_CHANNEL);
			return;
		}
		List<String> members = rooms.get(channel);
		if (members == null) {
			members = new ArrayList<String>();
			rooms.put(channel, members);
		}
		if (!members.contains(user)) {
			members.add(user);
		}
		joinedAs.put(channel, user);
		IAlviVanConferenceCallback.onEvent(3, 0);
		IAlviVanConferenceCallback.OnMemberChangeMsg(TextUtils.join(",", members));
	}

	public static void leaveConference(String channel) {
		Log.i("api", "leaveConference " + channel);
		List<String> members = rooms.get(channel);
		if (members != null) {
			members.remove(joinedAs.remove(channel));
			if (members.isEmpty()) {
				rooms.remove(channel);
			}
		}
		IAlviVanConferenceCallback.onEvent(5, 0);
	}

	public static void setSpeakerMute(boolean mute) {
		Log.i("api", "setSpeakerMute " + mute);
		speakerMute = mute;
	}

	public static void setMicrophoneMute(boolean mute) {
		Log.i("api", "setMicrophoneMute " + mute);
		microphoneMute = mute;
	}

	public static void setVolume(int value) {
		Log.i("api", "setVolume " + value);
		volume = value;
	}
}
