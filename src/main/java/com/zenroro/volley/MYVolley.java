/*
 * Holds one Volley request queue for the whole app: init creates it, getRequestQueue returns null
 * until init has run, and a second init replaces the queue.
 */
package com.zenroro.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/*
 * 全应用共用一个Volley请求队列
 */
public class MYVolley {
	private static RequestQueue mRequestQueue;

	private MYVolley() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
