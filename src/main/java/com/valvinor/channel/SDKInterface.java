/*
 * Contract a channel implementation fulfils: a payment entry taking a JSON object, setup with the
 * host Activity, Activity lifecycle forwards, exit, activity-result and new-intent hooks, and
 * back-press handling.
 */
package com.valvinor.channel;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface SDKInterface {

	public void on_Pay(JSONObject info);
	
	public void initInterface(Activity act);
	
	public void onPause(Activity act);
	
	public void onStop(Activity act);
	
	public void onDestroy(Activity act);
	
	public void onResume(Activity act);
	
	public void onStart(Activity act);

	public void onRestart(Activity act);
	
	public int exit_game(Activity act);
	
	public void activityResultHandler(int requestCode, int resultCode, Intent data);
	
	public void onSNewIntent(Intent intent);
	
	public boolean onPressBack();
}
