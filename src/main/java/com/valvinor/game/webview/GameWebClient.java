/*
 * Turns a game web page's navigations into native actions by spotting command text in the URL.
 * Each action goes to the WebViewInterface in the public context field, which must be set before
 * any page loads. shouldOverrideUrlLoading handles phone links, game exit, close, activity,
 * Alipay, pay, shop and credit commands. onPageStarted checks several commands again as each page
 * begins, then shows progress, which onPageFinished hides. call_ali_pay pulls a payload out of the
 * URL and passes it to the registered channel's on_Pay.
 */
package com.valvinor.game.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvinor.channel.SDKInterfaceManager;
import com.valvinor.utils.Base64;
import com.valvinor.utils.Common_utils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameWebClient extends WebViewClient {

	public WebViewInterface context = null;

	/**
	 * Branches are tried in order and the first match wins. Upper-casing both the url and each
	 * command lets Do= commands match in any letter case. Example: ?do=backtoclient becomes
	 * DO=BACKTOCLIENT and matches. Only phone links and unmatched URLs return true. Every command
	 * returns false, which lets the WebView go on loading that URL.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.v("GameWebClient222222", "shouldOverrideUrlLoading——url:" + url);
		String upperUrl = url.toUpperCase();
		if (view == null) {
			return false;
		}

		// Case-sensitive, unlike the Do= checks, because it tests url rather than upperUrl.
		if (url.startsWith("tel:")) {
			Log.e("process", "call phone");
			context.Startphone(url);
			return true;
		}

		// 游戏退出
		if (upperUrl.startsWith("EXITGAME")) {
			context.closeWebPage();
			// The Lua global is called on the Cocos2d-x GL thread through runOnGLThread, not from
			// this WebView callback.
			AppActivity.context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"FORJAVA_FUNCTION",
							"{\"key\":\"on_h5game_closed\"}");
				}
			});
			return false;
		}

		// Closes the web page first and then asks the host to close its current panel.
		if (upperUrl.contains("Do=BackToClient".toUpperCase())) {
			if (view != null) {
				Log.e("退出", "退回支付前页面");
			}

			context.closeWebPage();
			context.closeCurrentPanel();
			return false;
		}

		else if (upperUrl.contains("Do=ReturnToFirstPage".toUpperCase())) {

			if (view != null) {
				context.closeWebPage();
			}

			return false;
		}

		else if (upperUrl.contains("Do=OpenActivityPage".toUpperCase())) {
			// Only logs here. Since false lets the load go on, the page is opened from
			// onPageStarted when the same URL starts.
			Log.e("GameWebClient", "shouldOverrideUrlLoading，open activity page");
			return false;
		}

		else if (upperUrl.contains("Do=OpenActivityCharge".toUpperCase())) {
			Log.e("GameWebClient", "shouldOverrideUrlLoading，open activity charge");
			// This runs here, and for the same URL it may run again from onPageStarted, which also
			// matches OpenActivityCharge.
			context.openActivityCharge();
			return false;
		}

		else if (upperUrl.contains("Do=CallAlipayKj".toUpperCase())) {
			Log.e("GameWebClient", "shouldOverrideUrlLoading，call alipay");
			// The payment call runs before the page closes.
			call_ali_pay(url);
			if (view != null) {
				context.closeWebPage();
			}
			return false;
		}

		else if (upperUrl.contains("Do=OpenPayPage".toUpperCase())) {
			String gid = Common_utils.getParamValueFromUrl("gid", url, "&");
			Log.e("GameWebClient", "shouldOverrideUrlLoading，截取到打开支付命令gid：" + gid);
			context.openPayPage(gid);
			return false;
		}

		else if (upperUrl.contains("Do=OpenShopPage".toUpperCase())) {
			String gid = Common_utils.getParamValueFromUrl("gid", url, "&");
			Log.e("GameWebClient", "shouldOverrideUrlLoading，截取到打开商店命令gid：" + gid);
			context.openShopPage(gid);
			return false;
		}

		else if (upperUrl.contains("Do=OpenCreditPage".toUpperCase())) {
			context.OpenCreditPage();
			return false;
		}else if(url.startsWith("alipays://") || url.startsWith("weixin://")){
			Common_utils.open_url(url);
			return false;
		}
		else if (upperUrl.contains("fbcenter".toUpperCase())) {
			return false;
		}

		else {
			// Any other URL is loaded into this same view and reported as handled, so it stays
			// inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Every SSL error cancels the load, so a page with a certificate problem does not load.
		handler.cancel();
	}

	/**
	 * Runs for each page start, including URLs that shouldOverrideUrlLoading let through with
	 * false. OpenActivityPage is opened here with issclient 0, and OnDispatcherCMD passes on its
	 * params value. Progress is shown after whichever branch runs, before the superclass call.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.v("GameWebClient111111111", "开始onPageStarted url = " + url
				+ "\nthreadid = " + Thread.currentThread().getId() + "结束");

		String upperUrl = url.toUpperCase();

		if (upperUrl.contains("Do=ReturnToFirstPage".toUpperCase())) {
			context.closeWebPage();
		}

		else if (upperUrl.contains("Do=OpenActivityPage".toUpperCase())) {
			Log.e("GameWebClient", "onPageStarted，open activity page");
			context.openActivityPage(url, 0);
		}

		else if (upperUrl.contains("Do=OpenActivityCharge".toUpperCase())) {
			Log.e("GameWebClient", "onPageStarted，open activity charge");
			context.openActivityCharge();
		}

		else if (upperUrl.contains("Do=OnDispatcherCMD".toUpperCase())) {
			String params = Common_utils.getParamValueFromUrl("params", url, "&");
			context.OnDispatcherCMD(params);
		} else if (upperUrl.contains("weixin://".toUpperCase())){
			Common_utils.open_url(url);
			JSONObject j_obj = new JSONObject();
			try {
				j_obj.put("key", "close_current_panel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Common_utils.callLuaFunc("FORJAVA_FUNCTION", j_obj.toString());
		}
			
		context.showProgress();
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Hides the progress shown by onPageStarted.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		Log.v("GameWebClient3333333", "onPageFinished url = " + url);
		context.hideProgress();
		super.onPageFinished(view, url);
	}

	/**
	 * Takes everything after the first RetStr= and decodes it with Base64.decode. Example:
	 * ?RetStr=abc&y=1 yields abc&y=1, because the rest of the URL is kept. If RetStr= is absent,
	 * indexOf gives -1, so index is 6 and only the first six characters are dropped. The decoded
	 * bytes become a String in the platform default charset. on_Pay is called only once getSetup
	 * is true. Any exception, such as a bad payload, is logged and dropped.
	 */
	public void call_ali_pay(String url) {
		try {
			int index = url.indexOf("RetStr=") + 7;
			url = url.substring(index);
			String pay_info = new String(Base64.decode(url));
			Log.e("GameWebClient", "call_ali_pay:" + pay_info);

			JSONObject j_obj = new JSONObject();
			j_obj.put("pay_type", "alipay");
			j_obj.put("pay_info", pay_info);

			if (SDKInterfaceManager.getSetup()) {
				SDKInterfaceManager.getInterfaceImpl().on_Pay(j_obj);
			}
		} catch (Exception e) {
			Log.e("GameWebClient", e.getLocalizedMessage());
		}
	}

}
