/*
 * Covers the utility classes. BeanUtils writes fields by reflection. Common_utils parses URL
 * parameters, performs a plain HTTP GET against a local server, hides the system bars, shows a
 * result dialog, opens a browser, and requests only the permissions that are not yet granted.
 */
package com.valvinor.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * level is declared only in the superclass, so setting it proves that the field lookup walks
	 * up the class chain.
	 */
	static class Base { private int level; }

	static class Player extends Base { private String name; }

	@Test
	public void setFieldValueReachesPrivateAndInheritedFields() {
		Player p = new Player();
		BeanUtils.setFieldValue(p, "name", "li");
		BeanUtils.setFieldValue(p, "level", 3);
		assertEquals("li 3", p.name + " " + ((Base) p).level);
		try {
			// An unknown field name must throw IllegalArgumentException.
			BeanUtils.setFieldValue(p, "age", 1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void urlParamsAndHttpGet() throws Exception {
		// The result is 7, not 1, so the xgid key is not taken as a match for gid.
		assertEquals("7", Common_utils.getParamValueFromUrl("gid", "http://h/p?xgid=1&gid=7&a=b", "&"));
		// An absent key gives an empty string, not null.
		assertEquals("", Common_utils.getParamValueFromUrl("uid", "http://h/p?gid=7", "&"));
		// Port 0 picks a free port. The handler echoes the request URI, so the assertion checks
		// that the path and query are sent unchanged.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(("got " + ex.getRequestURI()).getBytes());
			ex.close();
		});
		server.start();
		try {
			assertEquals("got /q?a=1", Common_utils.Get_http_request("http://127.0.0.1:" + server.getAddress().getPort() + "/q?a=1"));
		} finally {
			// Stops the server in finally, so a failed assertion does not leave it running.
			server.stop(0);
		}
	}

	@Test
	public void screenDialogBrowserAndPermissions() {
		TestApp.start();
		AppActivity app = AppActivity.context;
		int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Masks the visibility, so only these two flags need to be set.
		assertEquals(hide, app.getWindow().getDecorView().getSystemUiVisibility() & hide);
		Common_utils.ShowResultDialog("paid");
		assertEquals("paid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Common_utils.open_url("http://example.org/x");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.org/x", view.getAction() + " " + view.getDataString());
		// CAMERA is granted beforehand, so only RECORD_AUDIO may appear in the request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Common_utils.requestPermissions(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO },
				shadowOf(app).getLastRequestedPermission().requestedPermissions);
	}
}
