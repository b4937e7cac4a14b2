/*
 * Push helpers that keep the lock tag, the bind flag and a growing log text in the app's default
 * SharedPreferences. Each setter commits synchronously, so a read right after it sees the new
 * value. getMetaValue reads values such as the api key from the manifest's meta-data.
 */
package com.zenroro.buidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 推送相关的工具：tag、绑定状态、日志都存在SharedPreferences里
 */
public class Utils {
	/**
	 * Mirrors the stored log after each appendLog; it starts empty and is not filled from
	 * preferences until then.
	 */
	public static String logStringCache = "";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// 获取ApiKey等meta-data
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the application has no meta-data or the key is absent.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 用逗号分开的文字变成tag列表
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// Pieces that are blank after trimming are dropped: " x1, ,y2," gives [x1, y2], and an
		// empty string gives an empty list.
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}

	public static String getTag(Context context) {
		return prefs(context).getString("tag", null);
	}

	public static void setTag(Context context, String tag) {
		prefs(context).edit().putString("tag", tag).commit();
	}

	public static boolean hasBind(Context context) {
		return prefs(context).getBoolean("bind_flag", false);
	}

	public static void setBind(Context context, boolean flag) {
		prefs(context).edit().putBoolean("bind_flag", flag).commit();
	}

	// 追加一行推送日志
	public static void appendLog(Context context, String text) {
		// Reads the stored log and writes it back with the new line added: stored "a\n" plus "b"
		// becomes "a\nb\n".
		logStringCache = getLogText(context) + text + "\n";
		prefs(context).edit().putString("log_text", logStringCache).commit();
	}

	public static String getLogText(Context context) {
		return prefs(context).getString("log_text", "");
	}
}
