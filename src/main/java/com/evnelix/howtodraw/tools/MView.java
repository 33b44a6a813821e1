/*
 * Records finger strokes into an offscreen bitmap that the view paints, with the stroke in
 * progress drawn over it until the finger lifts. Each lift commits the path to the bitmap,
 * advances the step counter and saves the bitmap as UDraw/cache/<step>.png. Undo and redo move the
 * counter and reload the file saved for that step, while step 0 is simply the erased bitmap.
 */
package com.evnelix.howtodraw.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing view: finger strokes on a transparent canvas over the background picture. Each
 * finished stroke is a step, kept as a bitmap under UDraw/cache so that undo and redo can go back
 * to it.
 */
public class MView extends View {

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint paint = new Paint();
    private Path path;
    /** the step shown, 0 being the empty canvas */
    private int step;
    /** the last step that redo can reach */
    private int lastStep;

    public MView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change starts a new, empty bitmap, so the step counters go back to 0 with it.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        step = lastStep = 0;
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
        if (path != null) {
            viewCanvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // MOVE and UP use the path created here, so a gesture has to begin with ACTION_DOWN.
            path = new Path();
            path.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            path.lineTo(x, y);
            break;
        case MotionEvent.ACTION_UP:
            path.lineTo(x, y);
            canvas.drawPath(path, paint);
            path = null;
            // Setting lastStep to the new step drops what redo could reach: undoing from step 3 to
            // 1 and then drawing makes step and lastStep 2, and 2.png is written again.
            lastStep = ++step;
            BitmapHelper.saveBitmap(bitmap, "UDraw/cache", step + ".png", false);
            break;
        }
        // Redrawing on every event keeps the preview of the open path under the finger.
        invalidate();
        return true;
    }

    /** empties the canvas and forgets the steps */
    public void clear() {
        bitmap.eraseColor(Color.TRANSPARENT);
        step = lastStep = 0;
        invalidate();
    }

    public void undo() {
        if (step > 0) {
            showStep(step - 1);
        }
    }

    public void redo() {
        if (step < lastStep) {
            showStep(step + 1);
        }
    }

    private void showStep(int newStep) {
        step = newStep;
        if (step == 0) {
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // When the file for the step cannot be loaded, the counter still moves but the bitmap
            // shown stays as it was.
            Bitmap cached = BitmapHelper.loadCachedBitmap(step + ".png");
            if (cached != null) {
                bitmap = cached;
                // The canvas has to follow the new bitmap, or later strokes would land on the one
                // just replaced.
                canvas = new Canvas(bitmap);
            }
        }
        invalidate();
    }

    public void setBrushSize(int size) {
        paint.setStrokeWidth(size);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}
