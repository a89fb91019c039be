/* Stand-in for the Getui push SDK's PushManager: there is no push server, so a receipt for a delivered message
 * is accepted when it names both the task and the message, and the last accepted one is kept. */
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public String lastTaskId;
	public String lastMessageId;
	public int lastActionId;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		Log.i("PushManager", "sendFeedbackMessage task " + taskId + ", message " + messageId + ", action " + actionId);
		if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
			return false;
		}
		lastTaskId = taskId;
		lastMessageId = messageId;
		lastActionId = actionId;
		return true;
	}
}
