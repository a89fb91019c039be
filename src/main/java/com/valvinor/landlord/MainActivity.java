/*
 * Launch screen that shows the inflated main layout, registers SDKInterfaceImpl with
 * SDKInterfaceManager, and then hands control to AppActivity. onCreate sets the static context and
 * handler that the other methods rely on. onResume queues message 1, and when that message arrives
 * the handler starts AppActivity and finishes this activity. Control_switch asks a remote endpoint
 * on a worker thread whether the promotion feature should be on, and stores the answer in the
 * static isOpenPinxuan flag.
 */
package com.valvinor.landlord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.valvinor.channel.SDKInterfaceManager;
import com.valvinor.utils.Common_utils;
import com.tencent.tmgp.XYXX.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Starts true. Control_switch makes it false only when the server's examine value is nonzero,
	 * and true again when it is 0.
	 */
	public static boolean isOpenPinxuan = true;
	/**
	 * Set in onCreate. Control_switch passes it to DeviceInfo.init, so that method needs onCreate
	 * to have run first.
	 */
	public static MainActivity context = null;

	/**
	 * StartAppActivity forwards this to AppActivity as the "intent_userid" extra, but only when it
	 * is non-null.
	 */
	private String intent_userid;

	/**
	 * Created in onCreate but not added to the content view there. StartAppActivity inflates a
	 * second copy of the main layout into it.
	 */
	public LinearLayout LogoLayout = null;

	/**
	 * Built in onCreate on the main thread, so messages posted from Control_switch's worker thread
	 * are handled on the UI thread.
	 */
	public static Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WWW", "渠道工程onCreate处");
		context = this; 

		Common_utils.hideBottomUIMenu(this);

		LogoLayout = new LinearLayout(context);
		LinearLayout mainlayout = new LinearLayout(context);
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and wrapped in mainlayout, which addContentView adds with
		// WRAP_CONTENT on both axes.
		View view = mInflater.inflate(R.layout.main, null);
		mainlayout.addView(view);
		context.addContentView(mainlayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Registered in onCreate, which runs at least one second before the handler starts
		// AppActivity.
		SDKInterfaceManager.setInterfaceImpl(new SDKInterfaceImpl());

		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// finish() after startActivity removes this screen from the back stack, so Back
				// from the game does not return here.
				if (msg.what == 1) {
					Intent intent = new Intent(MainActivity.this, AppActivity.class);
					startActivity(intent);
					finish();
				} 
				
			}
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("www", "渠道工程activity_onNewIntent---");
		super.onNewIntent(intent);

	}

	@Override
	protected void onStart() {
		Log.i("WWW", "渠道工程activity_onStart处");
		super.onStart();
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 		Log.i("WWW", "渠道工程activityResultHandler处");
	}

	@Override
	protected void onResume() {
		Log.i("WWW", "渠道工程activity_onResume处");
		super.onResume();

		// Each resume queues one delayed switch and drops one still pending, so AppActivity is
		// started once even when the activity is resumed again within a second.
		handler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	protected void onPause() {
		Log.i("WWW", "渠道工程activity_onPause处");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("WWW", "渠道工程activity_onStop处");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i("WWW", "渠道工程activity_onDestroy处");
		super.onDestroy();
	}

	// initSDK-----------------------------------------------------------------------------------------
	private void initSDK(final Activity activity) {
		// Starts DKPlatform in SDK_BASIC mode. A response with function_code 5001 starts
		// AppActivity at once, with no one-second delay, and then runs initAds. Other codes, or a
		// response that does not parse, are only logged.
		Log.i("WWW", "进入初始化百度SDK");

		final IDKSDKCallBack callback = new IDKSDKCallBack() {
			public void onResponse(String paramString) {
				Log.i("WWW", "百度初始化结果" + paramString);
				try {
					final JSONObject result = new JSONObject(paramString);
					int func_code = result.getInt("function_code");
					if (func_code == 5001) {
						Log.i("WWW", "SDK初始结束，下面进入AppActivity");
						StartAppActivity();
						// Runs after StartAppActivity has already called finish(). initAds uses
						// AppActivity.context, not the activity passed here.
						initAds(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// 调用DKPlatform对象的初始化接口
		DKPlatform.getInstance().init(activity, true, DKPlatformSettings.SdkMode.SDK_BASIC, callback);
	}

	public static void initAds(Activity activity) {
		// The activity parameter is not used; bdgameInit receives AppActivity.context, and the
		// response is only logged.
		DKPlatform.getInstance().bdgameInit(AppActivity.context, new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				Log.i("WWW", "品宣初始结束，显示浮标");
			}
		});
	}

	public void StartAppActivity() {// 进入主游戏
		// Inflates the main layout into LogoLayout before starting AppActivity, then finishes this
		// activity just like the handler path does.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.main, null);
		LogoLayout.addView(view);
		Intent intent = new Intent(MainActivity.this, AppActivity.class);
		if (intent_userid != null) {
			intent.putExtra("intent_userid", intent_userid);
			Log.i("WWW", "传了uid");
		}
		startActivity(intent);
		finish();
	}

	// -----------------------------------------------------------------
	public static void enter_pay(String paytype) {
		// Only logs the requested pay type.
		Log.e("WWW", "进入短代支付的enter_pay" + paytype);
	}

	public static void unionpay_pay(String order_json) throws JSONException {

	}

	public static void zhifubao_pay(String order_json) {
	}

	public void Control_switch() {
		// DeviceInfo must be initialised here, before the worker thread reads the app id and
		// version into the query string.
		DeviceInfo.init(MainActivity.context);

		new Thread() {
			@Override
			public void run() {
				// The request runs on its own thread because Android does not allow network calls
				// on the main thread.
				String getResult = Common_utils
						.Get_http_request("http://ddz.cardgame.example/landlord/mobile/api.php?c=home&a=specialAudit&appid="
								+ DeviceInfo.get_app_id() + "&gv=" + DeviceInfo.get_app_version() + "&pf=&pid="
								+ "&devid=&devid2=&name=&format=");
				// Defaults to 0. If the request fails or the reply lacks examine, the exception is
				// caught and isOpenPinxuan ends up true. For example, {"examine":1} gives false,
				// while a null reply makes the JSONObject constructor throw and gives true.
				int examine = 0;
				try {
					JSONObject result = new JSONObject(getResult);
					examine = result.getInt("examine");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (examine == 0) {
					isOpenPinxuan = true;
				} else {
					isOpenPinxuan = false;
				}
				Log.i("audit", getResult + " " + examine + " " + isOpenPinxuan);

				Message msg = new Message();
				msg.what = 2;
				// Sent from the worker thread; the handler delivers it on the main thread.
				handler.sendMessage(msg);
			}
		}.start();

	}

	public static void OpenPinxuan() {
		
	}

}
