package com.evnelix.howtodraw.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.evnelix.howtodraw.heros.StyleableIds;

/**
 * A sliding panel of a handle and its content. The handle toggles it by a tap, or drags and flings
 * it; FlingRunnable, PanelGestureListener and SlideAnimationListener do the motion.
 */
public class Panel extends LinearLayout implements View.OnTouchListener {

    PanelState state = PanelState.READY;
    boolean closing;
    /** 0 top, 1 bottom, 2 left, 3 right */
    int side;
    /** VERTICAL slides along Y, HORIZONTAL along X */
    int orientation;
    float velocity;
    int extentX;
    int extentY;
    float translateX;
    float translateY;
    boolean linearFling;
    int baseDuration;
    Interpolator interpolator;
    View contentView;
    final Animation.AnimationListener slideListener = new SlideAnimationListener(this);
    final Runnable flingRunnable = new FlingRunnable(this);

    private final PanelGestureListener gestureListener = new PanelGestureListener(this);
    private final GestureDetector gestureDetector;
    private final int handleId;
    private final int contentId;
    private final Drawable openedHandle;
    private final Drawable closedHandle;
    private View handleView;
    private OnSettledListener hideCallback;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ids);
        side = a.getInt(0, 1);
        baseDuration = a.getInt(1, 750);
        handleId = a.getResourceId(2, 0);
        contentId = a.getResourceId(3, 0);
        linearFling = a.getBoolean(4, false);
        int interpolatorId = a.getResourceId(5, 0);
        if (interpolatorId != 0) {
            interpolator = AnimationUtils.loadInterpolator(context, interpolatorId);
        }
        openedHandle = a.getDrawable(6);
        closedHandle = a.getDrawable(7);
        a.recycle();
        orientation = side < 2 ? VERTICAL : HORIZONTAL;
        setOrientation(orientation);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handleView = findViewById(handleId);
        contentView = findViewById(contentId);
        handleView.setOnTouchListener(this);
        showHandle();
    }

    /** the content's size is the distance the panel slides, also while it is hidden */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getVisibility() == GONE) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        extentX = contentView.getMeasuredWidth();
        extentY = contentView.getMeasuredHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.translate(translateX, translateY);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // a tap, or a drag that ends without a fling, settles here; a fling has posted itself
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && state != PanelState.FLYING) {
            post(flingRunnable);
        }
        return true;
    }

    /** opens a closed panel, closes an open one */
    public void toggle() {
        resetTracking();
        post(flingRunnable);
    }

    public void setHideCallback(OnSettledListener callback) {
        hideCallback = callback;
    }

    /** a new gesture or toggle: it closes an open panel, or shows the content where it is hidden */
    void resetTracking() {
        state = PanelState.READY;
        closing = contentView.getVisibility() == VISIBLE;
        if (!closing) {
            contentView.setVisibility(VISIBLE);
            translateX = side == 2 ? -extentX : side == 3 ? extentX : 0;
            translateY = side == 0 ? -extentY : side == 1 ? extentY : 0;
            gestureListener.setOffsets((int) translateX, (int) translateY);
        }
    }

    void flingFinished() {
        showHandle();
        if (hideCallback != null) {
            hideCallback.onSettled();
        }
    }

    private void showHandle() {
        Drawable handle = contentView.getVisibility() == VISIBLE ? openedHandle : closedHandle;
        if (handle != null) {
            handleView.setBackgroundDrawable(handle);
        }
    }

    /** keeps value within min and max */
    static float setTranslation(float value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
