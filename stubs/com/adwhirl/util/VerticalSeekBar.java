// Stand-in for the ad-SDK's vertical seek bar: a small working widget (bottom = 0, top = max).
package com.adwhirl.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar drawn and dragged vertically. */
public class VerticalSeekBar extends SeekBar {

	/** Listener for progress changes and touch tracking. */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(heightSpec, widthSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled()) return false;
		int a = e.getAction();
		if (a == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
		if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE || a == MotionEvent.ACTION_UP) {
			int max = getMax();
			int h = Math.max(getHeight(), 1);
			int p = Math.max(0, Math.min(max, max - (int) (max * e.getY() / h)));
			setProgress(p);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (listener != null) listener.onProgressChanged(this, p, true);
		}
		if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && listener != null)
			listener.onStopTrackingTouch(this);
		return true;
	}
}
