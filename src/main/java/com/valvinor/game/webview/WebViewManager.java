/*
 * Hosts an in-game web page over the Cocos2d-x activity and relays the page's requests back to
 * Lua. showWebView either sends an existing page to a new URL, or builds a WebView inside a
 * LinearLayout laid over the activity content. A fresh view is sized and placed by a preset chosen
 * with msg.arg1 and the real screen size. removeWebView tears that pair down and returns input
 * focus to the game surface. File-upload requests from the page open a system image picker, and
 * the chosen Uri is delivered back through onActivityResult, which the activity must forward here.
 * Most interface callbacks become Lua global function calls posted to the GL thread.
 */
package com.valvinor.game.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.tmgp.XYXX.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;

public class WebViewManager implements WebViewInterface
{
	/**
	 * layout and view are created together in showWebView and cleared together in removeWebView,
	 * so a non-null layout means a page is currently shown.
	 */
	private LinearLayout layout = null;
	private WebView view = null;
	/**
	 * Owning activity, used for system services, for starting picker and intent activities, and
	 * for posting Runnables to the GL thread.
	 */
	private AppActivity context = null;

	public WebViewManager(AppActivity ac)
	{
		context = ac;
	}

	public ProgressDialog progressBar = null;

	/**
	 * Static guard so only one exit dialog is open at a time, shared by every instance.
	 * showExitDialog sets it; the dialog buttons, its dismissal and the setup of presets 18 and 19
	 * clear it.
	 */
	public static boolean exit_dialog_exist = false;

	@SuppressLint("JavascriptInterface")
	public void showWebView(Activity activity, Message msg)
	{
		// msg.obj must be the URL string and msg.arg1 selects a layout preset; the preset applies
		// only when a new WebView is built.
		Log.v("【】", "收到消息");
		int iScreenWidth = DeviceInfo.get_real_screen_width();

		int iScreenHeight = DeviceInfo.get_real_screen_height();

		// Ratio of the screen's aspect to the 1136x640 design aspect: on 1920x1080 it is
		// 1136*1080/(1920*640) ≈ 0.998. Only presets 2 and 14 use it.
		float scale = 1136.0f * iScreenHeight / (iScreenWidth * 640);
		
		double screenRatio = (double)iScreenWidth/(double)iScreenHeight;
		
		int iDesignWidth = 1136;
		
		// Screens wider than this cutoff use a 1350-wide design: 2340x1080 (≈ 2.17) gets 1350,
		// while 1920x1080 (≈ 1.78) keeps 1136. Presets that divide by iDesignWidth therefore come
		// out relatively smaller on wide screens.
		if (screenRatio > 1.8444444444444446) {
			iDesignWidth = 1350;
		} else {
			iDesignWidth = 1136;
		}
		Log.v("ZZZ","iDesignWidth = "+iDesignWidth);
		
		String url = (String) (msg.obj);

		// A shown page is reused only when a URL is given; it just navigates and keeps its size,
		// position and tag. In every other case a fresh WebView and layout are built.
		if ((layout != null) && (url != null))
		{
			Log.v("verber", "load " + url);
			view.loadUrl(url);
		}
		else
		{
			Log.v("versor", "load file " + url);
			view = new WebView(activity);
			view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// Transparent background, so the game stays visible around the page content.
			view.setBackgroundColor(0);
			view.getSettings().setDomStorageEnabled(true); // 启用本地存储
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			view.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			view.getSettings().setAllowFileAccess(true);
			view.getSettings().setAppCacheEnabled(true);
			view.getSettings().setJavaScriptEnabled(true);
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			// Exposes the activity object to page scripts under the name BrowserInterface.
			view.addJavascriptInterface(activity, "BrowserInterface");

			// On API 21+, blocks HTTP subresources inside HTTPS pages and lets this view accept
			// third-party cookies.
			if (android.os.Build.VERSION.SDK_INT >= 21)
			{
				view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  
				CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);   
			}
			setWebChromeClient(view, activity);
			GameWebClient webClient = new GameWebClient();
			// The page client gets a reference to this manager so it can call back into it.
			webClient.context = this;
			view.setWebViewClient(webClient);
			
			view.loadUrl(url);

			layout = new LinearLayout(activity);
			// Starts full-screen, and each preset below overrides the size and margins. An arg1
			// that matches no preset keeps a full-screen page at the top-left with no tag.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iScreenWidth, iScreenHeight);

			// Presets 1 and 11 use the full width and 86% of the height, pushed down by 18% of
			// that height; at 1080 px high that is 928 px tall with a 167 px top margin. The tag
			// records which preset was used.
			if ((msg.arg1 == 1) || (msg.arg1 == 11))
			{
				lp.height = (int) (iScreenHeight * 0.86);
				lp.width = iScreenWidth;
				lp.leftMargin = 0;
				lp.topMargin = (int) (lp.height * 0.18);
				view.setTag(msg.arg1);
			}
			else if (msg.arg1 == 2)
			{
				// At 1920x1080 with design width 1136: width 1920*1006/1136 = 1700, height 742,
				// centred with a left margin of 110, and top 1080*154/(0.998*640) ≈ 260.
				lp.width = iScreenWidth * 1006 / iDesignWidth;
				lp.height = (int) (iScreenHeight * 440.0f / 640.0f);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = (int) (iScreenHeight * 154 / (scale * 640.0f));
			}
			else if (msg.arg1 == 3) // 充值全页面
			{
				lp.height = (iScreenHeight);
				lp.width = (iScreenWidth);

				lp.leftMargin = 0;
				lp.topMargin = 0;

				if (msg.arg1 == 3)
				{
					// Back button drawn over the page: it steps back through the page history
					// while possible, otherwise it asks Lua to close the panel.
					Button btn_exit_dialog = new Button(activity);
					btn_exit_dialog.setBackgroundResource(R.drawable.return_btn);
					btn_exit_dialog.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (view.canGoBack() == true)
							{
								Log.e("WWW", "回退");
								view.goBack();

							}
							else
							{
								Log.e("WWW", "关闭");
								// Lua calls are posted to the GL thread, where the Cocos2d-x Lua
								// engine runs.
								AppActivity.context.runOnGLThread(new Runnable()
								{
									@Override
									public void run()
									{
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_close_current_panel", "");
									}
								});
							}
						}
					});
					LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(iScreenWidth, iScreenHeight);
					// Sized from the screen width against a 1920 reference, so it is 102x108 px on
					// a 1920-wide screen, placed at x 120, y 26 on 1920x1080. It is added to the
					// WebView itself, so view.removeAllViews in removeWebView drops it.
					button_lp.height = (int) (iScreenWidth * (double) 108 / 1920);
					button_lp.width = (int) (iScreenWidth * (double) 102 / 1920);
					button_lp.bottomMargin = iScreenHeight / 2;
					button_lp.rightMargin = iScreenWidth / 2;
					btn_exit_dialog.setX(iScreenWidth * 120 / 1920);
					btn_exit_dialog.setY(iScreenHeight * (26) / 1080);
					view.addView(btn_exit_dialog, button_lp);
				}
				// removeWebView checks for tag 3.
				view.setTag(3);
			}
			else if (msg.arg1 == 18) // 后台管理,竖屏版本
			{

				view.setBackgroundColor(0xffff);
				view.setVerticalScrollBarEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= 17)
				{
					view.getSettings().setMediaPlaybackRequiresUserGesture(false);
				}

				// Portrait presets rotate the activity, so the layout takes the landscape height
				// as its width and the width as its height. Tag 4 makes removeWebView restore
				// landscape, resume the music and reload.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

				lp.height = (iScreenWidth);
				lp.width = (iScreenHeight);

				lp.leftMargin = 0;
				lp.topMargin = 0;

				view.setTag(4);
				// Clears the dialog guard for the new page, so a true value left from an earlier
				// page cannot block this page's exit dialog.
				exit_dialog_exist = false;
			}
			else if (msg.arg1 == 19) // 后台管理，竖屏版本（测试新增退出按钮）
			{

				view.setBackgroundColor(0xffff);
				view.setVerticalScrollBarEnabled(false);
				if (android.os.Build.VERSION.SDK_INT >= 17)
				{
					view.getSettings().setMediaPlaybackRequiresUserGesture(false);
				}

				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

				// Unlike preset 18, this adds a button that opens the confirm-to-leave dialog
				// instead of closing directly.
				Button btn_exit_dialog = new Button(activity);
				btn_exit_dialog.setBackgroundResource(R.drawable.return_game_btn);
				btn_exit_dialog.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Log.e("WWW", "web退出弹框");
						showExitDialog();
					}
				});
				LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(iScreenWidth, iScreenHeight);
				// Square button sized from the landscape height, which becomes the portrait width:
				// 101 px at 1080. The offset is 1920*110/1136 = 185, so x = 1080 - 185 = 895, near
				// the right edge of the rotated screen.
				int btn_width = iScreenHeight * 60 / 640;
				button_lp.width = btn_width;
				button_lp.height = btn_width;
				button_lp.bottomMargin = iScreenHeight / 2;
				button_lp.rightMargin = iScreenWidth / 2;
				int return_btn_offset = iScreenWidth * 110 / iDesignWidth;
				btn_exit_dialog.setX(iScreenHeight - return_btn_offset);
				btn_exit_dialog.setY(return_btn_offset);
				view.addView(btn_exit_dialog, button_lp);

				lp.height = (iScreenWidth);
				lp.width = (iScreenHeight);

				lp.leftMargin = 0;
				lp.topMargin = 0;

				view.setTag(4);
				exit_dialog_exist = false;
			}
			else if (msg.arg1 == 4) // 今日热点
			{
				// Keeps the design's 830:414 aspect, with the design's 155 left offset scaled to
				// the screen.
				lp.width = iScreenWidth * 830 / iDesignWidth;
				lp.height = (lp.width * 414 / 830);
				lp.leftMargin = 155 * iScreenWidth / iDesignWidth;
				lp.topMargin = (iScreenHeight - lp.height) / 2;
			}
			else if (msg.arg1 == 5) // 标准
			{
				// Extra right inset for wide screens. At 2340x1080 with design 1350: inset 86,
				// width 520, height 572, left margin 2340-520-20-86 = 1714, top 339.
				int maogao_x = 0;
				if (screenRatio > 1.8444444444444446)
					maogao_x = 50 * iScreenWidth /iDesignWidth;
				lp.width = iScreenWidth * 300 / iDesignWidth;
				lp.height = (lp.width * 330 / 300);
				lp.leftMargin = iScreenWidth - lp.width - 20 - maogao_x;
				lp.topMargin = iScreenHeight * 201 / 640;
			}
			else if (msg.arg1 == 6) // 充值
			{
				lp.width = iScreenWidth * 900 / iDesignWidth;
				lp.height = (lp.width * 452 / 900);
				lp.leftMargin = iScreenWidth * 292 / iDesignWidth;
				lp.topMargin = iScreenHeight * 164 / 640;
			}
			else if (msg.arg1 == 9) // new充值
			{
				// Always uses the 1136 design width, regardless of the wide-screen switch.
				lp.width = iScreenWidth * 522 / 1136;
				lp.height = (lp.width * 364 / 520);
				lp.leftMargin = iScreenWidth * 310 / 1136;
				lp.topMargin = (iScreenHeight - lp.height) / 2 + iScreenHeight * 30 / 640;
			}
			else if (msg.arg1 == 12) // 测试小合集
			{
				lp.width = iScreenWidth * 770 / iDesignWidth;
				lp.height = (lp.width * 386 / 770);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = (iScreenHeight - lp.height) / 2 + iScreenHeight * 40 / 640;
			}
			else if (msg.arg1 == 13) // 任务模板
			{
				// Top-centred strip with a 482:104 aspect.
				lp.width = iScreenWidth * 482 / iDesignWidth;
				lp.height = (lp.width * 104 / 482);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = 0;
			}
			else if (msg.arg1 == 14) // 登录公告
			{
				lp.width = iScreenWidth * 1006 / iDesignWidth;
				// Height grows with the screen's aspect through scale, as well as with the height.
				lp.height = (int) (iScreenHeight * 380.0f * scale / 640.0f);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = iScreenHeight * 214 / 640;
			}
			else if (msg.arg1 == 15) // 公告
			{
				lp.width = iScreenWidth * 1038 / iDesignWidth;
				lp.height = (lp.width * 510 / 1032);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = (iScreenHeight - lp.height) / 2 + iScreenHeight * 46 / 640;
			}
			else if (msg.arg1 == 16) // 隐私条款
			{
				lp.width = iScreenWidth * 934 / iDesignWidth;
				lp.height = (lp.width * 435 / 934);
				lp.leftMargin = (iScreenWidth - lp.width) / 2;
				lp.topMargin = (iScreenHeight - lp.height) / 2 + iScreenHeight * 54 / 640;
			}

			// The layout is laid over the game view in the activity content first, then the
			// WebView is attached inside it with the computed size and margins.
			activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(view, lp);
		}

	}

	/**
	 * A null webView is ignored. Both file-chooser paths store their callback and open a picker;
	 * the answer arrives later through onActivityResult.
	 */
	public void setWebChromeClient(WebView webView, Activity activity)
	{
		if (webView != null)
		{
			webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					super.onProgressChanged(view, newProgress);
				}

				// These overloads have no @Override because the public WebChromeClient does not
				// declare them. Older WebView versions call them by name, and all three route to
				// openFileChooserImpl.
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
				{
					openFileChooserImpl(uploadMsg);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg)
				{

					openFileChooserImpl(uploadMsg);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
				{

					openFileChooserImpl(uploadMsg);
				}

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
				{
					// Returning true tells the WebView that the callback will be answered;
					// onActivityResult does this with a one-element or empty array.
					if (Build.VERSION.SDK_INT >= 21)
					{
						fileChooserParams.getMode();
						openFileChooserImplForAndroid5(filePathCallback);
						return true;
					}
					return false;
				}

			});

		}
	}

	/**
	 * Request codes that onActivityResult matches to tell which stored callback to answer.
	 */
	public static final int FILECHOOSER_RESULTCODE = 11;

	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 12;

	// Android 版本号为4.4以下 打开文件选择器
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg)
	{
		// The callback is kept until onActivityResult answers it; the picker is limited to images.
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		context.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

	}

	// Android 版本号是5.0及以上 打开文件选择器
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg)
	{
		mUploadMessageForAndroid5 = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		Intent contentSelectionIntent = new Intent(Intent.ACTION_CHOOSER);
		contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, intent);
		contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		// Started from the activity, so the result lands there and must be passed on to
		// onActivityResult here.
		context.startActivityForResult(contentSelectionIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	public ValueCallback<Uri> mUploadMessage;

	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	// 将选择的文件返回给网页
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or empty results are still answered: the legacy callback gets null and the
		// newer one an empty array. Each callback is cleared after one answer so a repeated result
		// does nothing, and other request codes are ignored.
		Log.i("www", "webview onActivityResult");

		if (requestCode == FILECHOOSER_RESULTCODE)
		{
			if (null == mUploadMessage)
				return;
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
		else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
		{
			if (null == mUploadMessageForAndroid5)
				return;

			Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;

			if (result != null)
			{
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]
				{ result });
			}
			else
			{
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		}
	}

	public void removeWebView()
	{
		// Hides the soft keyboard first so it does not stay up over the game after the page is
		// gone.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(context.getWindow().peekDecorView().getWindowToken(), 0);
		// With no page shown, the call does nothing beyond hiding the keyboard.
		if (layout != null)
		{
			Log.e("张三标记", "进入removeWebView:");
			// Tag 4 marks the portrait presets: leaving them restores sensor landscape, resumes
			// the background music and reloads the page before it is destroyed. Tag 3 only logs.
			if (view.getTag() == Integer.valueOf(3)) // 充值全页面
			{
				Log.e("WWW", "判断为全屏网页");
			}
			else if (view.getTag() == Integer.valueOf(4)) // 全页面
			{
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				Cocos2dxHelper.resumeBackgroundMusic();
				view.reload();
			}

			// Hands input focus back to the game surface; a failure is only logged.
			if (context.mGLSurfaceView.isFocused() == false)
			{
				try
				{
					Log.e("ZZZ", "游戏重新获取焦点");
					context.mGLSurfaceView.requestFocus();
				}
				catch (Exception e)
				{
					Log.e("ZZZ", "游戏重新获取焦点失败");
				}

			}
			// Teardown order: stop loading, drop child views such as the overlay buttons, detach
			// the WebView from the layout, destroy it, then null both fields so the next
			// showWebView builds a fresh page.
			view.stopLoading();
			view.removeAllViews();
			layout.removeAllViews();
			view.destroy();
			view = null;
			layout = null;
		}
	}

	@Override
	public void closeWebPage()
	{
		removeWebView();
		Log.e("WebViewActivity", "closeWebPage");
	}

	@Override
	public void showProgress()
	{
		if (DeviceInfo.get_app_id().equals("1052"))
		{
			
		}
	}

	@Override
	public void hideProgress()
	{
		if (DeviceInfo.get_app_id().equals("1052"))
		{
			
		}
	}

	@Override
	public void openActivityPage(final String url,int orientation)
	{
		// Opens nothing in Java; the URL goes to Lua, captured as a final variable by the
		// Runnable.
		Log.e("WebViewActivity", "openActivityPage");
		
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_push_to_activity", url);
			}
		});
	}

	@Override
	public void openActivityCharge()
	{
		Log.e("WebViewActivity", "openActivityCharge");

		// Here charging only closes the page; no Lua call is made.
		removeWebView();
	}

	@Override
	public void openPayPage(final String gid)
	{
		// gid is passed to Lua unchanged.
		Log.e("WWW", "openpaypage");
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_open_pay_page", gid);
			}
		});
	}

	@Override
	public void openShopPage(final String gid)
	{
		Log.e("WWW", "openShopPage");
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				// 通知lua
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_open_shop_page", gid);
			}
		});
	}

	@Override
	public void OpenCreditPage()
	{
		Log.e("WWW", "OpenCreditPage");
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_open_credit_page", "");
			}
		});
	}

	@Override
	public void OnDispatcherCMD(final String jsonStr)
	{
		Log.e("WWW", "OnDispatcherCMD");
		// Forwards the JSON text unparsed to the Lua dispatcher, the same entry point the exit
		// dialog uses with an on_h5game_closed key.
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_FUNCTION", jsonStr);
			}
		});
	}

	public void reloadWebView()
	{
		// Needs a shown page, because view is null before showWebView and after removeWebView.
		view.reload();
	}

	@Override
	public void closeCurrentPanel()
	{
		Log.e("WebViewActivity", "closeCurrentPanel");
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_close_current_panel", "");
			}
		});
	}

	public WebView getView()
	{
		// Null whenever no page is shown.
		return view;
	}

	@Override
	public void Startphone(final String url)
	{
		// An empty IMSI is treated as no SIM card: the user is told, and if a page is open Lua
		// closes the current panel. Otherwise the URL is opened with ACTION_VIEW and the panel is
		// closed the same way.
		if (DeviceInfo.get_IMSI().equals(""))
		{
			Toast.makeText(context, " 检测不到 Sim 卡", Toast.LENGTH_LONG).show();
			if (view != null)
			{
				context.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_close_current_panel", "");
					}
				});
			}
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			if (view != null)
			{
				context.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_close_current_panel", "");
					}
				});
			}
		}
	}

	public void showExitDialog()
	{
		Log.e("ZZZ", "是否存在退出弹框" + exit_dialog_exist);
		// The guard is set before posting to the UI thread, so taps that arrive before the dialog
		// appears are also dropped.
		if (exit_dialog_exist == true)
		{
			return;
		}
		else
		{
			exit_dialog_exist = true;
		}
		AppActivity.context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.context);
				dialog.setTitle("提示");
				dialog.setMessage("是否返回游戏大厅");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirming tears down the page, frees the guard, then tells Lua the H5
						// game has closed.
						removeWebView();
						exit_dialog_exist = false;
						AppActivity.context.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FORJAVA_FUNCTION", "{\"key\":\"on_h5game_closed\"}");

							}
						});
					}
				});
				dialog.setNeutralButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						exit_dialog_exist = false;
					}
				});
				// Builder dismiss listeners need API 17; there the guard is also cleared when the
				// dialog closes without a button, such as by the back key.
				if (android.os.Build.VERSION.SDK_INT >= 17)
				{
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							exit_dialog_exist = false;
						}
					});
				}
				dialog.show();
			}
		});
	}

}
