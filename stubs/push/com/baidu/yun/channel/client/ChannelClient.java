/*
 * push() refuses a client with no api key and collects the request's annotated fields through
 * params(), walking up the class chain. It returns 0 when the stored tags lack the named tag. The
 * static notificationId is shared by all clients, so each notification gets a fresh id, which also
 * serves as its PendingIntent request code.
 */
package com.baidu.yun.channel.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.yun.channel.model.ChannelRequest;
import com.baidu.yun.core.annotation.HttpParamKeyName;
import com.baidu.yun.core.annotation.ParamRequirement;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push platform's sending client (its SDK is not served and its cloud can't be
 * reached). It builds a request's parameters from its {@link HttpParamKeyName} fields, then, inside
 * this one process where the phones are this app, delivers the push to the phone when it holds the
 * request's tag (or to it always when the request names none): message_type 1 posts a
 * notification whose opening tells the app's receiver, otherwise the receiver gets the message.
 */
public class ChannelClient {
	private static int notificationId;
	private final Context context;
	private final String apiKey;

	public ChannelClient(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
	}

	/** Sends the request; gives the number of phones it reached. */
	public int push(ChannelRequest request) {
		if (apiKey == null) {
			throw new IllegalArgumentException("no api key");
		}
		Map<String, String> params = params(request);
		String tag = params.get("tag");
		if (tag != null && !PushManager.tags(context).contains(tag)) {
			return 0;
		}
		String text = params.get("messages");
		if ("1".equals(params.get("message_type"))) {
			Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
					.putExtra("message", text);
			int id = ++notificationId;
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setContentText(text).setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(context, id, opened,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		} else {
			context.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(context.getPackageName())
					.putExtra("message", text));
		}
		return 1;
	}

	/** The request's parameters by their HTTP names; a required one left null is refused. */
	static Map<String, String> params(ChannelRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		for (Class<?> type = request.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				HttpParamKeyName key = field.getAnnotation(HttpParamKeyName.class);
				if (key == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(request);
					if (value != null) {
						params.put(key.name(), String.valueOf(value));
					} else if (key.param() == ParamRequirement.REQUIRE) {
						throw new IllegalArgumentException(key.name() + " is required");
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return params;
	}
}
