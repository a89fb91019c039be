/*
 * Wraps a reward-video ad handler in a lazily created singleton driven from Lua. initMintegralSDK
 * picks an ad unit id from the package name. On the UI thread it registers a connectivity receiver
 * and builds the handler with a listener that turns its callbacks into numeric event codes. playAd
 * stores a Lua callback handle in the static listener and either shows the ad or reports that none
 * is ready, and onEvent forwards each code to that handle on the GL thread. The runnable posted by
 * initMintegralSDK must have run before loadAd, playAd or isAdCanPlay touch the handler.
 */
package org.cocos2dx.lua;

import android.content.IntentFilter;
import android.util.Log;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MintegralManager {
    protected static String PACKAGE_NAME;
    protected static String TAG = "MINTEGRAL_LOG";

    private static MintegralManager instance;

    /**
     * Lua function handle for the current playAd call, where 0 means nothing to notify; onEvent
     * releases it and sets it back to 0 after any event other than 2 or 3.
     */
    public  static  int listener = 0 ;
    private static MTGRewardVideoHandler mMTGRewardVideoHandler;
    private NetStateOnReceive mNetStateOnReceive ;
    public  static  String V_ad_id = "";
    /**
     * Event codes are sent to Lua as decimal strings, so code 4 arrives as "4".
     */
    private static int EVENT_VIDEO_CLOSED = 1;		// 视频广告关闭（无论未完成或已完成观看）
    private static int EVENT_VIDEO_WILL_START = 2;		//即将播放视频广告
    private static int EVENT_VIDEO_WILL_CLOSE = 3;		//即将关闭视频广告

    private static int EVENT_VIDEO_COMPLETED = 4;		// 视频广告完成播放
    private static int EVENT_VIDEO_UNCOMPLETED = 5;		// 视频广告被关闭，未完成观看
    private static int EVENT_VIDEO_INIT_FAILED = 10;		// 视频广告初始化失败

    private static int EVENT_NONE_VIDEO = 20;		//当前无激励视频广告
    private static int EVENT_PLAYAD_ERROR = 21;		//视频播放失败


    public AppActivity m_activity = null;

    /**
     * Private so instances come only from getInstance, which creates one on its first call without
     * synchronization.
     */
    private  MintegralManager(){
        Log.d("ZZZ", "MintegralManager\uff01");
    }

    public static MintegralManager getInstance() {
        if (instance == null) {
            instance = new MintegralManager();
        }

        return instance;
    }

    public void initMintegralSDK(AppActivity activity) {

        this.m_activity = activity;

        PACKAGE_NAME = m_activity.getApplicationContext().getPackageName();
        // The ad unit id is chosen by exact package-name match; for any other package V_ad_id
        // keeps its previous value, which is empty on the first run.
        if (PACKAGE_NAME.equals("com.tencent.tmgp.ddz")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_1";
        } else if (PACKAGE_NAME.equals("com.landlord.alipay")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_2";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.baidu")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_3";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord_tt.baidu")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_4";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.huawei")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_5";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.leshi")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_6";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.uc")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_7";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.wdj")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_8";
        } else if (PACKAGE_NAME.equals("com.valvinor.landlord.vivo")) {
            V_ad_id = "YOUR_MINTEGRAL_UNIT_ID_9";
        }

        AppActivity.context.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    // The receiver is registered only once per manager, while the handler and its
                    // listener are rebuilt on every call.
                    if (mNetStateOnReceive == null){
                        mNetStateOnReceive = new NetStateOnReceive();
                        IntentFilter netFilter = new IntentFilter();
                        netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        m_activity.registerReceiver(mNetStateOnReceive, netFilter);
                    }
                    mMTGRewardVideoHandler= new MTGRewardVideoHandler(m_activity, V_ad_id);
                    mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                        @Override
                        public void onLoadSuccess(String s) {
                            Log.e(TAG, "onLoadSuccess:" + Thread.currentThread());

                        }
                        @Override
                        public void onVideoLoadSuccess(String s) {
                            Log.e(TAG, "onVideoLoadSuccess:" + Thread.currentThread());
                        }

                        @Override
                        public void onVideoLoadFail(String errorMsg) {
                            Log.e(TAG, "onVideoLoadFail errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onShowFail(String s) {
                            // A show failure reaches Lua as code 21, which releases the callback.
                            Log.e(TAG,"onShowFail="+s);
                            onEvent(EVENT_PLAYAD_ERROR,"\u89c6\u9891\u64ad\u653e\u5931\u8d25");
                        }

                        @Override
                        public void onAdShow() {
                            // Code 2 keeps the listener, so the close event can still reach the
                            // same Lua function.
                            Log.e(TAG,"onAdShow");
                            onEvent(EVENT_VIDEO_WILL_START,"\u5373\u5c06\u64ad\u653e\u89c6\u9891\u5e7f\u544a");
                        }

                        @Override
                        public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {
                            Log.e(TAG,"onAdClose rewardinfo :RewardName:" + RewardName + "RewardAmout:" + RewardAmout+" isCompleteView\uff1a" + isCompleteView);
                            // Each close sends one code, 4 for a completed view and 5 otherwise;
                            // the reward name and amount are only logged, so Lua decides any
                            // reward from the code alone.
                            if(isCompleteView){
                                onEvent(EVENT_VIDEO_COMPLETED,"\u89c6\u9891\u5e7f\u544a\u5173\u95ed(\u5b8c\u6210\u89c2\u770b)");
                            }else{
                                onEvent(EVENT_VIDEO_UNCOMPLETED,"\u89c6\u9891\u5e7f\u544a\u5173\u95ed(\u672a\u5b8c\u6210\u89c2\u770b)");
                            }
                        }

                        @Override
                        public void onVideoAdClicked(String s) {
                            Log.e(TAG,"onVideoAdClicked");
                        }

                        @Override
                        public void onVideoComplete(String s) {
                            Log.e(TAG,"onVideoComplete");
                        }

                        @Override
                        public void onEndcardShow(String s) {
                            Log.e(TAG,"onEndcardShow");
                        }

                    });
                    Log.e(TAG,"\u521d\u59cb\u5316RewardVideoHandler");
                } catch (Exception e) {
                    // Init failure is reported as code 10, but onEvent drops it while no playAd
                    // handle is stored.
                    e.printStackTrace();
                    onEvent(EVENT_VIDEO_INIT_FAILED,"\u89c6\u9891\u5e7f\u544a\u521d\u59cb\u5316\u5931\u8d25");
                }
            }
        });
    }

    // 加载广告
    public void loadAd(){
        // Loading is posted to the UI thread, and exceptions there, including a null handler
        // before init has finished, are only printed.
        AppActivity.context.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    mMTGRewardVideoHandler.load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 播放广告
    public void playAd(int listenerId){

        // Stored before the readiness check, so the code 20 sent on the not-ready path reaches
        // this same callback.
        listener = listenerId;

        // isReady is checked on the calling thread while show is posted to the UI thread. When no
        // ad is ready, Lua gets code 20 and a new load starts, so a later playAd may succeed.
        if(mMTGRewardVideoHandler.isReady()){

            AppActivity.context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mMTGRewardVideoHandler.show("1");
                }
            });

        }else{
            onEvent(EVENT_NONE_VIDEO,"\u5f53\u524d\u65e0\u89c6\u9891\u53ef\u770b");
            loadAd();
        }
    }

    public boolean isAdCanPlay(){
        return mMTGRewardVideoHandler.isReady();
    }

    /**
     * Drops the event when no handle is stored; otherwise it calls the Lua function on the GL
     * thread with the code as a string. Codes 2 and 3 keep the handle, and every other code
     * releases it and resets listener to 0, so later events find no handle.
     */
    private void onEvent(final int _respCode,final String message){
        Log.d(TAG,String.format("onEvent\u56de\u8c03: Code:%d, String:%s", _respCode, message));

        if(listener == 0)
        {
            Log.e(TAG,"0\u5f15\u7528");
            return;
        }
        AppActivity.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                // Checked again on the GL thread because an earlier queued event may have released
                // the handle after the first check passed.
                if(listener!= 0){
                    Log.e(TAG,"_respCode=" + _respCode +"  listener=" + listener);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener,_respCode+"");
                    if(EVENT_VIDEO_WILL_START != _respCode && EVENT_VIDEO_WILL_CLOSE != _respCode){
                        Log.e(TAG,"\u91ca\u653e\u5f15\u7528");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                        listener = 0;
                    }
                }else{
                    Log.e(TAG,"\u5f15\u7528\u5df2\u88ab\u91ca\u653e");
                }
            }
        });
    }

}
