/*
 * Drives the web views through AppActivity's static entry points on a 1136x640 dp screen. The
 * looper runs through TestApp.idle after each posted step. Overlay tests find the WebView inside
 * the last view added to the content area, feed URLs straight to its WebViewClient, and check the
 * Lua calls recorded by TestApp.lua, the activities started, dialogs and toasts. The last test
 * covers WebViewActivity.
 */
package com.valvinor.game.webview;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tencent.tmgp.XYXX.R;
import com.valvinor.channel.SDKInterface;
import com.valvinor.channel.SDKInterfaceManager;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp")
public class WebViewTest {
	AppActivity app;

	@Before
	public void start() {
		app = TestApp.start().get();
	}

	static WebView web() {
		ViewGroup c = AppActivity.context.findViewById(android.R.id.content);
		// Takes the overlay layout as the content view's last child and returns null when that
		// layout holds no view.
		ViewGroup l = (ViewGroup) c.getChildAt(c.getChildCount() - 1);
		return l.getChildCount() > 0 ? (WebView) l.getChildAt(0) : null;
	}

	static WebView show(String url, int type) {
		AppActivity.show_webview(url, type);
		// show_webview only posts its work, so the looper must run before the view exists.
		TestApp.idle();
		return web();
	}

	static WebViewClient client(WebView w) {
		return shadowOf(w).getWebViewClient();
	}

	static boolean go(String url) {
		WebView w = web();
		// The client returns true for plain URLs it loads itself and false for commands and
		// schemes it handles otherwise.
		boolean r = client(w).shouldOverrideUrlLoading(w, url);
		TestApp.idle();
		return r;
	}

	static void lua(String... calls) {
		// containsAll, so order and extra calls do not matter. Calls are recorded as "global NAME
		// arg".
		assertTrue(TestApp.lua().toString(), TestApp.lua().containsAll(Arrays.asList(calls)));
	}

	String opened() {
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void overlayShowsAtTypeSizeLoadsAgainInSameViewAndRemoves() {
		WebView w = show("http://h/a", 3);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) w.getLayoutParams();
		// Type 3 fills the screen at zero margins.
		assertEquals(Arrays.asList(1136, 640, 0, 0), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
		// The overlay's first child is its back button, and clicking it asks Lua to close the
		// current panel.
		View back = w.getChildAt(0);
		back.performClick();
		TestApp.idle();
		lua("global FORJAVA_close_current_panel ");
		// A second show with the same type reuses the existing view and loads the new url in it.
		assertSame(w, show("http://h/b", 3));
		assertEquals("http://h/b", shadowOf(w).getLastLoadedUrl());
		// Focus is moved off the GL view first, so the test can show that removing the overlay
		// gives focus back to it.
		back.setFocusableInTouchMode(true);
		back.requestFocus();
		assertFalse(app.mGLSurfaceView.isFocused());
		AppActivity.remove_webview();
		TestApp.idle();
		assertNull(web());
		assertTrue(app.mGLSurfaceView.isFocused());
	}

	@Test
	public void type19ExitButtonAsksOnceThenClosesToLandscape() {
		View exit = show("http://h/g", 19).getChildAt(0);
		// Type 19 switches to sensor portrait. The second click opens no second dialog, and
		// confirming restores landscape.
		assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.getRequestedOrientation());
		exit.performClick();
		exit.performClick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否返回游戏大厅", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertNull(web());
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
		lua("global FORJAVA_FUNCTION {\"key\":\"on_h5game_closed\"}");
	}

	@Test
	public void fileChooserHandsPickedImageOrNothingToThePage() {
		WebView w = show("http://h/f", 2);
		List<Uri[]> got = new ArrayList<>();
		Uri img = Uri.parse("content://m/1");
		// One chooser per result code. OK hands the picked uri to the page, and cancel hands an
		// empty array rather than null.
		for (int code : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			shadowOf(w).getWebChromeClient().onShowFileChooser(w, got::add, new WebChromeClient.FileChooserParams() {
				public int getMode() { return 0; }
				public String[] getAcceptTypes() { return null; }
				public boolean isCaptureEnabled() { return false; }
				public CharSequence getTitle() { return null; }
				public String getFilenameHint() { return null; }
				public Intent createIntent() { return null; }
			});
			// The result travels through AppActivity.onActivityResult to the web view manager.
			shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), code, new Intent().setData(img));
		}
		assertArrayEquals(new Uri[] { img }, got.get(0));
		assertEquals(0, got.get(1).length);
	}

	@Test
	public void closingCommandsCloseAndTellLua() {
		show("http://h/c", 2);
		// The exitgame scheme closes the overlay and returns false. The BackToClient command
		// closes it as well, and each closing path tells Lua.
		assertFalse(go("exitgame://x"));
		assertNull(web());
		show("http://h/c", 2);
		go("http://h/?Do=BackToClient");
		assertNull(web());
		lua("global FORJAVA_FUNCTION {\"key\":\"on_h5game_closed\"}", "global FORJAVA_close_current_panel ");
	}

	@Test
	public void gidAndPanelCommandsReachLua() {
		WebView w = show("http://h/", 2);
		go("http://h/?Do=OpenPayPage&gid=7");
		go("http://h/?Do=OpenShopPage&gid=8");
		go("http://h/?Do=OpenCreditPage");
		// OnDispatcherCMD is handled from onPageStarted. Its params value becomes the
		// FORJAVA_FUNCTION argument, and the overlay stays open.
		client(w).onPageStarted(w, "http://h/?Do=OnDispatcherCMD&params=p1", null);
		TestApp.idle();
		lua("global FORJAVA_open_pay_page 7", "global FORJAVA_open_shop_page 8", "global FORJAVA_open_credit_page ",
				"global FORJAVA_FUNCTION p1");
		assertSame(w, web());
	}

	@Test
	public void alipayDecodesRetStrForOnPay() throws Exception {
		SDKInterface real = SDKInterfaceManager.getInterfaceImpl();
		List<Object> paid = new ArrayList<>();
		SDKInterfaceManager.destory();
		// The proxy records on_Pay's first argument and forwards every call to the real SDK. The
		// finally block puts the real one back for later tests.
		SDKInterfaceManager.setInterfaceImpl((SDKInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SDKInterface.class }, (p, m, a) -> {
					if (m.getName().equals("on_Pay")) paid.add(a[0]);
					return m.invoke(real, a);
				}));
		try {
			show("http://h/", 2);
			// Flag 2 is NO_WRAP, so RetStr is one unbroken Base64 line whose decoded text must
			// arrive as pay_info.
			go("http://h/?Do=CallAlipayKj&RetStr=" + android.util.Base64.encodeToString("a=1&s=x".getBytes(), 2));
		} finally {
			SDKInterfaceManager.destory();
			SDKInterfaceManager.setInterfaceImpl(real);
		}
		JSONObject j = (JSONObject) paid.get(0);
		assertEquals("alipay", j.get("pay_type"));
		assertEquals("a=1&s=x", j.get("pay_info"));
		assertNull(web());
	}

	@Test
	public void outsideSchemesLeaveTheApp() {
		WebView w = show("http://h/", 2);
		assertFalse(go("alipays://p?x"));
		// These schemes are handed to another activity with the url as its data, whether they come
		// through shouldOverrideUrlLoading or onPageStarted.
		assertEquals("alipays://p?x", opened());
		assertFalse(go("weixin://p?y"));
		assertEquals("weixin://p?y", opened());
		client(w).onPageStarted(w, "weixin://p?z", null);
		assertEquals("weixin://p?z", opened());
		go("tel:123");
		assertEquals(" 检测不到 Sim 卡", ShadowToast.getTextOfLatestToast());
		lua("global FORJAVA_FUNCTION {\"key\":\"close_current_panel\"}", "global FORJAVA_close_current_panel ");
	}

	@Test
	public void plainUrlsLoadInTheView() {
		WebView w = show("http://h/", 2);
		assertTrue(go("http://h/next"));
		assertFalse(go("http://h/fbcenter"));
		assertEquals("http://h/next", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void fullScreenPageLoadsShowsProgressGoesBackAndCloses() {
		AppActivity.open_webpage("http://h/p");
		TestApp.idle();
		// Built from the intent open_webpage started, so the page url comes from its "URL" extra.
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		TestApp.idle();
		WebView w = a.findViewById(R.id.webview);
		View bar = a.findViewById(R.id.show_request_progress_bar);
		assertEquals("http://h/p", shadowOf(w).getLastLoadedUrl());
		client(w).onPageStarted(w, "http://h/p", null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		client(w).onPageFinished(w, "http://h/p");
		// The progress bar is shown while loading and becomes INVISIBLE, not GONE, once loading
		// finishes.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		shadowOf(w).setCanGoBack(true);
		// Back steps through history when it can and consumes the key.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(w).getGoBackInvocations());
		client(w).shouldOverrideUrlLoading(w, "http://h/?Do=BackToClient");
		// BackToClient finishes the full-screen activity.
		assertTrue(a.isFinishing());
	}
}
