/* Stand-in for the AlviVan voice conference SDK: the listener that IAlviVanCommonCallback and
 * IAlviVanConferenceCallback hand events to. */
package com.alvivan.voiceengine;

public interface AlviVanCallBackInterface {

	void onInitEvent(int event, int errorCode);

	void onCallEvent(int event, int errorCode);

	void OnCommonEventStatus(int eventType, String room, int error);

	void OnMemberChangeMsg(String[] members);
}
