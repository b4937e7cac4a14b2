/*
 * Every call answers at once with a broadcast limited to this package. The tag set lives in the
 * private shared preferences named pushservice, which ChannelClient reads through tags().
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the push platform's client entry point (its SDK is not served and its cloud can't
 * be reached). Inside this one process the phone is this app: binding answers the app's receiver,
 * and the tags set on this phone are kept, for {@code ChannelClient} to deliver pushes to them.
 * Each answer reaches the receiver as ACTION_METHOD with the extras "method", "error" and "content".
 */
public class PushManager {
	public static final String ACTION_METHOD = "com.baidu.android.pushservice.METHOD";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.MESSAGE";
	public static final String ACTION_NOTIFICATION_OPENED = "com.baidu.android.pushservice.NOTIFICATION_OPENED";

	public static void startWork(Context context, int loginType, String apiKey) {
		answer(context, "startWork", apiKey == null ? 1 : 0, "api key " + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		Set<String> held = tags(context);
		held.addAll(tags);
		keep(context, held);
		answer(context, "setTags", 0, tags.toString());
	}

	public static void delTags(Context context, List<String> tags) {
		Set<String> held = tags(context);
		held.removeAll(tags);
		keep(context, held);
		answer(context, "delTags", 0, tags.toString());
	}

	/** The tags this phone holds. */
	public static Set<String> tags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
	}

	private static void keep(Context context, Set<String> tags) {
		prefs(context).edit().putStringSet("tags", tags).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
	}

	private static void answer(Context context, String method, int error, String content) {
		context.sendBroadcast(new Intent(ACTION_METHOD).setPackage(context.getPackageName())
				.putExtra("method", method).putExtra("error", error).putExtra("content", content));
	}
}
