/* Stand-in for the Getui push SDK's core state: whether the push connection is online. */
package com.igexin.push.core;

public class CoreState {
	public static volatile boolean isOnline;
}
