/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): the states of an order. */
package com.duoku.platform.single.item;

public enum DKOrderStatus {
	DK_ORDER_STATUS_DEALING(1), DK_ORDER_STATUS_FAIL(2), DK_ORDER_STATUS_SMS_SEND(3), DK_ORDER_STATUS_SUCCESS(4),
	DK_ORDER_STATUS_UNKNOWN(5);

	private final int value;

	DKOrderStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
