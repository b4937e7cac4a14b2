/*
 * Launches StartActivity under Robolectric and checks its three outcomes: it opens LoveActivity
 * for the newest post, it toasts and finishes when the blog is unreachable or empty, and it binds
 * push only once over two launches. Before each test the JDK's HTTP proxy is aimed at a dead port.
 * BlogServer.start then aims it at a live server, so the server must be started before the
 * activity is set up.
 */
package com.zenroro.activity;

import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.zenroro.buidu.push.Utils;
import com.zenroro.mylove.R;

import java.net.ServerSocket;
import java.nio.file.Files;

import blog.BlogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** The blog is unreachable unless a test starts its stand-in. */
	@Before
	public void blogUnreachable() throws Exception {
		// Port 0 takes a free port, and closing it at once leaves nothing listening there. Any
		// plain HTTP the app makes through the proxy is then refused, and the proxy settings left
		// by an earlier test's server are overwritten.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	@Test
	public void greetsWithNewestPostAndOpensLovePages() throws Exception {
		BlogServer blog = BlogServer.start();
		try {
			StartActivity activity = Robolectric.setupActivity(StartActivity.class);
			// Nothing is queued right after setup, so the test waits until an activity has been
			// started.
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoveActivity.class.getName(), next.getComponent().getClassName());
			// The extra carries the number from the newest item's link, which BlogServer pads to
			// three digits with %03d.
			assertEquals("003", next.getStringExtra("conut"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("想你的夜"));
		} finally {
			blog.stop();
		}
	}

	@Test
	public void blogUnreachableOrEmptyShowsToastAndFinishes() throws Exception {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		assertNotNull(((ImageView) activity.findViewById(R.id.image_start)).getDrawable());
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals("网络不给力喔！", ShadowToast.getTextOfLatestToast());

		// An empty folder gives a feed with a channel and no items. This must end with a toast
		// different from the unreachable case and must start no activity.
		BlogServer empty = BlogServer.start(Files.createTempDirectory("posts").toFile());
		try {
			StartActivity again = Robolectric.setupActivity(StartActivity.class);
			waitFor(again::isFinishing);
			assertTrue(again.isFinishing());
			assertNull(shadowOf(again).getNextStartedActivity());
			assertEquals("转码错误喔！", ShadowToast.getTextOfLatestToast());
		} finally {
			empty.stop();
		}
	}

	@Test
	public void bindsPushOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(StartActivity.class);
		// Idling the main looper runs what the launch posted there, including delivery of
		// PushManager's answer broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.hasBind(app));
		Robolectric.setupActivity(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Splitting on startWork and subtracting one counts its occurrences: a log holding one
		// call gives two pieces, so 1. The second launch must add none.
		assertEquals(1, Utils.getLogText(app).split("startWork").length - 1);
	}
}
