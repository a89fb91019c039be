/*
 * Forwards three kinds of event either to the static callBack when it is set, or to the Unity
 * object named by api.m_strCallbackName, each under its own message name. If neither is set,
 * events are dropped. The callback takes precedence, so setting it stops every Unity message sent
 * from here.
 */
package com.alvivan.voiceengine;

import com.unity3d.player.UnityPlayer;

public class IAlviVanConferenceCallback
{
    public static AlviVanCallBackInterface callBack = null;

    public static void onEvent(int event, int errorCode)
    {
        if (null == callBack) {
            if (null == api.m_strCallbackName || api.m_strCallbackName.equals(""))
            {
                return;
            }
            String send = String.format("%d_%d", event, errorCode);
            UnityPlayer.UnitySendMessage(api.m_strCallbackName, "OnAlviVanCallEvent",send);
        }else{
            callBack.onCallEvent(event,errorCode);
        }
    }

    public static void OnCommonEventStatus(int eventType,
                                           String room, int error)
    {
        if (null == callBack) {
            if (null == api.m_strCallbackName || api.m_strCallbackName.equals(""))
            {
                return;
            }

            // Fields are joined with commas; e.g. eventType 3, room "r1" and error 0 become
            // "3,r1,0".
            String send = String.format("%d,%s,%d", eventType, room, error);

            UnityPlayer.UnitySendMessage(api.m_strCallbackName, "OnCommonStatusEvent", send);
        }else{
            callBack.OnCommonEventStatus(eventType,room,error);
        }
    }

    public static void OnMemberChangeMsg(String members)
    {
        if (null == callBack) {
            if (null == api.m_strCallbackName || api.m_strCallbackName.equals(""))
            {
                return;
            }

            // Unity receives the raw comma-joined text; only the Java callback path splits it.
            UnityPlayer.UnitySendMessage(api.m_strCallbackName, "OnMemberChangeEvent", members);
        }else{
            // e.g. "a,b,c" becomes the three names a, b and c.
            String[] memNames = members.split(",");
            callBack.OnMemberChangeMsg(memNames);
        }
    }
}
