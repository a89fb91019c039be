/* Stand-in for the Mintegral ad SDK: the events of a rewarded video unit. */
package com.mintegral.msdk.out;

public interface RewardVideoListener {

	void onLoadSuccess(String unitId);

	void onVideoLoadSuccess(String unitId);

	void onVideoLoadFail(String errorMsg);

	void onShowFail(String errorMsg);

	void onAdShow();

	void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

	void onVideoAdClicked(String unitId);

	void onVideoComplete(String unitId);

	void onEndcardShow(String unitId);
}
