/*
 * Launch screen. It registers with the Baidu push service when Utils reports no binding, then
 * fetches an RSS feed on the shared Volley queue. On success, it shows the first item's re-decoded
 * title in a toast and starts LoveActivity with a count taken from the first item's link, passed
 * under the extra key spelled "conut". Any parse failure or network error shows a toast and
 * finishes the activity.
 */
package com.zenroro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.zenroro.buidu.push.Utils;
import com.zenroro.mylove.R;
import com.zenroro.toolbox.XmlALi;
import com.zenroro.volley.MYVolley;

import java.util.List;
import java.util.Map;

public class StartActivity extends Activity {
	private ImageView imageStart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_start);
		Log.d("tag", "onCreate");
		// The push registration runs on its own and does not wait for the feed request.
		pushBind();
		
		imageStart = (ImageView) findViewById(R.id.image_start);
		
		getLoveCount();
	}
	private void getLoveCount() {
		// MYVolley is initialised in LoveApplication.onCreate, so this queue exists before any
		// activity is created.
		RequestQueue mQueue = MYVolley.getRequestQueue();
		String url = "http://www.love-blog.example/rss.php";
		StringRequest myReq = new StringRequest(Method.GET, url,
				createMyReqSuccessListener(), createMyReqErrorListener());
		// Volley delivers both callbacks on the main thread, so they can show toasts and start
		// activities directly.
		mQueue.add(myReq);
	}

	@SuppressLint("ShowToast")
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@SuppressLint("ShowToast")
			@Override
			public void onResponse(String response) {
				XmlALi xmlALi = new XmlALi();
				// XmlALi turns the feed into one map per item, read here by the keys "link" and
				// "title".
				List<Map<String, String>> data = xmlALi.getData(response);
				try {
					// The count is the first three characters after the first '-' in the first item's
					// link, e.g. "a-123b" gives "123". An empty list, a link with no '-' or a shorter
					// tail throws into the catch below.
					String count = data.get(0).get("link").split("-")[1].substring(0, 3);
					// Encoding the title's chars back to ISO-8859-1 bytes and decoding them as
					// UTF-8 recovers UTF-8 text that was read as Latin-1, which StringRequest
					// assumes when the response names no charset. For example, a two-byte UTF-8
					// character arrives as two chars and comes out as one.
					String info = new String(data.get(0).get("title").getBytes(
							"ISO-8859-1"), "UTF-8");
					// 显示次数
					Toast.makeText(StartActivity.this, "\u599e\u599e\uff0c" + info + "\u601d\u5ff5\uff01", 2000).show();
					// 跳转
					Intent intent = new Intent(StartActivity.this, LoveActivity.class);
					// 传递信息
					intent.putExtra("conut", count);
					// 启动
					startActivity(intent);
				} catch (Exception e) {
					// This catches both a malformed feed and the checked encoding exception. With
					// no count to pass on, the activity closes.
					Toast.makeText(StartActivity.this, "转码错误喔！", 2000).show();
					StartActivity.this.finish();
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure also ends the activity, so the user has to relaunch the app to
				// retry.
				Toast.makeText(StartActivity.this, "网络不给力喔！", 100).show();
				StartActivity.this.finish();
			}
		};
	}
	public void pushBind(){
		// The api_key meta-data is read only when no binding is recorded, so a bound install skips
		// registration.
		if (!Utils.hasBind(getApplicationContext())) {
			// 以apikey的方式登录
			PushManager.startWork(getApplicationContext(),
					0, Utils.getMetaValue(
							StartActivity.this, "api_key"));
		}
	}
	/**
	 * The new intent is only logged and is not passed to setIntent, so getIntent still returns the
	 * launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("tag", "onNewIntent");
	}
}
