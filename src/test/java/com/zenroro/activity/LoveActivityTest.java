package com.zenroro.activity;

import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenroro.mylove.R;

import blog.BlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveActivityTest {
	private BlogServer blog;

	@Before
	public void startBlog() throws Exception {
		blog = BlogServer.start();
	}

	@After
	public void stopBlog() {
		blog.stop();
	}

	static LoveActivity open(String conut) {
		return Robolectric.buildActivity(LoveActivity.class, new Intent().putExtra("conut", conut)).setup().get();
	}

	static String page(LoveActivity activity) throws InterruptedException {
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void onePagePerPostNewestFirst() throws Exception {
		LoveActivity activity = open("003");
		assertEquals(3, activity.getActionBar().getTabCount());
		String page = page(activity);
		assertTrue(page.startsWith("<style>") && page.contains("今夜的月亮很圆"));
		assertEquals("今夜的月", activity.getActionBar().getTabAt(0).getText());

		activity.findViewById(R.id.gifview).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageWithoutMarkersShowsError() throws Exception {
		assertTrue(page(open("004")).contains("页面出错了喔！"));
	}
}
