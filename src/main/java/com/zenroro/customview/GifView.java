/*
 * Image view that animates a GIF through android.graphics.Movie. setMovieResource decodes the raw
 * resource, and onDraw picks the frame from elapsed uptime and redraws continuously. When decoding
 * fails, the resource is shown as an ordinary still image through the normal ImageView drawing.
 */
package com.zenroro.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * 播放GIF的ImageView；Movie解不出时静态显示该图
 */
public class GifView extends ImageView {
	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		// Zero marks the clock as unstarted, so a new movie starts from its first frame on the
		// next draw.
		mMovieStart = 0;
		if (mMovie == null) {
			setImageResource(resId);
		} else {
			setImageDrawable(null);
			// Movie frames are drawn on a software layer rather than a hardware canvas.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Loops by wrapping elapsed time: with a duration of 1000 ms and 2500 ms elapsed, the
		// frame time is 500; a zero duration stays on time 0.
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		// Stretches the movie to fill the view: a 100x100 movie in a 200x100 view is scaled by 2
		// and 1.
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		// Requests the next frame at once, so the animation keeps running while the view is drawn.
		invalidate();
	}
}
