/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): no Baidu service here, so
 * sign-in is a plain dialog with an account kept on this device, payments stay unpaid unless a test sets
 * another answer, and orders are remembered in memory. Answers are JSON strings posted to the main looper. */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKOrderPayChannelData;
import com.duoku.platform.single.item.DKOrderStatus;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DKPlatform {

	private static final String TAG = "DKPlatform";
	private static DKPlatform instance;
	private static int payAnswer = 3011;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Integer> orders = new HashMap<String, Integer>();
	private IDKSDKCallBack loginListener;
	private boolean statisticPaused;
	private int orderCount;

	public static synchronized DKPlatform getInstance() {
		if (instance == null) {
			instance = new DKPlatform();
		}
		return instance;
	}

	/** For tests: the next payment answers this function_status_code instead of 3011 (unpaid). */
	public static void setPayAnswerForTest(int statusCode) {
		payAnswer = statusCode;
	}

	public boolean isStatisticPaused() {
		return statisticPaused;
	}

	public void invokeBDInitApplication(Application application) {
		Log.i(TAG, "invokeBDInitApplication " + application);
	}

	public void init(Activity activity, boolean flag, DKPlatformSettings.SdkMode mode, IDKSDKCallBack cb) {
		Log.i(TAG, "init " + activity + " " + flag + " " + mode);
		answer(cb, json("function_code", 5001));
	}

	public void invokeBDInit(Activity activity, IDKSDKCallBack listener) {
		Log.i(TAG, "invokeBDInit " + activity);
		loginListener = listener;
	}

	public void invokeBDLogin(Activity activity, IDKSDKCallBack listener) {
		Log.i(TAG, "invokeBDLogin " + activity);
		showLogin(activity, listener);
	}

	public void invokeBDChangeAccount(Activity activity, IDKSDKCallBack listener) {
		Log.i(TAG, "invokeBDChangeAccount " + activity);
		showLogin(activity, listener);
	}

	private void showLogin(final Activity activity, IDKSDKCallBack listener) {
		final IDKSDKCallBack cb = listener != null ? listener : loginListener;
		new AlertDialog.Builder(activity).setTitle("Baidu account").setMessage("Sign in to play?")
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences prefs = activity.getSharedPreferences("dk_platform", Activity.MODE_PRIVATE);
						String uid = prefs.getString("bd_uid", null);
						JSONObject result = json("function_code", 7000);
						if (uid == null) {
							uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
							String oauthid = "player_" + uid.substring(0, 6);
							prefs.edit().putString("bd_uid", uid).putString("bd_oauthid", oauthid).apply();
							result = json("function_code", 7007);
							put(result, "bd_oauthid", oauthid);
						}
						put(result, "bd_uid", uid);
						put(result, "bd_token", UUID.randomUUID().toString());
						answer(cb, result);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						answer(cb, json("function_code", 7001));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						answer(cb, json("function_code", 7001));
					}
				}).show();
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack cb) {
		Log.i(TAG, "bdgameInit " + activity);
		answer(cb, json("function_code", 5001));
	}

	public void bdgameExit(Activity activity, final IDKSDKCallBack cb) {
		Log.i(TAG, "bdgameExit " + activity);
		new AlertDialog.Builder(activity).setTitle("Exit").setMessage("Leave the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						answer(cb, json("exit", 1));
					}
				}).setNegativeButton("Stay", null).show();
	}

	public void pauseBaiduMobileStatistic(Activity activity) {
		Log.i(TAG, "pauseBaiduMobileStatistic " + activity);
		statisticPaused = true;
	}

	public void resumeBaiduMobileStatistic(Activity activity) {
		Log.i(TAG, "resumeBaiduMobileStatistic " + activity);
		statisticPaused = false;
	}

	public void invokePayCenterActivity(Activity activity, GamePropsInfo props, Object x, Object y,
			IDKSDKCallBack cb) {
		Log.i(TAG, "invokePayCenterActivity " + props + " " + x + " " + y);
		int code = payAnswer;
		payAnswer = 3011;
		String orderId = "BD" + System.currentTimeMillis() + "_" + (++orderCount);
		DKOrderStatus status = code == 3010 ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS
				: DKOrderStatus.DK_ORDER_STATUS_FAIL;
		orders.put(orderId, status.getValue());
		JSONObject result = json("function_status_code", code);
		put(result, "bd_order_id", orderId);
		if (code == 3010) {
			put(result, "bd_order_status", status.getValue());
			put(result, "bd_order_product_id", props.getPropsId());
			put(result, "bd_order_pay_channel", DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY.getValue());
			put(result, "bd_order_price", props.getPrice());
			put(result, "bd_order_price_original", props.getPrice());
		}
		answer(cb, result);
	}

	public void invokeQueryDKOrderStatus(Activity activity, String orderId, String channel, IDKSDKCallBack cb) {
		Log.i(TAG, "invokeQueryDKOrderStatus " + orderId + " " + channel);
		Integer status = orders.get(orderId);
		if (status == null) {
			answer(cb, json("function_code", 4001));
		} else {
			JSONObject result = json("function_code", 4000);
			put(result, "bd_order_status", status);
			answer(cb, result);
		}
	}

	private void answer(final IDKSDKCallBack cb, final JSONObject result) {
		Log.i(TAG, "answer " + result);
		if (cb == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				cb.onResponse(result.toString());
			}
		});
	}

	private static JSONObject json(String key, Object value) {
		return put(new JSONObject(), key, value);
	}

	private static JSONObject put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return object;
	}
}
