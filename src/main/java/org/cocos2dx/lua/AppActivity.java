/*
 * The Cocos2d-x game activity. onCreate publishes the instance in the static context field, builds
 * the device info, text-box and web-view managers, starts the ad, analytics and voice components,
 * and registers a battery receiver. Every lifecycle callback is forwarded to the channel SDK
 * object. The static methods called from Lua reach the instance managers through context, mostly
 * by posting to a main-looper Handler, so they all need onCreate to have run first. Text-box
 * requests travel as typed Messages carrying an EditInfo, and the other requests travel as posted
 * Runnables.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvivan.voiceengine.IAlviVanCommonCallback;
import com.alvivan.voiceengine.IAlviVanConferenceCallback;
import com.valvinor.channel.SDKInterface;
import com.valvinor.channel.SDKInterfaceManager;
import com.valvinor.game.webview.WebViewActivity;
import com.valvinor.game.webview.WebViewManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity. Lua can only call static methods, so the static entry points below reach the
 * instance-only managers, each posting to the UI thread.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set once in onCreate and never cleared. Every static entry point and the Handler dereference
	 * it at run time.
	 */
	public static AppActivity context = null;
	/**
	 * Charge in percent, written only by batteryReceiver. It stays 0 until the receiver's first
	 * broadcast arrives.
	 */
	public static int battery_value = 0;

	/**
	 * Message.what codes that handleMessage maps onto the three EditTextManager show calls.
	 */
	private static final int MSG_SHOW_CHAT_EDIT = 1;
	private static final int MSG_SHOW_NAME_EDIT = 2;
	private static final int MSG_SHOW_LABA_EDIT = 3;

	/**
	 * Bound to the main looper, so its messages and posted Runnables run on the UI thread
	 * whichever thread the Lua call came from. It is static, so it reads context when each message
	 * runs rather than when it was sent.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only the three show_*_edit methods send Messages here, and each puts an EditInfo in
			// obj. Runnables given to post are run by the Handler without reaching handleMessage,
			// so the cast never sees them.
			EditInfo info = (EditInfo) msg.obj;
			if (msg.what == MSG_SHOW_CHAT_EDIT) {
				// arg1 carries the type passed to show_chat_edit. The name and laba edits take
				// none.
				context.editTextManager.show_chat_edit(info.close_func, info.send_func, info.default_str, msg.arg1);
			} else if (msg.what == MSG_SHOW_NAME_EDIT) {
				context.editTextManager.show_name_edit(info.close_func, info.send_func, info.default_str);
			} else if (msg.what == MSG_SHOW_LABA_EDIT) {
				context.editTextManager.show_laba_edit(info.close_func, info.send_func);
			}
		}
	};

	private EditTextManager editTextManager;
	private WebViewManager webViewManager;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Integer percentage. For example, level 45 with scale 200 gives 4500 / 200 = 22. A
			// scale of 0 or less stores the raw level instead of dividing by it.
			battery_value = scale > 0 ? level * 100 / scale : level;
		}
	};

	/**
	 * Looked up on every call rather than cached, so an implementation set later through
	 * SDKInterfaceManager is used from the next call on.
	 */
	private static SDKInterface sdk() {
		return SDKInterfaceManager.getInterfaceImpl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any manager is built, so the managers and SDK init calls that use
		// AppActivity.context see this instance.
		context = this;
		// Before EditTextManager is built: its screenAspect reads the screen size.
		DeviceInfo.init(this);
		editTextManager = new EditTextManager(this);
		editTextManager.init();
		webViewManager = new WebViewManager(this);
		ImagePickerHelper.init();
		SDK_TalkingData.init();
		MintegralManager.getInstance().initMintegralSDK(this);
		// A single AlviVanInterface object serves as both the common and the conference voice
		// callback.
		AlviVanInterface voice = new AlviVanInterface(this);
		IAlviVanCommonCallback.callBack = voice;
		IAlviVanConferenceCallback.callBack = voice;
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// soon after registering and not only when it changes.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		sdk().initInterface(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs before super.onDestroy, the reverse of the other callbacks, which call
		// super first.
		unregisterReceiver(batteryReceiver);
		sdk().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk().onSNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the image picker, the web view manager and the SDK in this order,
		// whatever its requestCode.
		ImagePickerHelper.onActivityResult(requestCode, resultCode, data);
		webViewManager.onActivityResult(requestCode, resultCode, data);
		sdk().activityResultHandler(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called. When the SDK does not consume the key, its
		// exit_game flow runs instead.
		if (!sdk().onPressBack()) {
			sdk().exit_game(this);
		}
	}

	// Web overlay and full-screen page -----------------------------------------------------------
	public static void show_webview(String url, int type) {
		// This Message is never sent. It only carries url and type into showWebView inside the
		// posted Runnable.
		Message msg = Message.obtain();
		msg.obj = url;
		msg.arg1 = type;
		uiHandler.post(() -> context.webViewManager.showWebView(context, msg));
	}

	public static void remove_webview() {
		uiHandler.post(() -> context.webViewManager.removeWebView());
	}

	public static void open_webpage(String url) {
		uiHandler.post(() -> {
			// The page opens in WebViewActivity, which receives the address under the "URL" extra.
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("URL", url);
			context.startActivity(intent);
		});
	}

	// Text boxes ----------------------------------------------------------------------------------
	public static void show_chat_edit(int close_func, int send_func, String default_str, int type) {
		// type rides in arg1 and arg2 stays 0.
		uiHandler.obtainMessage(MSG_SHOW_CHAT_EDIT, type, 0, new EditInfo(close_func, send_func, default_str))
				.sendToTarget();
	}

	public static void show_name_edit(int close_func, int send_func, String default_str) {
		uiHandler.obtainMessage(MSG_SHOW_NAME_EDIT, new EditInfo(close_func, send_func, default_str)).sendToTarget();
	}

	public static void show_laba_edit(int close_func, int send_func) {
		// The laba edit has no default text, so "" fills EditInfo's slot.
		uiHandler.obtainMessage(MSG_SHOW_LABA_EDIT, new EditInfo(close_func, send_func, "")).sendToTarget();
	}

	public static void show_keyboard(int type, String content) {
		uiHandler.post(() -> context.editTextManager.show_keyboard(type, content));
	}

	public static void close_keyboard() {
		uiHandler.post(() -> context.editTextManager.close_keyboard());
	}

	public static void complete_name_edit(int type) {
		uiHandler.post(() -> context.editTextManager.complete_nameEdit(type));
	}

	/** Returns at once, so it reads on the calling thread. */
	public static String get_edit_text(int type) {
		// A set_edit_text or clear_edit_text posted just before this call may not have run yet
		// when the text is read.
		return context.editTextManager.getTextContentByTag(type);
	}

	public static void set_edit_text(int type, String text) {
		uiHandler.post(() -> context.editTextManager.setTextContentByTag(type, text));
	}

	public static void clear_edit_text(int type) {
		uiHandler.post(() -> context.editTextManager.clearTextContentByTag(type));
	}

	public static void set_edit_visible(int type) {
		uiHandler.post(() -> context.editTextManager.setVisibleByTag(type));
	}

	public static void set_edit_invisible(int type) {
		uiHandler.post(() -> context.editTextManager.setInvisibleByTag(type));
	}

	public static void focus_edit(int type) {
		uiHandler.post(() -> context.editTextManager.requestFocusByTag(type));
	}

	public static void remove_edit(int type) {
		uiHandler.post(() -> context.editTextManager.removeEditText(type));
	}

	public static void remove_all_edit(int tag) {
		uiHandler.post(() -> context.editTextManager.removeAllEditText(tag));
	}

	// Rewarded video ------------------------------------------------------------------------------
	public static void load_reward_video() {
		uiHandler.post(() -> MintegralManager.getInstance().loadAd());
	}

	public static void play_reward_video(int listener) {
		uiHandler.post(() -> MintegralManager.getInstance().playAd(listener));
	}

	/**
	 * Read on the caller's thread, so a load_reward_video posted just before may not have started
	 * yet.
	 */
	public static boolean can_play_reward_video() {
		return MintegralManager.getInstance().isAdCanPlay();
	}
}
