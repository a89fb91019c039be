/* Stand-in for the WeChat open SDK (sign-in and sharing through the WeChat app): WeChat's answer to a request,
 * with its error code. The code values are this stand-in's own. */
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the WeChat SDK's BaseResp, there are no errStr, transaction or openId fields.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
