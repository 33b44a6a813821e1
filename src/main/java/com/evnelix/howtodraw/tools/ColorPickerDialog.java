/*
 * Builds a palette of 24 swatches in four rows of six and shows it through an inner view that
 * sizes, paints and hit-tests every swatch by the same cell size. Index 0 holds the colour passed
 * in, indexes 1 to 5 are greys and 6 to 23 are hues. A finger lifted over a swatch hands that
 * colour to the listener and closes the dialog.
 */
package com.evnelix.howtodraw.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog with a drawn palette: the first swatch is the colour it starts from, then a row of greys
 * and rows of hues. A tap on a swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    private static final int COLUMNS = 6;
    private static final int ROWS = 4;

    private final int[] colors = new int[COLUMNS * ROWS];
    private final BrushSizeListener listener;

    public ColorPickerDialog(Context context, int initialColor, BrushSizeListener listener) {
        super(context);
        this.listener = listener;
        colors[0] = initialColor;
        for (int i = 1; i < COLUMNS; i++) {
            // Steps of 255/4 from black to white: i = 1 gives 0, i = 3 gives 127 and i = 5 gives
            // 255.
            int grey = 255 * (i - 1) / (COLUMNS - 2);
            colors[i] = Color.rgb(grey, grey, grey);
        }
        for (int i = COLUMNS; i < colors.length; i++) {
            // The 18 hue swatches share the circle in steps of 20 degrees, index 6 at 0 and index
            // 23 at 340; the second row, indexes 6 to 11, is darker at value 0.6.
            int hue = 360 * (i - COLUMNS) / (colors.length - COLUMNS);
            colors[i] = Color.HSVToColor(new float[] { hue, 1f, i < 2 * COLUMNS ? 0.6f : 1f });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Colour");
        setContentView(new PaletteView(getContext()));
    }

    private final class PaletteView extends View {

        private final Paint paint = new Paint();
        /**
         * Each swatch is 40 dp square, so the view is 240 by 160 dp.
         */
        private final int cell = (int) (40 * getResources().getDisplayMetrics().density);

        PaletteView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(COLUMNS * cell, ROWS * cell);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                int left = i % COLUMNS * cell;
                int top = i / COLUMNS * cell;
                canvas.drawRect(left, top, left + cell, top + cell, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Integer division maps a point to its cell: x = 100 with 40-pixel cells is column 2.
            int column = (int) event.getX() / cell;
            int row = (int) event.getY() / cell;
            if (event.getAction() == MotionEvent.ACTION_UP && column < COLUMNS && row < ROWS) {
                listener.onColorChanged(colors[row * COLUMNS + column]);
                dismiss();
            }
            // Returning true for every event, ACTION_DOWN included, is what lets the view receive
            // the later ACTION_UP.
            return true;
        }
    }
}
