/*
 * Robolectric test of LoveLetterAdapter against a local BlogServer. It binds rows, counts the page
 * requests still pending in the app's shared Volley queue, pumps the main looper until they
 * finish, and then checks what each row's web view was given.
 */
package com.zenroro.Adapter;

import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenroro.mylove.R;
import com.zenroro.volley.MYVolley;

import blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoveLetterAdapterTest {

	/** The letter pages that the app's queue has asked for and not yet handed over. */
	static int asked(String page) {
		int[] asked = { 0 };
		// Cancels none: the filter only counts.
		MYVolley.getRequestQueue().cancelAll(request -> {
			// Counts each pending request whose URL ends with the given suffix, so ".html" counts
			// every page request.
			asked[0] += request.getUrl().endsWith(page) ? 1 : 0;
			return false;
		});
		return asked[0];
	}

	static String shown(View row) {
		// Reads the HTML last handed to the row's web view through loadDataWithBaseURL.
		return shadowOf((WebView) row.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void rowLoadsLetterCountMinusPosition() throws Exception {
		BlogServer blog = BlogServer.start();
		try {
			ListView list = new ListView(RuntimeEnvironment.getApplication());
			// Four letters: position 1 asks for post-3.html, four minus one.
			LoveLetterAdapter adapter = new LoveLetterAdapter(RuntimeEnvironment.getApplication(), 4);
			View missing = adapter.getView(0, null, list);
			View row = adapter.getView(1, null, list);
			// Binding the same position into the same row twice must leave a single pending
			// request.
			adapter.getView(1, row, list);
			assertEquals(1, asked("post-3.html"));
			adapter.getView(2, row, list);
			// Rebinds the row for position 2, then waits up to about 5 s until no page request is
			// pending.
			waitFor(() -> asked(".html") == 0);
			assertTrue(shown(row).contains("<h2>一起看海</h2>"));
			assertEquals(View.VISIBLE, row.findViewById(R.id.webview).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.gifview_pbar).getVisibility());
			// The page for position 0 comes back as the error text.
			assertTrue(shown(missing).contains("页面出错了喔！"));
		} finally {
			blog.stop();
		}
	}
}
