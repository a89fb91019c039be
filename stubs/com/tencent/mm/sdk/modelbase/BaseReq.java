/* Stand-in for the WeChat open SDK (sign-in and sharing through the WeChat app): a request to or from WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
