/*
 * SeekBar shown and touched as a vertical bar. Width and height are swapped in measuring and in
 * size handling, and the canvas is rotated by -90 degrees before the normal draw. Touch is handled
 * here rather than by SeekBar, with the top of the bar mapped to max. Its own listener interface
 * reports progress with a fromUser flag that is true only inside trackTouch.
 */
package com.example.bsksporthealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的拖动条, 底部为 0
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;
	private boolean fromUser;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The old value is compared so the listener fires only on a real change; for example, a
		// clamped value equal to the old one fires nothing.
		int old = getProgress();
		super.setProgress(progress);
		if (getWidth() > 0) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
		if (listener != null && old != getProgress()) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped and then swaps the result, so the superclass lays out a
		// horizontal bar whose length is this view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating and then shifting by the height puts the horizontal drawing inside the view,
		// with its start at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			trackTouch(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		fromUser = true;
		// y 0 gives max and y equal to the height gives 0; for example, max 100, height 200 and a
		// touch at y 50 give 75. setProgress clamps touches beyond the edges.
		setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
		fromUser = false;
	}
}
