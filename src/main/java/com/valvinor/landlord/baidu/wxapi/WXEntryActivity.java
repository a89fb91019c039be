/*
 * Receives WeChat SDK callbacks: each launching or new intent is passed to the IWXAPI, which calls
 * onReq or onResp on this activity. A successful login authorization hands its code to
 * WeixinManager.call_lua_back. A successful share sends a JSON message with key share_wx_callback
 * to WeixinManager.call_LuaGlobalFunction. Other results are only logged, and the activity
 * finishes after every response.
 */
package com.valvinor.landlord.baidu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valvinor.landlord.WeixinManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	String Access_Token = "";
	String Open_ID = "";
	String Refresh_Token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 依旧是wxapi目录下生成一个WXEntryActivity
		api = WXAPIFactory.createWXAPI(this, WeixinManager.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the latest intent rather than the one that started
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		Log.e("WWW", "WXEntryActivity--onReq收到消息" + req.toString());
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WWW","wwwwwww"+resp.getType());

		// Only login-authorization and send-to-WeChat responses are acted on; any other type goes
		// straight to finish.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp sendAuthResp = ((SendAuth.Resp) resp);
			Log.e("WWW", "WXEntryActivity--onResp, errCode = " + sendAuthResp.errCode);
			
			switch (sendAuthResp.errCode)
			{
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.i("WWW", "出错！！");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.i("WWW", "取消授权！");
				break;
			case BaseResp.ErrCode.ERR_OK:
				Log.i("WWW", "授权成功！");
				Log.i("WWW", "resp.state"+sendAuthResp.state);
				Log.i("WWW", "resp.lang"+sendAuthResp.lang);
				Log.i("WWW", "resp.country"+sendAuthResp.country);
				WeixinManager.call_lua_back(sendAuthResp.code);
				break;
			default:
				Log.i("WWW", "默认/异常");
				break;
			}
		}
		else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
		{
			switch(resp.errCode)
			{
			case BaseResp.ErrCode.ERR_OK:
				Log.i("WWW", "分享的结果回调");

				JSONObject object = new JSONObject();
				// If put fails, the stack trace is printed and an empty object {} is still sent.
				try {
					object.put("key", "share_wx_callback");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}					
				WeixinManager.call_LuaGlobalFunction(object.toString());
				break;
				default:
					break;
			}
		}
		// Runs for every response type and result, so the activity closes after each callback.
		finish();
	}
}
