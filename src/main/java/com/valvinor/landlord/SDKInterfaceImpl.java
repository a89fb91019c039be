/*
 * Binds the game to the DKPlatform SDK. initInterface stores the host activity, registers
 * WeixinManager, requests runtime permissions and starts the SDK in pay mode. Setup is a chain of
 * callbacks: a 5001 init reply runs initLogin, which creates the shared loginlistener, and then
 * runs initAds. loginPlatform reuses that listener, so a login can only start once the chain has
 * finished. Login results become a JSON string passed to a single pending Lua function on the GL
 * thread. Payment and order-status results are shown as toasts. All fields are static, so every
 * instance shares the stored activity, login flag, listener and Lua callback id.
 */
package com.valvinor.landlord;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKOrderPayChannelData;
import com.duoku.platform.single.item.DKOrderStatus;
import com.duoku.platform.single.item.GamePropsInfo;
import com.duoku.platform.single.util.SharedUtil;
import com.valvinor.channel.SDKInterface;
import com.valvinor.utils.Common_utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface {

	/**
	 * Set only by initInterface. Every DKPlatform call and toast below uses it, so those static
	 * methods need initInterface to have run first.
	 */
	private static Activity landlordContext;
    /**
     * Set true by login codes 7000 and 7007 and false by 7001. loginPlatform uses it to choose
     * between changing account and logging in.
     */
    private static boolean isLogin = false;
	/**
	 * Handle of the pending Lua function, where 0 means none is pending. Only one callback is kept
	 * at a time.
	 */
	private static int thirdpartyLoginLuaCallback;
	/**
	 * Stays null until initLogin runs, which happens only after init receives 5001.
	 */
	private static IDKSDKCallBack loginlistener;

	@Override
	public void initInterface(final Activity activity) {
		landlordContext = activity;

		// Registers with AppActivity.context rather than the activity passed in.
		WeixinManager.regist_weixin(AppActivity.context);
		// 请求敏感权限
		Common_utils.requestPermissions(landlordContext, permission.CAMERA, permission.ACCESS_COARSE_LOCATION,
				permission.READ_PHONE_STATE, permission.READ_CALL_LOG, permission.RECORD_AUDIO,
				permission.WRITE_EXTERNAL_STORAGE);
		init();
	}

	/**
	 * Starts DKPlatform in SDK_PAY mode. Any code other than 5001, or a reply that does not parse,
	 * is only logged, which leaves loginlistener null.
	 */
	private static void init() {
		Log.i("WWW", "进入初始化百度SDK");

		final IDKSDKCallBack callback = new IDKSDKCallBack() {

			public void onResponse(String paramString) {
				Log.i("WWW", "百度初始化结果" + paramString);
				try {
					final JSONObject result = new JSONObject(paramString);
					int func_code = result.getInt("function_code");
					if (func_code == 5001) {
						Log.i("WWW", "百度SDK初始完成，下面进行 登录初始化 和 品宣初始化");
						// initLogin runs before initAds, so the login listener exists by the time
						// promotion init is requested.
						initLogin();
						initAds(landlordContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// 调用DKPlatform对象的初始化接口
		
		DKPlatform.getInstance().init(landlordContext, true, DKPlatformSettings.SdkMode.SDK_PAY, callback);
	}

	private static void initLogin() {

		Log.e("WWW", "百度登录初始化");
		// The same listener handles both login and account-change results, so both flows share the
		// code paths below.
		loginlistener = new IDKSDKCallBack() {
			public void onResponse(String paramString) {
				try {
					JSONObject result = new JSONObject(paramString);
					int func_code = result.getInt("function_code");
					// optString returns "" for a missing key, so openid can be an empty string
					// rather than absent.
					String uid = result.optString("bd_uid");
					String mToken = result.optString("bd_token");
					String oauthid = result.optString("bd_oauthid");

					// Codes 7000 and 7007 both report err_code "0" with loginpf 24; only 7007 adds
					// a nickname taken from bd_oauthid. For example,
					// {"function_code":7007,"bd_uid":"u1","bd_oauthid":"n"} sends err_code "0",
					// openid "u1", nickname "n", loginpf 24.
					if (func_code == 7000) {
						Log.e("WWW", "百度登录成功 code = " + func_code);
						JSONObject json = new JSONObject();
						try {
							json.put("err_code", "0");
							json.put("openid", uid);
							json.put("loginpf", 24);

							// The flag is set before the callback, so a loginPlatform call made
							// from Lua in response already sees the logged-in state.
							isLogin = true;
							loginPlatformCallback(json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (func_code == 7001) {
						Log.e("WWW", "百度登录失败 code = " + func_code);

						isLogin = false;
						loginPlatformCallback("{\"err_code\":\"-1\"}");
					} else if (func_code == 7007) {
						Log.e("WWW", "百度登录成功(快速注册) code = " + func_code);
						JSONObject json = new JSONObject();
						try {
							json.put("err_code", "0");
							json.put("openid", uid);
							json.put("nickname", oauthid);
							json.put("loginpf", 24);

							isLogin = true;
							loginPlatformCallback(json.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Other codes are only logged, so any pending Lua callback stays held
						// until the next result or the next loginPlatform call.
						Log.e("WWW", "百度登录loginlistener回调 code = " + func_code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// Passes the listener to invokeBDInit, which makes it the receiver for login results.
		DKPlatform.getInstance().invokeBDInit(landlordContext, loginlistener);
	}

	public static void initAds(Activity activity) {
		// The activity parameter is not used; bdgameInit receives landlordContext, and the
		// response is only logged.
		Log.e("WWW", "品宣初始化");

		DKPlatform.getInstance().bdgameInit(landlordContext, new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				Log.i("WWW", "品宣初始结束 " + response.toString());
			}
		});

	}
	
	/**
	 * callback is a Lua function handle obtained through the Cocos2dx Lua bridge.
	 */
	public static void loginPlatform(int callback) {
		Log.i("WWW", "进入百度登陆 " + isLogin);
		// An earlier handle that never got a result is released before it is replaced, so repeated
		// login taps do not keep old functions alive.
		if (SDKInterfaceImpl.thirdpartyLoginLuaCallback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(SDKInterfaceImpl.thirdpartyLoginLuaCallback);
		}
		SDKInterfaceImpl.thirdpartyLoginLuaCallback = callback;
		// Without a listener (SDK init did not answer 5001) no login can start, so Lua is told it
		// failed.
		if (loginlistener == null) {
			loginPlatformCallback("{\"err_code\":\"-1\"}");
			return;
		}
		if (isLogin) {
			// Account changes use the same listener, so their results come back through the same
			// 7000/7001/7007 handling.
			DKPlatform.getInstance().invokeBDChangeAccount(landlordContext, loginlistener);
		} else {
			DKPlatform.getInstance().invokeBDLogin(landlordContext, loginlistener);
		}

	}

	public static void loginPlatformCallback(final String playerinfo_json) {
		// Needs AppActivity.context to be set, because the delivery below runs through it.
		Log.e("WWW", "回调至lua信息：" + playerinfo_json);
		// Lua functions have to be called on the GL thread, which is why this hop is needed. The
		// handler is released right after one use and the id reset to 0, so the next loginPlatform
		// does not release it again.
		AppActivity.context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(thirdpartyLoginLuaCallback, playerinfo_json);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(thirdpartyLoginLuaCallback);
				thirdpartyLoginLuaCallback = 0;
			}
		});

	}

	public static void logoutPlatform() {
		isLogin = true;
	}

	public static void OpenPinxuan() {
	}

	@Override
	public void onStart(final Activity activity) {
		Log.e("WWW", "启动工程onStart处");

	}

	@Override
	public void onPause(final Activity activity) {
		Log.e("WWW", "启动工程onPause处");
		// Pauses DKPlatform statistics here; onResume resumes them, so the two calls are paired.
		DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
	}

	@Override
	public void onResume(final Activity activity) {
		Log.e("WWW", "启动工程onResume处");
		DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
	}

	@Override
	public void onStop(final Activity activity) {
		Log.e("WWW", "启动工程onStop处");
	}

	@Override
	public void onRestart(final Activity activity) {
		Log.e("WWW", "启动工程onRestart处");

	}

	@Override
	public void onDestroy(final Activity activity) {
		Log.e("WWW", "启动工程onDestroy处");

	}

	@Override
	public void onSNewIntent(Intent intent) {
		Log.e("WWW", "启动工程onSNewIntent处");

	}

	@Override
	public void activityResultHandler(int requestCode, int resultCode, Intent data) {
		Log.e("WWW", "启动工程activityResultHandler处");
		// A result with no Intent or no extras shows nothing.
		if (data == null)
			return;
		if (data.getExtras() != null) {
			if (data.getExtras().containsKey("pay_result")) {
				String pay_result = data.getExtras().getString("pay_result");
				Log.e("WWW", pay_result + "这是返回码");
				// Matching ignores case. Any pay_result other than success, fail or cancel shows
				// no dialog.
				if (pay_result.equalsIgnoreCase("success")) {

					Common_utils.ShowResultDialog(" 支付成功！ ");
				} else if (pay_result.equalsIgnoreCase("fail")) {
 
					Common_utils.ShowResultDialog(" 支付失败！ ");
				} else if (pay_result.equalsIgnoreCase("cancel")) {

					Common_utils.ShowResultDialog(" 订单取消！ ");
				}
			}
		}

	}

	@Override
	public boolean onPressBack() {
		return false;
	}

	@Override
	public int exit_game(final Activity activity) {

		Log.e("WWW", "进入exit_game");
		// 在UI线程退出游戏
		AppActivity.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DKPlatform.getInstance().bdgameExit(AppActivity.context, new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {
						AppActivity.context.finish();
						System.exit(0);
					}
				});
			}
		});
		return 1;
	}

	@Override
	public void on_Pay(JSONObject orders) {

	}

	// 百度支付
	public static void baidu_pay(final String order_json) {
		// Expects order_json to hold price, good_name and order_id. A missing key makes getString
		// throw, which the outer catch logs, so no payment screen opens. order_id is passed as
		// both the first and the last GamePropsInfo argument.
		Log.e("WWW", "进入百度支付");
		try {
			// 1.解析json 、获取数据
			JSONObject all_json = new JSONObject(order_json);
			// 1.1获取基本字段
			String price = all_json.getString("price");
			Log.e("WWW", price + "这是钱！！！");
			String name = all_json.getString("good_name");
			String dkbillno = all_json.getString("order_id");
			// 1.2构造道具信息
			GamePropsInfo gamePropsInfo = new GamePropsInfo(dkbillno, price, name, dkbillno);
			// 附加第三方支付
			gamePropsInfo.setThirdPay("qpfangshua");

			// 2.调用百度支付
			DKPlatform.getInstance().invokePayCenterActivity(landlordContext, gamePropsInfo, null, null,
					new IDKSDKCallBack() {
						public void onResponse(String paramString) {
							try {
								JSONObject resultJSONObject = new JSONObject(paramString);
								// The payment reply carries its result under function_status_code,
								// while the other callbacks in this class read function_code.
								int func_code = resultJSONObject.getInt("function_status_code");
								String bn_orderid = null;// 订单号
								String bn_order_status = null;// 订单支付状态
								String bn_productid = null;// 产品号
								String bn_paychannel = null;// 支付渠道
								String bn_price = null;// 实付金额
								String bn_changeprice = null;// 原价
								// Each bd_ field is read only if present, so any missing field
								// stays null. Code 3010 saves the returned order id under
								// "payment_orderid" in SharedUtil, as 3011 does below.
								if (func_code == 3010) {
									if (resultJSONObject.has("bd_order_id")) {
										bn_orderid = resultJSONObject.getString("bd_order_id");
										
										SharedUtil.getInstance(landlordContext).saveString("payment_orderid",
												bn_orderid);
									}
									if (resultJSONObject.has("bd_order_status")) {
										bn_order_status = resultJSONObject.getString("bd_order_status");
									}
									if (resultJSONObject.has("bd_order_product_id")) {
										bn_productid = resultJSONObject.getString("bd_order_product_id");
									}
									if (resultJSONObject.has("bd_order_pay_channel")) {
										bn_paychannel = resultJSONObject.getString("bd_order_pay_channel");
									}
									if (resultJSONObject.has("bd_order_price")) {
										bn_price = resultJSONObject.getString("bd_order_price");
									}
									if (resultJSONObject.has("bd_order_price_original")) {
										bn_changeprice = resultJSONObject.getString("bd_order_price_original");
									}
									int money = 0;
									// Falls back to the paid price when there is no original
									// price, and to 0 when both are absent. Prices may have
									// decimals. money is not used after this point.
									if ("".equals(bn_changeprice) || bn_changeprice == null) {
										money = bn_price == null ? 0 : Double.valueOf(bn_price).intValue();
									} else {
										money = Double.valueOf(bn_changeprice).intValue();
									}
									// The toast prints bn_price as it is, so a reply without
									// bd_order_price shows "null".
									Toast.makeText(landlordContext, "道具购买成功!\n金额:" + bn_price + "元", Toast.LENGTH_LONG).show();
								} else if (func_code == 3015) {
									String prompt = "用户透传数据不合法";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								} else if (func_code == 3014) {
									String prompt = "关闭支付中心";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								} else if (func_code == 3011) {
									
									if (resultJSONObject.has("bd_order_id")) {
										bn_orderid = resultJSONObject.getString("bd_order_id");
										SharedUtil.getInstance(landlordContext).saveString("payment_orderid",
												bn_orderid);
									}
									String prompt = "购买失败";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								} else if (func_code == 3013) {
									String prompt = "购买出现异常";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								} else if (func_code == 3012) {
									String prompt = "取消支付";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								} else {
									// Any code not listed above shows a generic message.
									String prompt = "未知情况";
									Toast.makeText(landlordContext, prompt, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询百度订单状态
	public static void CheckByDKOrder(String orderID) {

		// Queries the order using the DK_ORDER_CHANNEL_YEEPAY channel value. Code 4000 shows the
		// order status and 4001 shows a failure toast; any other code shows nothing. A status that
		// matches none of the known values shows only the first line. If bd_order_status is
		// missing, a JSONException is caught and no toast appears.
		DKPlatform.getInstance().invokeQueryDKOrderStatus(landlordContext, orderID,
				DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY.getValue(), new IDKSDKCallBack() {
					@Override
					public void onResponse(String paramString) {
						try {
							JSONObject jsonobj = new JSONObject(paramString);
							int func_code = jsonobj.getInt("function_code");
							if (4000 == func_code) {
								StringBuilder builder = new StringBuilder();
								builder.append("查询成功" + "\n");
								int status = jsonobj.getInt("bd_order_status");
								if (DKOrderStatus.DK_ORDER_STATUS_DEALING.getValue() == status) {
									builder.append("订单处理中");
								} else if (DKOrderStatus.DK_ORDER_STATUS_FAIL.getValue() == status) {
									builder.append("订单交易失败");
								} else if (DKOrderStatus.DK_ORDER_STATUS_SMS_SEND.getValue() == status) {
									builder.append("短信已发出");
								} else if (DKOrderStatus.DK_ORDER_STATUS_SUCCESS.getValue() == status) {
									builder.append("订单交易成功");
								} else if (DKOrderStatus.DK_ORDER_STATUS_UNKNOWN.getValue() == status) {
									builder.append("订单状态未知");
								}
								Toast.makeText(landlordContext, builder.toString(), Toast.LENGTH_LONG).show();
							} else if (4001 == func_code) {
								Toast.makeText(landlordContext, "查询失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

}
