/*
 * Passes the vertical seek bar's progress unchanged to the background picture as its alpha, so
 * dragging the bar fades that picture in and out. ImageView.setAlpha(int) takes 0 to 255. Touch
 * start and stop need no handling.
 */
package com.evnelix.howtodraw.heros;

import com.adwhirl.util.VerticalSeekBar;

final class AlphaChangeListener implements VerticalSeekBar.OnSeekBarChangeListener {
	
	final MainActivity activity;
	
	AlphaChangeListener(MainActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		activity.backgroundView.setAlpha(progress);
	}

	@Override
	public final void onStartTrackingTouch(VerticalSeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(VerticalSeekBar seekBar) {
	}
}
