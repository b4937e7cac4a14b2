/*
 * Robolectric test of the push screen sending to every phone. After startWork with the manifest's
 * api key, a typed message sent from the screen starts PushIntentService without a tag name. The
 * log the activity shows must then contain both the startWork result and the received message.
 */
package com.zenroro.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zenroro.buidu.push.Utils;
import com.zenroro.mylove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	@Test
	public void pushesToEveryPhoneAndShowsTheLog() {
		Application app = RuntimeEnvironment.getApplication();
		// The result of startWork reaches the receiver, and is logged, once the main looper idles
		// inside runPushService.
		PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class).setup();
		PushActivity activity = push.get();
		((EditText) activity.findViewById(R.id.ed_text)).setText("hi all");
		activity.findViewById(R.id.btn_message).performClick();
		Intent started = shadowOf(activity).getNextStartedService();
		// No tag name means the push goes to every device.
		assertNull(started.getStringExtra("tagName"));
		ChatActivityTest.runPushService(started);

		// The log view is read only after a pause and resume, which the test relies on to show the
		// log written since the screen opened.
		push.pause().resume();
		String log = ((TextView) activity.findViewById(R.id.text_log)).getText().toString();
		assertTrue(log, log.contains("startWork 成功") && log.contains("收到消息: hi all"));
	}
}
