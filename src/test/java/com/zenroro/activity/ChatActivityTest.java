/*
 * Robolectric tests of the chat screen's round trip through push. Sending starts
 * PushIntentService, which the test runs by hand, and idling the main looper delivers the
 * resulting broadcast to the push receiver. The chat intent the receiver starts is then fed back
 * to the running ChatActivity with newIntent. The tests cover the lock needed before sending,
 * messages from this phone and another, a notification tap, and messages that arrive before any
 * lock is set.
 */
package com.zenroro.activity;

import static com.zenroro.TestHost.resolve;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zenroro.buidu.push.Utils;
import com.zenroro.mylove.R;
import com.zenroro.service.PushIntentService;
import com.zenroro.toolbox.Message;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/** Android runs the push-sending service for the intent the app started, then delivers what it broadcast. */
	static void runPushService(Intent started) {
		// Checks that the manifest sends this intent to PushIntentService before running
		// onHandleIntent synchronously on the test thread.
		assertEquals(PushIntentService.class.getName(), resolve(started));
		Robolectric.buildIntentService(PushIntentService.class, started).create().handleIntent();
		// Delivers the broadcasts the push produced, so the receiver runs and starts the chat
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android hands the chat that the receiver opened to the running singleTask ChatActivity. */
	static void deliverChat(ActivityController<ChatActivity> chat) {
		// Takes the next activity start recorded on the application, which is the one the receiver
		// made.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		chat.newIntent(opened);
	}

	static Message last(ChatActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_msg);
		// The newest message is the last item in the list's adapter.
		return (Message) list.getAdapter().getItem(list.getCount() - 1);
	}

	@Test
	public void chatsThroughTheLockTag() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
		ChatActivity activity = chat.get();
		EditText text = (EditText) activity.findViewById(R.id.msg_et);
		activity.findViewById(R.id.send_btn).performClick();
		// With no lock set, pressing send only shows this toast.
		assertEquals("先设置相同锁，才能发消息喔！", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.setimg).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.ed_suo)).setText("x1");
		popup.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Setting lock x1 in the popup stores the tag behind the title prefix, shows it as the
		// title, and registers the push tag x1.
		assertEquals("阿   狸 x1", Utils.getTag(activity));
		assertEquals("阿   狸 x1", ((TextView) activity.findViewById(R.id.txTitle)).getText().toString());
		activity.findViewById(R.id.setimg).performClick();
		// Reopening the popup and dismissing it unchanged leaves exactly x1 registered.
		shadowOf(app).getLatestPopupWindow().dismiss();
		assertEquals(Collections.singleton("x1"), PushManager.tags(app));

		text.setText("hello");
		activity.findViewById(R.id.send_btn).performClick();
		// The sender's own message appears at once, before any push is delivered.
		assertEquals("hello", last(activity).getMessage());
		runPushService(shadowOf(activity).getNextStartedService());
		deliverChat(chat);
		// The echo of this phone's own push is delivered but does not add a second row.
		assertEquals(1, ((ListView) activity.findViewById(R.id.list_msg)).getCount());

		// A push from another phone on tag x1, built the way the app builds it: tag "1" makes it a
		// message rather than a notification.
		Intent otherPhone = new Intent("android.intent.action.INTENT_SERVICE").setPackage(app.getPackageName())
				.putExtra("tag", "1").putExtra("tagName", "x1").putExtra("message", "hizhangsanlovelisiOTHER");
		runPushService(otherPhone);
		deliverChat(chat);
		// The raw text is shown as "hi", with the head asserted below.
		assertEquals("hi", last(activity).getMessage());
		assertEquals("桃   子", last(activity).getHead());

		text.setText("miss you");
		activity.findViewById(R.id.face_btn).performClick();
		// This send comes back as a notification; sending its content intent stands for the user
		// tapping it.
		runPushService(shadowOf(activity).getNextStartedService());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		deliverChat(chat);
		assertEquals("miss you", last(activity).getMessage());
	}

	@Test
	public void messageBeforeAnyLockIsShown() {
		// No lock is set in this test, yet the text from the "msg" extra still shows as "hi", and
		// a later intent to the same activity shows "bye".
		Intent opened = new Intent().putExtra("msg", "hizhangsanlovelisiOTHER");
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
		assertEquals("hi", last(chat.get()).getMessage());
		chat.newIntent(new Intent().putExtra("msg", "byezhangsanlovelisiOTHER"));
		assertEquals("bye", last(chat.get()).getMessage());
	}
}
