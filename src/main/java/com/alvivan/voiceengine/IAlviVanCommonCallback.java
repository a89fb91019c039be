/*
 * Routes an init event and its error code either to the registered Java callback or, when none is
 * set, to a Unity object as the text "event_errorCode" sent to its OnAlviVanInitEvent method; e.g.
 * event 1 with error 0 becomes "1_0".
 */
package com.alvivan.voiceengine;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class IAlviVanCommonCallback
{
    public static AlviVanCallBackInterface callBack = null;

    public static void onEvent(int event, int errorCode)
    {
        if (null == callBack) {
            Log.i("AlviVanApi",String.format("%s event:%d errorcode:%d  start", "IAlviVanCommonCallback", event, errorCode));
            // With no callback and no target object name in api.m_strCallbackName, the event is
            // only logged and then dropped.
            if (null == api.m_strCallbackName || api.m_strCallbackName.equals(""))
            {
                Log.i("AlviVanApi",String.format("%s event:%d errorcode:%d  middle", "IAlviVanCommonCallback", event, errorCode));
                return;
            }
            String send = String.format("%d_%d", event, errorCode);
            UnityPlayer.UnitySendMessage(api.m_strCallbackName, "OnAlviVanInitEvent",send);
            Log.i("AlviVanApi",String.format("%s event:%d errorcode:%d  end", "IAlviVanCommonCallback", event, errorCode));
        }else{
            callBack.onInitEvent(event,errorCode);
        }
    }
}
