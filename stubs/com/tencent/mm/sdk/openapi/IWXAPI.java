/* Stand-in for the WeChat open SDK (sign-in and sharing through the WeChat app). There is no WeChat app here, so
 * sendReq answers a sign-in request itself: it starts the app's <package>.wxapi.WXEntryActivity with a response
 * in the extras below (ERR_OK, a fresh auth code, the request's state), and handleIntent reads such an intent
 * back. responseIntent builds that intent for any (type, errCode), so a test can deliver other answers. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Locale;
import java.util.UUID;

/**
 * Unlike the WeChat SDK, where IWXAPI is an interface, this is a class whose package-private
 * constructor leaves WXAPIFactory as the only way to make one.
 */
public class IWXAPI {

	public static final String EXTRA_RESP_TYPE = "wx_resp_type";
	public static final String EXTRA_RESP_ERRCODE = "wx_resp_errcode";
	public static final String EXTRA_RESP_CODE = "wx_resp_code";
	public static final String EXTRA_RESP_STATE = "wx_resp_state";
	public static final String EXTRA_REQ_TYPE = "wx_req_type";

	private final Context context;
	private final String appId;
	private boolean registered;

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		registered = appId != null && appId.length() > 0;
		Log.i("IWXAPI", "registerApp " + appId + " (created for " + this.appId + "): " + registered);
		return registered;
	}

	// Only a SendAuth request from a registered app is answered.
	public boolean sendReq(BaseReq req) {
		Log.i("IWXAPI", "sendReq " + (req == null ? "null" : "type " + req.getType()) + ", registered " + registered);
		if (!registered || !(req instanceof SendAuth.Req)) {
			return false;
		}
		Intent intent = responseIntent(context, ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK);
		intent.putExtra(EXTRA_RESP_STATE, ((SendAuth.Req) req).state);
		context.startActivity(intent);
		return true;
	}

	// The intent WeChat would send back: a sign-in answered ERR_OK also carries a fresh auth code.
	public static Intent responseIntent(Context context, int type, int errCode) {
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_RESP_TYPE, type);
		intent.putExtra(EXTRA_RESP_ERRCODE, errCode);
		if (type == ConstantsAPI.COMMAND_SENDAUTH && errCode == BaseResp.ErrCode.ERR_OK) {
			intent.putExtra(EXTRA_RESP_CODE, UUID.randomUUID().toString().replace("-", ""));
		}
		return intent;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null) {
			return false;
		}
		if (intent.hasExtra(EXTRA_RESP_TYPE)) {
			final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_RESP_CODE);
				auth.state = intent.getStringExtra(EXTRA_RESP_STATE);
				auth.lang = Locale.getDefault().getLanguage();
				auth.country = Locale.getDefault().getCountry();
				resp = auth;
			} else {
				resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
			}
			resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
			Log.i("IWXAPI", "handleIntent response type " + type + ", errCode " + resp.errCode);
			handler.onResp(resp);
			return true;
		}
		if (intent.hasExtra(EXTRA_REQ_TYPE)) {
			final int type = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
			Log.i("IWXAPI", "handleIntent request type " + type);
			handler.onReq(new BaseReq() {
				@Override
				public int getType() {
					return type;
				}
			});
			return true;
		}
		Log.i("IWXAPI", "handleIntent: no WeChat extras");
		return false;
	}
}
