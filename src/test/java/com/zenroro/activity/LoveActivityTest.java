package com.zenroro.activity;

import static com.zenroro.TestHost.resolve;
import static com.zenroro.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.mylove.R;
import com.zenroro.service.MusicService;

import java.security.Permission;

import blog.BlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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

	/** The phone's MediaStore: two songs, the second without an artist. */
	public static class Songs extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Media._ID, Media.ALBUM_ID, Media.TITLE, Media.ARTIST, Media.DATA });
			cursor.addRow(new Object[] { 1, 10, "海边", "阿狸", "/sdcard/Music/a.mp3" });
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
		Robolectric.buildContentProvider(Songs.class).create("media");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/b.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
		LoveActivity activity = open("003");
		ListView list = (ListView) activity.findViewById(R.id.music_list);
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("阿狸", ((TextView) first.findViewById(R.id.music_author)).getText().toString());
		assertEquals("想你", ((TextView) second.findViewById(R.id.music_title)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.music_author).getVisibility());

		list.performItemClick(second, 1, 1);
		assertEquals(View.GONE, first.findViewById(R.id.music_run).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.music_run).getVisibility());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MusicService.class.getName(), resolve(started));
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(service.get(), "mediaPlayer")).isPlaying());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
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
			System.setSecurityManager(null);
		}
		assertEquals(started, shadowOf(activity).getNextStoppedService());
		service.destroy();
		assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
	}
}
