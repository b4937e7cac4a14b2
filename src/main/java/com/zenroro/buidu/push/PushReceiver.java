/*
 * Handles broadcasts from the push service. Results of push-manager calls are logged, and a
 * successful startWork records the bind flag in Utils. An arriving message is logged and handed to
 * the chat screen, and a tapped notification opens the chat screen with its message without
 * logging.
 */
package com.zenroro.buidu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.zenroro.activity.ChatActivity;

/*
 * 接收推送平台的回应、消息和通知点击：写日志，消息和通知交给聊天界面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (PushManager.ACTION_METHOD.equals(intent.getAction())) {
			String method = intent.getStringExtra("method");
			int error = intent.getIntExtra("error", 0);
			// Only startWork with error 0 sets the flag; failures and other methods are only
			// logged.
			if ("startWork".equals(method) && error == 0) {
				Utils.setBind(context, true);
			}
			// Error 0 gives a line such as "startWork 成功: <content>", and any other error appends
			// its code after 失败.
			Utils.appendLog(context, method + " " + (error == 0 ? "成功" : "失败" + error) + ": " + intent.getStringExtra("content"));
		} else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			Utils.appendLog(context, "收到消息: " + message);
			openChat(context, message);
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			openChat(context, message);
		}
	}

	private void openChat(Context context, String message) {
		Intent chat = new Intent(context, ChatActivity.class);
		// The receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		chat.putExtra("msg", message);
		context.startActivity(chat);
	}
}
