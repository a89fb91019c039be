/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): its pay channels. */
package com.duoku.platform.single.item;

public enum DKOrderPayChannelData {
	DK_ORDER_CHANNEL_YEEPAY("yeepay");

	private final String value;

	DKOrderPayChannelData(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
