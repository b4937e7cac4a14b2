/*
 * Shows a fixed number of rows, each a WebView that fetches one numbered page over Volley and
 * displays a cut-out fragment of it with CSS_STYLE prepended. The row's WebView tag holds the
 * number it currently shows. getView uses that tag to skip repeat requests when the same row is
 * redrawn. The success listener uses it to drop responses that arrive after a recycled row has
 * moved to another number. While the request is pending, the progress bar stays up; it is hidden
 * only on success.
 */
package com.zenroro.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.mylove.R;
import com.zenroro.volley.MYVolley;

/*
 * 情书适配器
 */
public class LoveLetterAdapter extends BaseAdapter {

	/**
	 * Prepended to every fragment loaded into a WebView, including the error text, so all rows
	 * share one look.
	 */
	public final static String CSS_STYLE = "<style>* {font-size:16px;line-height:20px;}h2 {font-size:25px;color:#9A32CD\t;} p {color:#9B30FF;} div{color:#9B30FF;}a {color:#9A32CD;} img {max-width:305px;}\u007fpre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#A4D3EE;padding:5px;}"
			+ "</style>";

	// 数据集合长度
	private int count = 1;
	public Context context;
	// 加载layout
	private LayoutInflater inflater;

	/**
	 * size becomes the row count and also the highest page number; rows count down from it.
	 */
	public LoveLetterAdapter(Context context, int size) {
		this.count = size;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no data of their own; the position itself is the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 载入情书layout
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.love_letter, null);
		}
		// Both views are looked up on every call because getView does not keep a holder for
		// recycled rows.
		WebView webView = (WebView) view.findViewById(R.id.webview);
		LinearLayout pBar = (LinearLayout) view.findViewById(R.id.gifview_pbar);
		// 同一行重绘时不再请求；行换了情书时记下新的编号
		if (!Integer.valueOf(count - position).equals(webView.getTag())) {
			// Row index maps to page number in reverse: with count 10, position 0 loads page 10
			// and position 9 loads page 1.
			webView.setTag(count - position);
			getLove(webView, pBar, count - position);
		}
		return view;
	}

	/*
	 * 获取情书
	 */
	private void getLove(WebView webView, LinearLayout pBar, int pos) {
		RequestQueue mQueue = MYVolley.getRequestQueue();
		String url = "http://www.iieii.com/post-" + pos + ".html";
		// The success listener captures this WebView, bar and number so it can later check the row
		// still wants this page.
		StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, createMyReqSuccessListener(webView, pBar, pos), createMyReqErrorListener());
		mQueue.add(mStringRequest);
	}

	private Response.Listener<String> createMyReqSuccessListener(final WebView webView, final LinearLayout pBar, final int pos) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The whole response body is logged.
				Log.d("msg", response);
				// 这一行已换成别的情书，丢掉旧的结果
				if (!Integer.valueOf(pos).equals(webView.getTag())) {
					return;
				}
				try {
					// Takes the text after the first title marker and cuts it at the clear marker.
					// If the title marker is absent, index 1 does not exist and the catch below
					// shows the error text instead. parse[0] always exists.
					String[] parse = response.split("<div class=\"title\">")[1].split("<div class=\"clear\"></div>");
					// A base URL is given so relative links and images in the fragment resolve
					// against the site.
					webView.loadDataWithBaseURL("http://www.iieii.com", CSS_STYLE + parse[0], "text/html", "UTF-8", null);
				} catch (ArrayIndexOutOfBoundsException e) {
					webView.loadDataWithBaseURL("http://www.iieii.com", CSS_STYLE + "<div>页面出错了喔！<div>", "text/html", "UTF-8", null);
				}
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setBackgroundResource(R.drawable.love_start);
				// The WebView is shown and the progress bar hidden only here, on a successful
				// response.
				webView.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a toast appears; the row keeps its progress bar and its
				// tag, so it is not re-requested while it stays on that number.
				Toast.makeText(context, "网络不给力喔！", 100).show();
			}
		};
	}
}
