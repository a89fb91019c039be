/*
 * Stand-in for the Mintegral ad SDK: one rewarded video unit. There is no ad server: a non-empty unit id
 * always gets an ad, and showing it plays it to the end. Listener calls are made at once, on the calling thread.
 */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class MTGRewardVideoHandler {

	private static final String TAG = "MTGRewardVideoHandler";

	private final String unitId;
	private RewardVideoListener listener;
	private boolean ready;

	public MTGRewardVideoHandler(Activity activity, String unitId) {
		Log.d(TAG, "new handler for " + activity + " unit " + unitId);
		this.unitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		Log.d(TAG, "load " + unitId);
		ready = !TextUtils.isEmpty(unitId);
		if (listener == null) {
			return;
		}
		if (ready) {
			listener.onLoadSuccess(unitId);
			listener.onVideoLoadSuccess(unitId);
		} else {
			listener.onVideoLoadFail("unit id is empty");
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void show(String rewardId) {
		Log.d(TAG, "show " + unitId + " reward " + rewardId + " ready " + ready);
		boolean wasReady = ready;
		ready = false;
		if (listener == null) {
			return;
		}
		if (wasReady) {
			listener.onAdShow();
			listener.onAdClose(true, "reward_" + rewardId, 1f);
		} else {
			listener.onShowFail("no ad loaded");
		}
	}
}
