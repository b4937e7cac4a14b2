/*
 * One ViewPager page. It fetches post number count minus num on the shared Volley queue, shows the
 * text between two page markers in a WebView behind a style block, and renames action-bar tab num
 * after the start of the post. Of three GifViews, tapping gifview opens ChatActivity, while a long
 * press on gifview_b or gifview_c hides that figure and binds its service with the press
 * coordinates. onTouch stores the touched view id in gifid, because the gesture callbacks receive
 * no view. The static intents serviceTaoZi and serviceALi are shared by every page and mark a
 * figure as out. Each is cleared when its service's stop listener fires or when the page that
 * bound it is destroyed.
 */
package com.zenroro.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenroro.activity.ChatActivity;
import com.zenroro.customview.GifView;
import com.zenroro.mylove.R;
import com.zenroro.service.ALiBindService;
import com.zenroro.service.TaoZiBindService;
import com.zenroro.volley.MYVolley;

/**
 * 这是Viewpager的Item,也就是Love的内容主界面。用的是带GIF的。Item的增加
 * 会导致Fragment的增加。用Volley获取到了远程的数据进行内容的展示。用手势识别控制了service的启
 * 动和关闭。
 * 
 */

@SuppressLint("ShowToast")
public class ALiItemFragment extends Fragment implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	// 背景的id数组
	private int[] bgid;
	// 这里的num是用来显示默认显示TAB的索引，count是TAB个数也就是浏览的Fragment个数。
	private int mNum;
	/**
	 * Together with mNum this selects the post. For example, with a count of 10, page 0 shows post
	 * 10 and page 9 shows post 1.
	 */
	private int mCount;
	/**
	 * The inflated root is kept so onLongPress can find the pressed figure by id.
	 */
	private View layout;
	//把CSS文件放到最上面。
	private static final String CSS_STYLE = "<style>* {font-size:16px;line-height:20px;}h2 {font-size:25px;color:#FF44FF\t;} p {color:#9B30FF;} div{color:#9B30FF;}a {color:#9A32CD;} img {max-width:140px;max-height:140px;}"
			+ "\u007fpre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#A4D3EE;padding:5px;}</style>";
	// 生成新的实例。
	public static ALiItemFragment newInstance(int num, int count) {
		// The values go into arguments rather than fields so they survive when the framework
		// recreates the fragment.
		ALiItemFragment f = new ALiItemFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putInt("count", count);
		f.setArguments(args);
		return f;
	}
	
	// 获取到传进来的参数，设置n个背景图。
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bgid = new int[] { R.drawable.bga, R.drawable.bgb, R.drawable.bgc,
				R.drawable.bgd, R.drawable.bge, R.drawable.bgf };
		// Without arguments both values default to 1, which gives post 0.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		mCount = getArguments() != null ? getArguments().getInt("count") : 1;
		
		// The detector is created here, before onCreateView attaches the touch listeners that feed
		// it.
		mGestureDetector = new GestureDetectorCompat(getActivity(), this);
		
	}

	private GifView gifview_a;
	private GifView gifview_b;
	private GifView gifview_c;
	private int gifid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.love_letter, container, false);
		gifview_c = (GifView) layout.findViewById(R.id.gifview_c);
		gifview_b = (GifView) layout.findViewById(R.id.gifview_b);
		gifview_a = (GifView) layout.findViewById(R.id.gifview);
		
		// Only these two figures feed the gesture detector; gifview responds to clicks instead.
		gifview_c.setOnTouchListener(this);
		gifview_b.setOnTouchListener(this);
		
		//打开聊天界面
		gifview_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentPush = new Intent();
				intentPush.setClass(getActivity(), ChatActivity.class);
				startActivity(intentPush);
			}
		});
		WebView webView = (WebView) layout.findViewById(R.id.webview);
		LinearLayout pBar = (LinearLayout) layout.findViewById(R.id.gifview_pbar);
		// Newer posts go on lower page indexes, because the post number counts down from mCount as
		// mNum rises.
		getLove(webView, pBar, mCount - mNum);
		
		// Math.random()*bgid.length lies in [0,bgid.length), so the cast picks one entry of bgid.
		int ran = (int) (Math.random()*bgid.length);
		layout.setBackgroundResource(bgid[ran]);
		return layout;
	}
	/**
	 * When the service reports a stop, this page shows its figure again, unbinds, and clears the
	 * shared intent and flag so a later long press can bind again.
	 */
	ServiceConnection connectionTaoZi = new ServiceConnection() {
		TaoZiBindService taoZiBindService;
		@Override
		public void onServiceDisconnected(ComponentName name) {}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			taoZiBindService = ((TaoZiBindService.TaoZiBinder) service).getService();
			taoZiBindService.setOnStopListener(new TaoZiBindService.OnStopListener() {
				@Override
				public void onOnStop() {
					gifview_c.setVisibility(View.VISIBLE);
					Log.d("conn", getActivity()+"");
					Toast.makeText(getActivity(), "回家了...", 200).show();
					// Because boundTaoZi is cleared here, onDestroy does not unbind this
					// connection a second time.
					getActivity().unbindService(connectionTaoZi);
					serviceTaoZi = null;
					boundTaoZi = false;
					Log.d("conn", connectionTaoZi+"");
				}
			});
			
		}
	};
	
	ServiceConnection connectionALi = new ServiceConnection() {
		ALiBindService aLiBindService;
		@Override
		public void onServiceDisconnected(ComponentName name) {}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			aLiBindService = ((ALiBindService.ALiBinder) service).getService();
			aLiBindService.setOnStopListener(new ALiBindService.OnALiStopListener() {
				@Override
				public void onOnStop() {
					gifview_b.setVisibility(View.VISIBLE);
					Log.d("conn", getActivity()+"");
					Toast.makeText(getActivity(), "回家了...", 200).show();
					getActivity().unbindService(connectionALi);
					serviceALi = null;
					boundALi = false;
				}
			});
			
		}
	};
	/**
	 * Static, so one page's binding blocks the same figure on every other page until it is
	 * cleared.
	 */
	static Intent serviceTaoZi = null;
	static Intent serviceALi = null;
	// Whether this page holds the binding.
	private boolean boundTaoZi, boundALi;

	// A figure that this page let out goes home with it, so another page can let it out again.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the page that bound may unbind, since unbindService throws for a connection that
		// was never registered.
		if (boundTaoZi) {
			getActivity().unbindService(connectionTaoZi);
			serviceTaoZi = null;
		}
		if (boundALi) {
			getActivity().unbindService(connectionALi);
			serviceALi = null;
		}
	}
	/*
	 * 封装一个方法，请求指定的文章并显示在WebView中。
	 */
	private void getLove(final WebView webView, final LinearLayout pBar, final int i) {
		RequestQueue mQueue = MYVolley.getRequestQueue();
		String url = "http://www.love-blog.example/m/?post=" + i;
		StringRequest myReq = new StringRequest(Method.GET, url,
				createMyReqSuccessListener(webView, webView, pBar, url),
				createMyReqErrorListener(webView, pBar));
		mQueue.add(myReq);
	}

	private Response.Listener<String> createMyReqSuccessListener(
			final View layout, final WebView webView, final LinearLayout pBar, final String url) {
		return new Response.Listener<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				Log.d("msg", response);
				try {
					// Keeps the text after the first "m" div marker and before the script marker.
					// If the first marker is missing, [1] throws into the catch.
					String[] ls = response.split("</div><div id=\"m\">")[1]
							.split("</div><script type=\"text/javascript\">");
					// The site base URL lets relative links and images in the post resolve.
					webView.loadDataWithBaseURL(
							"http://www.love-blog.example", CSS_STYLE + ls[0], "text/html", "UTF-8", null);
					// A transparent WebView lets the random page background show through.
					webView.setBackgroundColor(0);
					//取正文开头作为TAB标题
					String str1 = ls[0].split("<div class=\"postcont\"><p><br />")[1]
							.substring(4, 10);
					//去空格
					StringBuilder s = new StringBuilder();
					// Example: if substring(4, 10) yields two chars with code 12288 and four
					// letters, the loop keeps the four letters. Fewer than four kept chars makes
					// substring(0, 4) throw.
					char[] str = str1.toCharArray();
					for (int i = 0; i < str.length; i++) {
						// Characters with codes 9 and 12288 are dropped; all others are kept in
						// order.
						if (str[i] == 9
								|| str[i] == 12288) {
						} else {
							s.append(str[i]);
						}
					}
					Log.d("tab", s+"");
					// The tab index equals the page index. Any failure up to this point, even
					// after the post has loaded, lands in the catch, which replaces the page.
					getActivity().getActionBar().getTabAt(mNum).setText(s.substring(0, 4));

				} catch (Exception e) {
					// A parse or tab-title failure swaps the WebView content for an error notice.
					webView.loadDataWithBaseURL("http://www.love-blog.example",
							CSS_STYLE+"<div>页面出错了喔！<div>", "text/html", "UTF-8", null);
					webView.setBackgroundColor(0);
				}
				// This runs after either branch, so the progress bar is always swapped for the
				// WebView.
				webView.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener(final WebView webView, final LinearLayout pBar) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//这里并没有数据
				Toast.makeText(webView.getContext(), "网络不给力喔！", 200).show();
				// The WebView is shown even though nothing was loaded into it.
				webView.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
			}
		};
	}

	private GestureDetectorCompat mGestureDetector;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's callbacks get no view, so onLongPress reads the pressed figure from
		// gifid.
		gifid = v.getId();
		Log.d("id", gifid+"");
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public void onLongPress(MotionEvent event) {
		//长按GIF时绑定对应的service。
		if (gifid == R.id.gifview_c) {
			// A null intent means no page currently has this figure out.
			if (serviceTaoZi == null) {
				// The figure is hidden on this page while its service is bound.
				layout.findViewById(gifid).setVisibility(View.GONE);
				serviceTaoZi = new Intent("android.intent.action.TAOZIBINDSERVICE");
				serviceTaoZi.setPackage(getActivity().getPackageName());
				Bundle args = new Bundle();
				// The service receives both the screen and the view-relative position of the
				// press, bundled under "argsTaoZi".
				args.putFloat("xRaw", event.getRawX());
				args.putFloat("yRaw", event.getRawY());
				args.putFloat("x", event.getX());
				args.putFloat("y", event.getY());
				serviceTaoZi.putExtra("argsTaoZi", args);
				// BIND_AUTO_CREATE starts the service if it is not already running. The result
				// records whether this page must unbind later.
				boundTaoZi = getActivity().bindService(serviceTaoZi, connectionTaoZi, Context.BIND_AUTO_CREATE);
			}else{
				// If the figure is already out, the figure here stays visible and a toast reports
				// it.
				layout.findViewById(gifid).setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "已经出来玩了...", 200).show();
			}
		}else if (gifid == R.id.gifview_b) {
			// Same as the TaoZi branch, with its own action, extra key and flags.
			if (serviceALi == null) {
				layout.findViewById(gifid).setVisibility(View.GONE);
				serviceALi = new Intent("android.intent.action.ALIBINDSERVICE");
				serviceALi.setPackage(getActivity().getPackageName());
				Bundle args = new Bundle();
				args.putFloat("xRaw", event.getRawX());
				args.putFloat("yRaw", event.getRawY());
				args.putFloat("x", event.getX());
				args.putFloat("y", event.getY());
				serviceALi.putExtra("argsALi", args);
				boundALi = getActivity().bindService(serviceALi, connectionALi, Context.BIND_AUTO_CREATE);
			}else{
				layout.findViewById(gifid).setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "已经出来玩了...", 200).show();
			}
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
