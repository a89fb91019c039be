/* Stand-in for the Baidu single-player game platform SDK (billing, sign-in, ads): the SDK's settings. */
package com.duoku.platform.single;

public class DKPlatformSettings {

	public enum SdkMode {
		SDK_BASIC, SDK_PAY
	}
}
