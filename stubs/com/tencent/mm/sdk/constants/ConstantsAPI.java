/* Stand-in for the WeChat open SDK (sign-in and sharing through the WeChat app): the command types of requests
 * and responses. The values are this stand-in's own. */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
