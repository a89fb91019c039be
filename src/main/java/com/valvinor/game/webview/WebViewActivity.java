/*
 * Full-screen Activity that loads the address passed under the intent extra URL into a WebView. It
 * acts as the WebViewInterface for a GameWebClient, so URL commands the client catches land on its
 * methods. Page script sees the Activity as Client. Closing stops loading, clears view, form data,
 * history and cache, and then finishes the Activity, all on the UI thread. Back steps through
 * WebView history before falling back to default handling.
 */
package com.valvinor.game.webview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.tmgp.XYXX.R;

public class WebViewActivity extends Activity implements WebViewInterface {

	private WebView webView;
	private View progressBar;
	private String loadUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.webview);

		// Needs the layout set above; findViewById returns null before setContentView.
		webView = findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 允许加载javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024 * 1024 * 8 bytes, that is 8 MB.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.addJavascriptInterface(this, "Client");

		// 设置DOM标签存储是否可用
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.getSettings().setAllowFileAccess(true);
		// 开启离线存储支持
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		progressBar = findViewById(R.id.show_request_progress_bar);
		// The starting intent must carry extras with the address under URL; without extras, bundle
		// is null.
		Bundle bundle = getIntent().getExtras();
		loadUrl = bundle.getString("URL");
		GameWebClient gameclient = new GameWebClient();
		// Set before the client is attached, since the client's callbacks call through context.
		gameclient.context = this;
		webView.setWebViewClient(gameclient);

		// onCreate runs on the UI thread, so runOnUiThread runs this Runnable at once.
		runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl(loadUrl);
			}
		});
	}

	@Override
	public void showProgress() {
		// runOnUiThread lets callers on any thread change the view; from the UI thread it runs at
		// once.
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				// INVISIBLE keeps the bar's layout space, unlike GONE.
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is taken only while the WebView has history; otherwise the default Activity
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			runOnUiThread(new Runnable() {
				public void run() {
					webView.goBack(); // goBack()表示返回WebView的上一页面
				}
			});

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops loading before clearing, and finishes last. clearCache(true) also removes cached disk
	 * files, so a later load fetches again.
	 */
	public void onClosePage() {
		runOnUiThread(new Runnable() {
			public void run() {
				webView.stopLoading();
				webView.clearView();
				webView.clearFormData();
				webView.clearHistory();
				webView.clearCache(true);
				WebViewActivity.this.finish();
			}
		});

	}

	@Override
	public void closeWebPage() {
		// The close is only posted, so this log may appear before the Activity finishes.
		onClosePage();
		Log.e("WebViewActivity", "closeWebPage");
	}

	@Override
	public void openActivityPage(String url, int issclient) {
		Log.e("WebViewActivity", "openActivityPage");
	}

	@Override
	public void openActivityCharge() {
		Log.e("WebViewActivity", "openActivityCharge");
		// Closes the page just as closeWebPage does.
		onClosePage();
		
	}

	@Override
	public void OnDispatcherCMD(String params) {
	}

	@Override
	public void Startphone(String number) {
	}

	@Override
	public void OpenCreditPage() {
	}

	@Override
	public void openPayPage(String gid) {
	}

	@Override
	public void openShopPage(String gid) {
	}

	@Override
	public void closeCurrentPanel() {
	}
	
	/**
	 * Outside WebViewInterface, so callers need a WebViewActivity reference to use this or
	 * callInUIThread.
	 */
	public void reloadWebView()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				webView.reload();
			}
		});
	}
	
	public void callInUIThread(Runnable runable)
	{
		runOnUiThread(runable);
	}
}
