package com.zenroro.Adapter;

import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenroro.mylove.R;

import blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoveLetterAdapterTest {

	@Test
	public void rowLoadsLetterCountMinusPosition() throws Exception {
		BlogServer blog = BlogServer.start();
		try {
			ListView list = new ListView(RuntimeEnvironment.getApplication());
			View row = new LoveLetterAdapter(RuntimeEnvironment.getApplication(), 3).getView(1, null, list);
			WebView webView = (WebView) row.findViewById(R.id.webview);
			waitFor(() -> webView.getVisibility() == View.VISIBLE);
			assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>一起看海</h2>"));
			assertEquals(View.GONE, row.findViewById(R.id.gifview_pbar).getVisibility());
		} finally {
			blog.stop();
		}
	}
}
