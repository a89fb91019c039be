/*
 * Bridges a Cocos2d-x Lua game to a voice conferencing engine. Lua calls the static methods to
 * join or leave a channel and to toggle mute, and joinConference stores the Lua callback id in a
 * static field. The engine delivers events to the instance methods. Most of them only log, but the
 * member-list event joins the names into one string and passes it to the stored Lua function on
 * the GL thread. Until joinConference has run, that handler id is zero.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.alvivan.voiceengine.AlviVanCallBackInterface;
import com.alvivan.voiceengine.api;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * AlviVan  语音callback 接口
 */
public class AlviVanInterface implements AlviVanCallBackInterface{
    /**
     * Lua function id shared by every instance and the static methods; zero means no handler is
     * held.
     */
    static int callLuaHanlder;
    private Cocos2dxActivity mContext;
    public AlviVanInterface(Cocos2dxActivity context){
        mContext = context;
    }
    public void callLuaHandler(final String name){

        // The call is posted to the GL thread so Lua runs there. The handler id is read when the
        // Runnable runs, so a leaveConference in between can make it zero.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callLuaHanlder,name);
            }
        });

    }
    public static void joinConference(int luaHandlerListen, String channel_id, String userID){
        // Stores the Lua handler in a static field shared by all instances; a later join releases
        // the previous one before replacing it.
        if(callLuaHanlder!=0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callLuaHanlder);
        }
        callLuaHanlder = luaHandlerListen;
        api.joinConference(channel_id,userID);
    }


    public static void leaveConference(String channel_id){
        // Zero means no handler was registered by joinConference; the field is reset after
        // release, so a second leave does not release the same handler again.
        if(callLuaHanlder!=0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callLuaHanlder);
            callLuaHanlder = 0;
        }

        api.leaveConference(channel_id);
    }
    /**
     * A state of 0 mutes both speaker and microphone; any other value unmutes both.
     */
    public static void change_voice_state(int state){
        api.setSpeakerMute(state==0);
        api.setMicrophoneMute(state==0);
    }


    @Override
    public void onInitEvent(int error, int asreanID) {
        if(error == 0){
            Log.d("AlvivanAndroid", "初始化成功");
        }else{
            Log.e("AlvivanAndroid", "初始化失败,error code:"+asreanID);
        }

    }

    @Override
    public void onCallEvent(int eventType, int error) {
        if(eventType == 3){
            Log.d("AlvivanAndroid", "进入房间成功");
            // Event type 3 unmutes both devices and sets volume to 100, which overrides any
            // earlier change_voice_state.
            api.setSpeakerMute(false);
            api.setMicrophoneMute(false);
            api.setVolume(100);
        }else if(eventType == 6){
            Log.e("AlvivanAndroid", "进入房间失败,error code:"+error);
        }else if(eventType == 5){
            Log.d("AlvivanAndroid", "离开房间成功,error code:"+error);
        }else if(eventType == 8){
            Log.d("AlvivanAndroid", "背景音乐播放结束,error code:"+error);
        }else{
            Log.e("AlvivanAndroid", "其他事件类型"+eventType+"错误码:"+error);
        }

    }

    @Override
    public void OnCommonEventStatus(int type, String userID, int state) {
        switch (type){
            case 4:
                Log.d("AlvivanAndroid", "我被"+userID+(state==0?"取消":"")+"屏蔽 ");
                break;
            case 3:
                Log.d("AlvivanAndroid", "我被"+userID+(state==0?"开":"关")+"扬声器");
                break;
            case 2:
                Log.d("AlvivanAndroid", "我被"+userID+(state==0?"开":"关")+"麦克风");
                break;
            case 1:
                Log.d("AlvivanAndroid", userID+":扬声器 "+(state==0?"开":"关"));
                break;
            case 0:
                Log.d("AlvivanAndroid", userID+":麦克风 "+(state==0?"开":"关"));
                break;
            default:
                break;
        }

    }

    @Override
    public void OnMemberChangeMsg(String[] members) {
        // Each name is prefixed with a comma, so members {"a","b"} give ",a,b". An empty array
        // still sends "" to Lua.
        String c = "";
        Log.d("AlvivanAndroid", "会议成员有：");
        for(int i=0;i<members.length;i++){
            Log.d("AlvivanAndroid", members[i]);
            c+=","+members[i];
        }
        callLuaHandler(c);

    }


}
