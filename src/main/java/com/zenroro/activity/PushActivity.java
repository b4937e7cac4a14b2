/*
 * A page with a text field and two buttons. Each button sends the typed text under "message" to
 * the in-package service for action "android.intent.action.INTENT_SERVICE", with a "tag" of "0" or
 * "1", then clears the field. The layout and views are found by resource name through
 * getIdentifier, and onClick depends on the ids that onCreate stores. On every resume, the log
 * text is reloaded into the static Utils.logStringCache and shown scrolled to the bottom.
 */
package com.zenroro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenroro.buidu.push.Utils;

/**
 * Push Notification demo 主Activity
 */
public class PushActivity extends Activity implements View.OnClickListener {
	/**
	 * 启动service的id
	 */
	int notificationBtnId = 0;
	/**
	 * Like notificationBtnId, these are filled in by getIdentifier in onCreate and stay 0 until
	 * then. onClick compares clicked view ids against them.
	 */
	int messageBtnId = 0;
	int textEdId = 0;

	/**
	 * 界面按钮
	 */
	Button notificationBtn = null;
	Button messageBtn = null;
	EditText textEd = null;
	TextView logText = null;
	ScrollView scrollView = null;
	/**
	 * Holds the text from the most recent click and is overwritten on every click.
	 */
	String message = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		// getIdentifier returns 0 when no resource has the given name, so the names here must
		// match this package's resources.
		setContentView(resource.getIdentifier("love_push", "layout", pkgName));
		notificationBtnId = resource.getIdentifier("btn_notification", "id",
				pkgName);
		messageBtnId = resource.getIdentifier("btn_message", "id", pkgName);
		textEdId = resource.getIdentifier("ed_text", "id", pkgName);

		notificationBtn = (Button) findViewById(notificationBtnId);
		messageBtn = (Button) findViewById(messageBtnId);
		textEd = (EditText) findViewById(textEdId);

		// log
		logText = (TextView) findViewById(resource.getIdentifier("text_log",
				"id", pkgName));
		scrollView = (ScrollView) findViewById(resource.getIdentifier(
				"stroll_text", "id", pkgName));

		// btn
		notificationBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The text is read before the id check, so both branches send the same value.
		message = textEd.getText().toString();
		if (v.getId() == notificationBtnId) {
			Intent notificationIntentService = new Intent("android.intent.action.INTENT_SERVICE");
			// setPackage limits the implicit action to services inside this app.
			notificationIntentService.setPackage(getPackageName());
			// The two intents differ only in this tag, "0" here and "1" for the message button.
			notificationIntentService.putExtra("tag", "0");
			notificationIntentService.putExtra("message", message);
			startService(notificationIntentService);
			// The field is cleared only after the service has been started with the text.
			textEd.setText("");
		} else if (v.getId() == messageBtnId) {
			Intent messageIntentService = new Intent("android.intent.action.INTENT_SERVICE");
			messageIntentService.setPackage(getPackageName());
			messageIntentService.putExtra("tag", "1");
			messageIntentService.putExtra("message", message);
			startService(messageIntentService);
			textEd.setText("");
		}
	}

	/**
	 * Both views are looked up by name, so either may be null. The checks skip whichever one is
	 * missing.
	 */
	private void updateDisplay() {
		// Log View
		if (logText != null) {
			logText.setText(Utils.logStringCache);
		}

		// Scroll View
		if (scrollView != null) {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	// 刷新日志并滚动到底部
	@Override
	public void onResume() {
		super.onResume();
		Log.d("msg", "onResume");
		// The cache is reloaded first so the display includes log text written while this page was
		// paused. The cache is static and shared through Utils.
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		updateDisplay();
	}
}
