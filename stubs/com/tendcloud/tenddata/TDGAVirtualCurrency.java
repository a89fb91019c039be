/* Stand-in for the TalkingData game analytics SDK: there is no analytics server, so the last charge request and
 * the last charge success are kept here. */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

	public static String requestOrderId;
	public static String requestIapId;
	public static double requestCurrencyAmount;
	public static String requestCurrencyType;
	public static double requestVirtualCurrencyAmount;
	public static String requestPaymentType;
	public static String successOrderId;

	public static synchronized void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		Log.i("TDGAVirtualCurrency", "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
				+ currencyType + " " + virtualCurrencyAmount + " " + paymentType);
		requestOrderId = orderId;
		requestIapId = iapId;
		requestCurrencyAmount = currencyAmount;
		requestCurrencyType = currencyType;
		requestVirtualCurrencyAmount = virtualCurrencyAmount;
		requestPaymentType = paymentType;
	}

	public static synchronized void onChargeSuccess(String orderId) {
		Log.i("TDGAVirtualCurrency", "onChargeSuccess " + orderId);
		successOrderId = orderId;
	}
}
