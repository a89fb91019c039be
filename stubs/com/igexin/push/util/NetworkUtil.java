/* Stand-in for the Getui push SDK's network helper: the network kind is static state a test sets. */
package com.igexin.push.util;

public class NetworkUtil {
	public static volatile boolean wifi;

	public static boolean isWifi() {
		return wifi;
	}
}
