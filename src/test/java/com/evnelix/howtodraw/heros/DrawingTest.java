/*
 * Checks through MainActivity the drawing view's undo steps, the colour picker, the alpha bar and
 * the side panel, reading results as pixels of a view drawn into a bitmap. Strokes, taps and
 * slides go in as touch events, and settle lets the panel's animation end before its state is
 * read.
 */
package com.evnelix.howtodraw.heros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.util.VerticalSeekBar;
import com.evnelix.howtodraw.tools.Panel;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Drawing, colour, background alpha and the side panel. */
public class DrawingTest extends AppTestBase {

	/**
	 * Draws the view as it is now, so an open path shows as well as the committed strokes.
	 */
	static Bitmap shot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean painted(View view, int x, int y) {
		// The drawing bitmap starts transparent, so any non-zero pixel is ink.
		return shot(view).getPixel(x, y) != 0;
	}

	@Test
	public void strokesUndoRedoAndClean() {
		MainActivity activity = startApp();
		View view = activity.drawView;
		drag(view, 20, 100, 110, 100, 200, 100);
		drag(view, 20, 200, 110, 200, 200, 200);
		assertTrue(painted(view, 150, 100) && painted(view, 150, 200));

		// Undo goes from step 2 to the saved 1.png, which holds only the first stroke.
		click(activity.findViewById(R.id.btn_undo));
		assertTrue(painted(view, 150, 100));
		assertFalse(painted(view, 150, 200));
		click(activity.findViewById(R.id.btn_redo));
		assertTrue(painted(view, 150, 200));
		// with the cached steps gone, as the back key leaves them, undo keeps the drawing
		for (File step : new File(Environment.getExternalStorageDirectory(), "UDraw/cache").listFiles())
			step.delete();
		// The step files are gone, so undo moves the step back but leaves the bitmap as it is.
		click(activity.findViewById(R.id.btn_undo));
		assertTrue(painted(view, 150, 200));
		click(activity.findViewById(R.id.btn_clean));
		assertFalse(painted(view, 150, 100) || painted(view, 150, 200));
	}

	@Test
	public void undoAndRedoStopAtTheirEnds() {
		MainActivity activity = startApp();
		View view = activity.drawView;
		View undo = activity.findViewById(R.id.btn_undo);
		View redo = activity.findViewById(R.id.btn_redo);
		// On an empty canvas both do nothing: undo needs a step above 0 and redo a step below
		// lastStep.
		click(undo);
		click(redo);
		drag(view, 20, 100, 200, 100);
		click(undo);
		// This second undo is at step 0 and does nothing.
		click(undo);
		assertFalse(painted(view, 150, 100));
		// a new stroke drops what could be redone
		drag(view, 20, 200, 200, 200);
		// The new stroke made step and lastStep both 1, so redo has nowhere to go and the first
		// stroke stays gone.
		click(redo);
		assertFalse(painted(view, 150, 100));
		assertTrue(painted(view, 150, 200));
	}

	@Test
	public void pickedColourPaintsTheNextStrokeAndStartsTheNextPicker() {
		MainActivity activity = startApp();
		click(activity.findViewById(R.id.btn_color));
		View palette = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		int colour = shot(palette).getPixel(100, 100);
		// A down and up at one point is a tap on the swatch there.
		drag(palette, 100, 100, 100, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(colour, activity.paintColor);
		drag(activity.drawView, 20, 100, 200, 100);
		assertEquals(colour, shot(activity.drawView).getPixel(150, 100));

		click(activity.findViewById(R.id.btn_color));
		palette = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The next picker's first swatch, at its top-left corner, holds the colour now in use.
		assertEquals(colour, shot(palette).getPixel(5, 5));
	}

	@Test
	public void alphaBarSetsTheBackgroundsAlpha() {
		MainActivity activity = startApp();
		click(activity.findViewById(R.id.btn_menu));
		VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.sb_alpha);
		// Dragging down the vertical bar lowers it from its full 255.
		drag(bar, 10, 20, 10, 100);
		assertTrue(bar.getProgress() < 255);
		assertEquals(bar.getProgress(), activity.backgroundView.getImageAlpha());
	}

	@Test
	public void panelOpensAndClosesAndTellsWhenSettled() {
		MainActivity activity = startApp();
		View handle = activity.findViewById(R.id.panel_handle);
		View content = activity.findViewById(R.id.panel_content);
		View listDesc = activity.findViewById(R.id.iv_list_desc);
		// A tap on the handle opens the panel.
		drag(handle, 5, 5, 5, 5);
		settle();
		assertEquals(View.VISIBLE, content.getVisibility());
		// Opening the panel hides iv_list_desc.
		assertEquals(View.GONE, listDesc.getVisibility());
		activity.leftPanel.toggle();
		settle();
		assertEquals(View.GONE, content.getVisibility());
	}

	/** drags the handle slowly (no fling) by dx */
	static void slowDrag(View handle, int dx) {
		long time = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The 300 ms gaps keep the motion too slow to fling, so the panel settles by where it was
		// let go.
		handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, 5 + dx, 5, 0));
		settle();
	}

	@Test
	public void dragShortOfHalfWayGoesBackPastItGoesOn() {
		MainActivity activity = startApp();
		View handle = activity.findViewById(R.id.panel_handle);
		View content = activity.findViewById(R.id.panel_content);
		// From closed, 60 pixels fall back to closed while 140 carry on to open; the same holds in
		// the closing direction.
		slowDrag(handle, 60);
		assertEquals(View.GONE, content.getVisibility());
		slowDrag(handle, 140);
		assertEquals(View.VISIBLE, content.getVisibility());
		slowDrag(handle, -60);
		assertEquals(View.VISIBLE, content.getVisibility());
		slowDrag(handle, -140);
		assertEquals(View.GONE, content.getVisibility());
	}
}
