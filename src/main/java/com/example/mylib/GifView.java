/*
 * Plays a GIF decoded from a raw resource with android.graphics.Movie, sizing itself to the
 * animation's own width and height. setMovieResource decodes and resets the start time, onMeasure
 * reports the movie size, and onDraw picks the frame from elapsed uptime and invalidates again, so
 * the animation keeps looping.
 */
package com.example.mylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 raw 中 GIF 动画的 View，大小与动画一致
 */
public class GifView extends View {
	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int movieResId) {
		// 无法解码时 movie 为 null，什么也不画
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(movie.width(), movie.height());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A movie reporting zero duration is treated as one second long so the modulo never
		// divides by zero; e.g. 2500 ms elapsed over 1000 ms gives frame time 500.
		int duration = movie.duration() == 0 ? 1000 : movie.duration();
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
