/*
 * Robolectric tests of LoveActivity, with a local BlogServer run for each test. They cover one
 * page and tab per post with the newest first, the error page, and the music drawer that plays a
 * tapped song through MusicService and stops it when back is pressed twice. They also cover the
 * floating figures that long presses move into overlay windows through their bind services.
 * Helpers open the activity with its count, wait for page content, build touches, and find the
 * overlay window that holds a figure.
 */
package com.zenroro.activity;

import static com.zenroro.TestHost.resolve;
import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.mylove.R;
import com.zenroro.service.ALiBindService;
import com.zenroro.service.MusicService;
import com.zenroro.service.TaoZiBindService;

import java.security.Permission;
import java.time.Duration;

import blog.BlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoveActivityTest {
	/**
	 * A fresh server for each test, stopped in stopBlog even when the test fails.
	 */
	private BlogServer blog;

	@Before
	public void startBlog() throws Exception {
		blog = BlogServer.start();
	}

	@After
	public void stopBlog() {
		blog.stop();
	}

	static LoveActivity open(String count) {
		// The post count goes in as the string extra "conut", for example "003".
		return Robolectric.buildActivity(LoveActivity.class, new Intent().putExtra("conut", count)).setup().get();
	}

	static String page(LoveActivity activity) throws InterruptedException {
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// Pages load off the main thread, so this waits up to about 5 s for the web view's
		// content.
		waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void onePagePerPostNewestFirst() throws Exception {
		LoveActivity activity = open("003");
		// Count "003" gives three tabs.
		assertEquals(3, activity.getActionBar().getTabCount());
		String page = page(activity);
		assertTrue(page.startsWith("<style>") && page.contains("今夜的月亮很圆"));
		// The first tab's label is the first four characters of the phrase found on the first
		// page.
		assertEquals("今夜的月", activity.getActionBar().getTabAt(0).getText());

		activity.findViewById(R.id.gifview).performClick();
		// Tapping the figure opens the chat screen.
		assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageWithoutMarkersShowsError() throws Exception {
		// Count "004" leads to a page that comes back as the error text.
		assertTrue(page(open("004")).contains("页面出错了喔！"));
	}

	/** The phone's MediaStore: two songs, the second without an artist. */
	public static class Songs extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Returns the same two rows whatever the query, in the columns MediaUtil.getMusic
			// reads, so its IS_MUSIC selection and sort order are not exercised.
			MatrixCursor cursor = new MatrixCursor(new String[] { Media._ID, Media.ALBUM_ID, Media.TITLE, Media.ARTIST, Media.DATA });
			cursor.addRow(new Object[] { 1, 10, "海边", "阿狸", "/sdcard/Music/a.mp3" });
			// The null artist lets the row hide its author view.
			cursor.addRow(new Object[] { 2, 11, "想你", null, "/sdcard/Music/b.mp3" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void drawerPlaysTappedSongAndBackTwiceStopsIt() throws Exception {
		// Registered under the "media" authority that MediaStore URIs use, so the app's music
		// query reaches this provider.
		Robolectric.buildContentProvider(Songs.class).create("media");
		// Only b.mp3, the song tapped below, is known to the shadow player: 180000 ms long and
		// prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/b.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
		LoveActivity activity = open("003");
		ListView list = (ListView) activity.findViewById(R.id.music_list);
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("阿狸", ((TextView) first.findViewById(R.id.music_author)).getText().toString());
		assertEquals("想你", ((TextView) second.findViewById(R.id.music_title)).getText().toString());
		// The second song has no artist, so its author view is gone.
		assertEquals(View.GONE, second.findViewById(R.id.music_author).getVisibility());

		// Tapping row 1 moves the playing marker from the first row to the second.
		list.performItemClick(second, 1, 1);
		assertEquals(View.GONE, first.findViewById(R.id.music_run).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.music_run).getVisibility());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MusicService.class.getName(), resolve(started));
		// Runs the started service as Android would, with flags 0 and start id 1; the private
		// player field is read by reflection.
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(service.get(), "mediaPlayer")).isPlaying());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press runs without the exit guard, so it must not end the process.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second press ends the app through a VM exit; this security manager turns that exit
		// into a SecurityException and allows every other permission.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					throw new SecurityException("the app exits here");
				}
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException exits) {
		} finally {
			// Removed in finally, so later tests run without it.
			System.setSecurityManager(null);
		}
		// Exiting stops the music service with the same intent that started it.
		assertEquals(started, shadowOf(activity).getNextStoppedService());
		service.destroy();
		// Destroying the service releases the player and nulls the field.
		assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
	}

	/** A finger on the screen at (x, y), for the view that is there. */
	static MotionEvent touch(int action, float x, float y) {
		// Down time, event time and meta state are 0, and the coordinates are used as given.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/** The overlay window that shows the figure, or null. */
	static View window(int figure) {
		Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			// Overlays are TYPE_PHONE windows, and the first one containing the figure's view id
			// is returned.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE
					&& view.findViewById(figure) != null) {
				return view;
			}
		}
		return null;
	}

	static WindowManager.LayoutParams at(int figure) {
		// Position of the figure's overlay window, which must exist.
		return (WindowManager.LayoutParams) window(figure).getLayoutParams();
	}

	/** Holds a finger on the middle of the figure, through the activity's window; gives the figure's left. */
	static int longPress(View figure) {
		int[] at = new int[2];
		figure.getLocationOnScreen(at);
		// The touch goes to the root of the activity's window, so it reaches the figure as a real
		// finger would.
		figure.getRootView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 32, at[1] + 32));
		// Advancing the clock 900 ms lets the long-press timeout fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		return at[0];
	}

	@Test
	public void figuresFloatOutMeetAndGoHome() throws Exception {
		// Lets bindService create the real bind services, which add the overlay windows.
		System.setProperty("robolectric.bindRealServices", "true");
		ActivityController<LoveActivity> pages = Robolectric.buildActivity(LoveActivity.class, new Intent().putExtra("conut", "003")).setup();
		LoveActivity activity = pages.get();
		View taozi = activity.findViewById(R.id.gifview_c), ali = activity.findViewById(R.id.gifview_b);
		longPress(ali);
		int taoziLeft = longPress(taozi);
		// Both figures have left the page and now live in overlays.
		assertEquals(View.GONE, taozi.getVisibility());
		assertEquals(View.GONE, ali.getVisibility());
		int taoziX = at(R.id.gifview_c).x, aliX = at(R.id.gifview_b).x;

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// After 200 ms TaoZi has moved 2 px right and ALi 2 px left, toward each other.
		assertEquals(taoziX + 2, at(R.id.gifview_c).x);
		assertEquals(aliX - 2, at(R.id.gifview_b).x);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Within 30 s they meet: each greets the other, and they end less than 100 px apart.
		assertTrue(ShadowToast.showedToast("嗨，阿狸!") && ShadowToast.showedToast("嗨，桃子!"));
		assertTrue(at(R.id.gifview_b).x - at(R.id.gifview_c).x < 100);

		// Long-pressing ALi's hidden page view while it is out only shows a toast.
		ali.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 32, 32));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals("已经出来玩了...", ShadowToast.getTextOfLatestToast());

		// Dropped back where it started: the drop check compares x - y with the start's.
		int startY = at(R.id.gifview_c).y;
		View home = window(R.id.gifview_c);
		home.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// Dropping TaoZi's overlay at home shows a toast and brings its page view back; once the
		// looper idles, the overlay is gone.
		home.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, taoziLeft + 10, startY + 35));
		assertEquals("回家了...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, taozi.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(window(R.id.gifview_c));

		// Closing the pages takes ALi home, so the next pages can let it out again.
		pages.destroy();
		View aliAgain = open("003").findViewById(R.id.gifview_b);
		longPress(aliAgain);
		assertEquals(View.GONE, aliAgain.getVisibility());
	}

	@Test
	public void figuresTakenOffThenUnboundGoQuietly() {
		ServiceController<TaoZiBindService> taozi = Robolectric.buildService(TaoZiBindService.class,
				new Intent().putExtra("argsTaoZi", new Bundle())).create().bind();
		taozi.get().onRemove();
		taozi.unbind().destroy();
		ServiceController<ALiBindService> ali = Robolectric.buildService(ALiBindService.class,
				new Intent().putExtra("argsALi", new Bundle())).create().bind();
		ali.get().onRemove();
		ali.unbind().destroy();
		assertNull(window(R.id.gifview_c));
		assertNull(window(R.id.gifview_b));
	}
}
