/*
 * Started service that plays the path or URL in the start intent's "url" extra. Each start
 * releases any current player and builds a fresh one, and destroying the service releases it. The
 * service is never bound, so onBind returns null.
 */
package com.zenroro.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/*
 * 音乐服务：每次启动播放extra "url"的歌，替换正在播放的；停止时释放播放器
 */
public class MusicService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		release();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(intent.getStringExtra("url"));
			// prepare blocks until the source is ready; on an IOException the error is logged and
			// the new player stays unstarted.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.d("music", "cannot play " + intent.getStringExtra("url"), e);
		}
		// Not sticky, so the system does not restart the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes a second release, from a later start or from onDestroy, do
			// nothing.
			mediaPlayer = null;
		}
	}
}
