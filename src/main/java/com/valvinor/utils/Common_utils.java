package com.valvinor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Common_utils {

	/** Hides the navigation and status bars (immersive full screen). */
	public static void hideBottomUIMenu(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/** GET; returns the body, or null when the request fails (callers parse it inside a catch). */
	public static String Get_http_request(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 5000 ms, so a stalled server fails the call instead of blocking the
			// caller.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// For status 400 and above, getInputStream throws, so error bodies come back as null,
			// not text.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read blocks until at least one byte is available, so only -1 at the end of the
				// body stops the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("Common_utils", "Get_http_request failed: " + url + " " + e);
			return null;
		}
	}

	/** Asks for the permissions that are not granted yet. */
	public static void requestPermissions(Activity activity, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// Only permissions not yet granted are asked for, with request code 1. When all are
			// granted, no dialog appears.
			activity.requestPermissions(missing.toArray(new String[0]), 1);
		}
	}

	public static void ShowResultDialog(String text) {
		new AlertDialog.Builder(AppActivity.context).setMessage(text).setPositiveButton("OK", null).show();
	}

	/** The value of key=value among the url's parameters split by separator, or "" when absent. */
	public static String getParamValueFromUrl(String key, String url, String separator) {
		String query = url.substring(url.indexOf('?') + 1);
		// split treats separator as a regular expression, so "|" or "." must be escaped.
		for (String param : query.split(separator)) {
			// The appended "=" keeps "id" from matching "gid=7". When a key repeats, the first one
			// wins.
			if (param.startsWith(key + "=")) {
				return param.substring(key.length() + 1);
			}
		}
		return "";
	}

	public static void open_url(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.context.startActivity(intent);
	}

	/** Calls a global Lua function on the GL thread. */
	public static void callLuaFunc(final String function, final String json) {
		AppActivity.context.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, json));
	}
}
