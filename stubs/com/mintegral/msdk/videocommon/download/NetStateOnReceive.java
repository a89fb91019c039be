/* Stand-in for the Mintegral ad SDK: the receiver of network changes (it only logs them). */
package com.mintegral.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mintegral.msdk.base.utils.c;

public class NetStateOnReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NetStateOnReceive", intent.getAction() + ", network now " + c.a(context, c.q(context)));
	}
}
