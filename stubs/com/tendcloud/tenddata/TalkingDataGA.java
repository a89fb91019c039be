/* Stand-in for the TalkingData game analytics SDK: there is no analytics server, so custom events are kept here
 * in the order they came, as their ids. */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {

	public static final List<String> events = new ArrayList<String>();

	public static synchronized void onEvent(String eventId, Map<String, Object> params) {
		Log.i("TalkingDataGA", "onEvent " + eventId + " " + params);
		events.add(eventId);
	}
}
