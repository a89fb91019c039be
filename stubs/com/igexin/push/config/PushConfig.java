/* Stand-in for the Getui push SDK's server-sent settings: plain statics, tests set them. */
package com.igexin.push.config;

public class PushConfig {
	public static boolean isDomainBackup = false;
	public static int loginFailedLimit = 3;
	public static long backupDuration = 24 * 3600 * 1000L;
}
