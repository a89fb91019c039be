/*
 * Tests three areas. The first is the DeviceInfo getters that Lua reads: identity, screen, SIM,
 * app metadata, network, battery, installed apps, language, operator and channel. The second is
 * SDK_TalkingData's JSON-driven account, charge and event reports. The third is PushDemoReceiver's
 * handling of push broadcasts. Device state is set on Robolectric shadows before each getter runs.
 * Case tables are packed into strings that each loop splits, and each row's string is passed as
 * the assertion message so a failure names its row.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.net.InetAddress;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceAnalyticsPushTest {

	@Test
	public void initAndGettersDescribeTheDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The identity asserted below is this ANDROID_ID with -DDZ appended.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The real height is set apart from the usable display height, so the two getter pairs can
		// be told apart (520 against 470).
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(520);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.wechat";
		shadowOf(app.getPackageManager()).installPackage(chat);
		TestApp.start();
		// A level of 40 on a scale of 80 is asserted later as 50 percent.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 80));
		TestApp.idle();

		assertEquals("a1b2-DDZ", DeviceInfo.get_device_identity());
		assertEquals("320x470 320x520", DeviceInfo.get_screen_width() + "x" + DeviceInfo.get_screen_height() + " "
				+ DeviceInfo.get_real_screen_width() + "x" + DeviceInfo.get_real_screen_height());
		// At Robolectric's default 160 dpi, the real 320 by 520 pixels are 2 by 3.25 inches, which
		// gives a diagonal of about 3.82.
		assertEquals(Math.hypot(2, 3.25), DeviceInfo.getScreenSizeOfDevice(), 0.001);
		// With no phone IMEI, the getter answers NotAphone and the IMSI is empty.
		assertEquals("NotAphone.", DeviceInfo.get_IMEI() + "." + DeviceInfo.get_IMSI());
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimSerialNumber("898600");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// Even with a ready SIM and a serial number set, the phone number is empty.
		assertEquals("", DeviceInfo.get_phone_num());
		assertEquals("口袋斗地主", DeviceInfo.get_app_name());
		assertEquals("1002 1 1 0 1 1.0", DeviceInfo.get_app_id() + " " + DeviceInfo.get_login_type() + " "
				+ DeviceInfo.get_charge_type() + " " + DeviceInfo.get_wxsdk_flag() + " " + DeviceInfo.get_app_version()
				+ " " + DeviceInfo.get_app_version_name());
		assertEquals("192.168.1.20", DeviceInfo.get_ip_adress());
		assertEquals(50, DeviceInfo.get_battery_value());
		assertTrue(DeviceInfo.getAppNames().contains("\"com.wechat\""));
		// Matching is by substring: chat is found inside com.wechat and answers 1, and a missing
		// name answers 0.
		assertEquals(1, DeviceInfo.checkExistApp("chat"));
		assertEquals(0, DeviceInfo.checkExistApp("QQ"));
	}

	@Test
	public void languageMap() {
		// Each row splits on space or underscore. Three parts mean language, country and expected
		// value; two parts mean language and expected value. For example, zh_CN maps to zh-CN,
		// both in and id map to ind, and fr falls back to en.
		for (String c : "zh_CN zh-CN,zh_TW zh-TW,th th,ja ja,in ind,id ind,ar ar,tr tr,vi vi,fr en".split(",")) {
			String[] l = c.split("[ _]");
			Locale.setDefault(new Locale(l[0], l.length > 2 ? l[1] : ""));
			assertEquals(c, l[l.length - 1], DeviceInfo.get_system_language());
		}
	}

	@Test
	public void operatorGroups() {
		TestApp.start();
		// The last row, " 0", splits into an empty operator and 0. Both an empty operator and
		// 46009 give group 0.
		for (String c : "46000 1,46002 1,46007 1,46020 1,46001 2,46006 2,46003 3,46005 3,46011 3,46009 0, 0".split(",")) {
			String[] p = c.split(" ");
			shadowOf(AppActivity.context.getSystemService(TelephonyManager.class)).setSimOperator(p[0]);
			assertEquals(c, Integer.parseInt(p[1]), DeviceInfo.get_operatorID());
		}
	}

	@Test
	public void channelIdDefaultsAndQikuVersion() {
		TestApp.start();
		android.os.Bundle meta = shadowOf(AppActivity.context.getPackageManager())
				.getInternalMutablePackageInfo(AppActivity.context.getPackageName()).applicationInfo.metaData;
		meta.putString("QIKU_VERSION", "q9");
		// The first row has an empty CHANNEL_ID, which gives the default id 1002 and version 1.
		// Channel 1052 keeps version 1, while 1050 and 1047 report QIKU_VERSION q9.
		for (String c : " 1002 1,1052 1052 1,1050 1050 q9,1047 1047 q9".split(",")) {
			String[] p = c.split(" ");
			meta.putString("CHANNEL_ID", p[0]);
			assertEquals(c, p[1] + " " + p[2], DeviceInfo.get_app_id() + " " + DeviceInfo.get_app_version());
		}
	}

	/**
	 * Builds a connected NetworkInfo. The subtype name is set by reflection because some rows
	 * expect a result decided by that name.
	 */
	private static String type(int type, int sub, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, sub, true, State.CONNECTED);
		ReflectionHelpers.setField(info, "mSubtypeName", name);
		shadowOf(AppActivity.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		return DeviceInfo.GetNetworkType();
	}

	@Test
	public void networkTypeSubtypes() {
		TestApp.start();
		for (String c : "1 2G,2 2G,4 2G,7 2G,11 2G,3 3G,5 3G,6 3G,8 3G,9 3G,10 3G,12 3G,14 3G,15 3G,13 4G,17 3G TD-SCDMA,0 3G WCDMA,0 3G CDMA2000,20 NR NR".split(",")) {
			// The appended x guarantees a third part: "1 2G" gets the name x, while "17 3G
			// TD-SCDMA" keeps TD-SCDMA. Subtype 0 named WCDMA or CDMA2000 gives 3G, and 20 named
			// NR gives NR.
			String[] p = (c + " x").split(" ");
			assertEquals(c, p[1], type(ConnectivityManager.TYPE_MOBILE, Integer.parseInt(p[0]), p[2]));
		}
		assertEquals("WIFI", type(ConnectivityManager.TYPE_WIFI, 0, ""));
		shadowOf(AppActivity.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network, the type is an empty string.
		assertEquals("", DeviceInfo.GetNetworkType());
	}

	private static TDGAAccount account() {
		return SDK_TalkingData.getInstance().account;
	}

	@Test
	public void luaReportsAccountChargeAndEvent() {
		TestApp.start();
		SDK_TalkingData.CreateAccountInfo("{\"user_id\":\"u1\",\"user_name\":\"Li\",\"user_sex_id\":2,\"user_level\":7,\"account_type\":1}");
		TDGAAccount a = account();
		// user_sex_id 2 maps to FEMALE and account_type 1 maps to REGISTERED.
		assertEquals("u1 Li FEMALE 7 REGISTERED", a.accountId + " " + a.accountName + " " + a.gender + " " + a.level + " " + a.accountType);
		SDK_TalkingData.ChargeRequest("{\"orderId\":\"o1\",\"iapId\":\"gold\",\"currencyAmount\":6,\"virtualCurrencyAmount\":60,\"paymentType\":\"wx\"}");
		// The log line ends with the order, the item, the amount as a double, CNY, the virtual
		// amount and the payment type.
		assertTrue(ShadowLog.getLogsForTag("TDGAVirtualCurrency").get(0).msg.endsWith(" o1 gold 6.0 CNY 60.0 wx"));
		SDK_TalkingData.ChargeSuccess("o1");
		assertEquals("o1", TDGAVirtualCurrency.successOrderId);
		SDK_TalkingData.onEvent("win", "label");
		assertEquals("win", TalkingDataGA.events.get(TalkingDataGA.events.size() - 1));
	}

	@Test
	public void missingFieldsChargeDroppedAccountKept() {
		TestApp.start();
		SDK_TalkingData.CreateAccountInfo("{\"user_id\":\"u2\"}");
		// A call without user_id updates the existing account, so u2 is kept and its level becomes
		// 9.
		SDK_TalkingData.CreateAccountInfo("{\"user_level\":9}");
		assertEquals("u2 9", account().accountId + " " + account().level);
		SDK_TalkingData.getInstance().account = null;
		// With no account present, a call lacking user_id creates none.
		SDK_TalkingData.CreateAccountInfo("{\"user_level\":3}");
		assertNull(account());
		String charge = "{\"orderId\":\"o2\",\"iapId\":\"g\",\"currencyAmount\":1,\"virtualCurrencyAmount\":1";
		SDK_TalkingData.ChargeRequest(charge + ",\"paymentType\":\"a\"}");
		// The second request lacks paymentType and is dropped, so the last requested order stays
		// o2.
		SDK_TalkingData.ChargeRequest(charge.replace("o2", "o3") + "}");
		assertEquals("o2", TDGAVirtualCurrency.requestOrderId);
	}

	@Test
	public void genderAndAccountTypeMapping() {
		TestApp.start();
		// Row i gives the gender and account type for id i. Ids 0 and 3 both give UNKNOW and
		// ANONYMOUS.
		String[] m = "UNKNOW ANONYMOUS,MALE REGISTERED,FEMALE QQ,UNKNOW ANONYMOUS".split(",");
		for (int i = 0; i < 4; i++) {
			SDK_TalkingData.CreateAccountInfo("{\"user_id\":\"u3\",\"user_sex_id\":" + i + ",\"account_type\":" + i + "}");
			assertEquals(m[i], account().gender + " " + account().accountType);
		}
	}

	/**
	 * A null payload stays a null extra. The flag file is returned so the caller can see whether
	 * the receiver wrote it.
	 */
	private static File push(int action, String payload, String task) {
		Intent i = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", action).putExtra("taskid", task)
				.putExtra("messageid", "m-" + task).putExtra("payload", payload == null ? null : payload.getBytes());
		Context app = RuntimeEnvironment.getApplication();
		File flag = new File(app.getFilesDir(), "FROMPUSHFLAG");
		// The file is deleted before sending, so exists() afterwards reflects this broadcast
		// alone.
		flag.delete();
		app.sendBroadcast(i);
		TestApp.idle();
		return flag;
	}

	@Test
	public void pushMessageFlagsFeedbackAndPayload() {
		assertTrue(push(10001, "hi", "t1").exists());
		PushManager pm = PushManager.getInstance();
		// Feedback is reported with action 90001 and with the task and message ids taken from the
		// intent.
		assertEquals("t1 m-t1 90001", pm.lastTaskId + " " + pm.lastMessageId + " " + pm.lastActionId);
		// Each payload is appended to the static buffer followed by a newline.
		assertTrue(PushDemoReceiver.payloadData.toString().endsWith("hi\n"));
	}

	@Test
	public void pushWithoutPayloadOrOtherAction() {
		int before = PushDemoReceiver.payloadData.length();
		// Action 10001 without a payload still writes the flag and reports feedback, but adds
		// nothing to the buffer.
		assertTrue(push(10001, null, "t2").exists());
		assertEquals("t2", PushManager.getInstance().lastTaskId);
		// Another action writes no flag and sends no feedback, so the last task id stays t2.
		assertFalse(push(10002, "x", "t3").exists());
		assertEquals("t2", PushManager.getInstance().lastTaskId);
		assertEquals(before, PushDemoReceiver.payloadData.length());
	}
}
