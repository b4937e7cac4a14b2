/*
 * Reads the device's music from the MediaStore into Music objects and loads album art as bitmaps,
 * decoded smaller when asked. Missing art gives null, so callers can fall back to
 * getDefaultArtwork, which decodes the app's music_default drawable with the same sampling.
 */
package com.zenroro.toolbox;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenroro.mylove.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * 读取本机音乐和专辑封面
 */
public class MediaUtil {
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	public static List<Music> getMusic(Context context) {
		List<Music> list = new ArrayList<Music>();
		// Selects every column of rows whose IS_MUSIC value is not "0", in MediaStore's default
		// sort order.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" }, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// A null cursor from the resolver yields an empty list rather than an error.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Music music = new Music();
			// Columns are looked up by name for each row, so the order of the cursor's columns
			// does not matter.
			music.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
			music.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
			music.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			music.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			// DATA holds the file path, which becomes the song's url.
			music.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
			list.add(music);
		}
		cursor.close();
		return list;
	}

	/*
	 * 专辑封面，没有时返回null（由调用者显示默认封面）
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowdefault, boolean small) {
		try {
			// Album art is addressed by appending the album id to the albumart URI, for example
			// album 10 gives .../albumart/10.
			InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
			try {
				return BitmapFactory.decodeStream(in, null, options(small));
			} finally {
				// Closed in finally, so the stream is released whether decoding succeeds or
				// throws.
				in.close();
			}
		} catch (Exception e) {
			// Any exception, such as art that does not exist, returns null.
			return null;
		}
	}

	public static Bitmap getDefaultArtwork(Context context, boolean small) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.music_default, options(small));
	}

	private static BitmapFactory.Options options(boolean small) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 decodes every second pixel in each direction, so 500x500 art becomes
		// 250x250, a quarter of the memory; 1 keeps full size.
		opts.inSampleSize = small ? 2 : 1;
		return opts;
	}
}
