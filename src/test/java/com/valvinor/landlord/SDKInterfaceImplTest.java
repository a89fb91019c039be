/*
 * Tests the Baidu-channel bridge SDKInterfaceImpl: login, payment, order query, the back-key exit
 * dialog, payment results arriving through onActivityResult, and pausing and resuming statistics.
 * Each test starts AppActivity through TestApp and calls a static bridge method. It then clicks
 * the newest dialog or idles, so that posted work and Lua callbacks finish before it checks the
 * recorded Lua calls, toasts or saved preferences. The helpers `click` and `pay` both end with
 * that idle step. `pay` first scripts the platform's answer.
 */
package com.valvinor.landlord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.duoku.platform.single.DKPlatform;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKInterfaceImplTest {

	@Test
	public void loginAnswersLuaOnceThenChangesAccount() {
		AppActivity app = TestApp.start().get();
		SDKInterfaceImpl.loginPlatform(101);
		// Clears the logs so that the last DKPlatform entry read below comes from the second login
		// only.
		ShadowLog.clear();
		click(AlertDialog.BUTTON_POSITIVE);
		SDKInterfaceImpl.loginPlatform(102);
		List<ShadowLog.LogItem> dk = ShadowLog.getLogsForTag("DKPlatform");
		// A login made while already logged in goes through change-account rather than a fresh
		// login.
		assertTrue(dk.get(dk.size() - 1).msg.startsWith("invokeBDChangeAccount"));
		click(AlertDialog.BUTTON_POSITIVE);
		// The expected JSON is built from what the platform stored under bd_uid and bd_oauthid, so
		// the test does not depend on the exact values.
		String uid = app.getSharedPreferences("dk_platform", 0).getString("bd_uid", "?");
		String nick = app.getSharedPreferences("dk_platform", 0).getString("bd_oauthid", "?");
		// Each handle gets exactly one call followed by one release. The change-account answer
		// carries no nickname.
		assertEquals(Arrays.asList(
				"call 101 {\"err_code\":\"0\",\"openid\":\"" + uid + "\",\"nickname\":\"" + nick + "\",\"loginpf\":24}",
				"release 101", "call 102 {\"err_code\":\"0\",\"openid\":\"" + uid + "\",\"loginpf\":24}",
				"release 102"), TestApp.lua());
	}

	@Test
	public void cancelledLoginAnswersMinusOne() {
		TestApp.start();
		SDKInterfaceImpl.loginPlatform(201);
		ShadowLog.clear();
		click(AlertDialog.BUTTON_NEGATIVE);
		// The negative button answers err_code -1, and the handle is still released.
		assertEquals(Arrays.asList("call 201 {\"err_code\":\"-1\"}", "release 201"), TestApp.lua());
	}

	@Test
	public void paidOrderShowsPriceAndIsSaved() {
		AppActivity app = TestApp.start().get();
		// The 6 in the toast is the price field of the JSON that pay sends. 3010 is the scripted
		// answer for the paid path.
		assertEquals("道具购买成功!\n金额:6元", pay(3010));
		assertNotNull(orderId(app));
	}

	@Test
	public void unpaidOrderShowsFailureAndIsSavedToo() {
		AppActivity app = TestApp.start().get();
		assertEquals("购买失败", pay(3011));
		// The order is saved even when the payment fails.
		assertNotNull(orderId(app));
	}

	@Test
	public void queryOfSavedOrderShowsItsStatus() {
		AppActivity app = TestApp.start().get();
		pay(3010);
		// Queries the order id that the preceding pay saved.
		SDKInterfaceImpl.CheckByDKOrder(orderId(app));
		TestApp.idle();
		assertEquals("查询成功\n订单交易成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void queryOfUnknownOrderFails() {
		TestApp.start();
		SDKInterfaceImpl.CheckByDKOrder("no-such-order");
		TestApp.idle();
		assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyShowsPlatformExitDialogAndStayKeepsTheGame() {
		AppActivity app = TestApp.start().get();
		// Sends both down and up, as one full back press.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
		// The negative button is the stay choice, so the dialog closes and the activity keeps
		// running.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(app.isFinishing());
	}

	@Test
	public void payResultShowsItsDialog() {
		AppActivity app = TestApp.start().get();
		String[][] cases = { { "success", " 支付成功！ " }, { "FAIL", " 支付失败！ " }, { "cancel", " 订单取消！ " } };
		for (String[] c : cases) {
			// Uses request code 5. Each pay_result value must give its own dialog message, spaces
			// included.
			shadowOf(app).callOnActivityResult(5, 0, new Intent().putExtra("pay_result", c[0]));
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void resultWithoutPayResultShowsNoDialog() {
		AppActivity app = TestApp.start().get();
		shadowOf(app).callOnActivityResult(5, 0, new Intent().putExtra("other", "success"));
		// Neither an intent without pay_result nor a null intent may open a dialog.
		shadowOf(app).callOnActivityResult(5, 0, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pauseAndResumePauseAndResumeStatistics() {
		ActivityController<AppActivity> controller = TestApp.start();
		controller.pause();
		assertTrue(DKPlatform.getInstance().isStatisticPaused());
		controller.resume();
		assertFalse(DKPlatform.getInstance().isStatisticPaused());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestApp.idle();
	}

	private static String pay(int answer) {
		// Scripts the platform's reply before paying. The saved order id is read back from
		// dk_shared, not taken from the "o1" sent here.
		DKPlatform.setPayAnswerForTest(answer);
		SDKInterfaceImpl.baidu_pay("{\"price\":\"6\",\"good_name\":\"gold\",\"order_id\":\"o1\"}");
		TestApp.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String orderId(AppActivity app) {
		// Returns null when nothing was saved, so assertNotNull proves that a save happened.
		return app.getSharedPreferences("dk_shared", 0).getString("payment_orderid", null);
	}
}
