/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. No engine or GL thread here: onCreate puts a
 * plain focusable view on screen in place of the GL surface, and GL-thread work runs on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity sContext;
	public View mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout frame = new FrameLayout(this);
		mGLSurfaceView = new View(this);
		mGLSurfaceView.setFocusable(true);
		mGLSurfaceView.setFocusableInTouchMode(true);
		frame.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(frame);
		mGLSurfaceView.requestFocus();
		Log.i("Cocos2dxActivity", "GL view on screen");
	}

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static Context getContext() {
		return sContext;
	}
}
