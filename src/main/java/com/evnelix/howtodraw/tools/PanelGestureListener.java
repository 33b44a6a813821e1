/*
 * Turns touch gestures into panel movement. onDown clears the drag offsets and resets the panel's
 * tracking. onScroll adds the drag distance along the panel's orientation and passes it to
 * Panel.setTranslation with a range set by the panel's extent. onFling records the velocity and
 * posts the panel's fling runnable. The listener writes state, velocity and translation straight
 * onto the shared Panel, so each gesture needs its onDown first to start the offsets from zero.
 */
package com.evnelix.howtodraw.tools;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelGestureListener implements GestureDetector.OnGestureListener {

    final Panel panel;

    float offsetX;
    float offsetY;

    PanelGestureListener(Panel panel) {
        this.panel = panel;
    }

    /**
     * Sets the scroll offsets.
     */
    public final void setOffsets(int offSetX, int offSetY) {
        offsetX = offSetX;
        offsetY = offSetY;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // resetting offset for this new gesture
        offsetY = 0;
        offsetX = 0;

        // resets corresponding flags to default state
        this.panel.resetTracking();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        this.panel.state = PanelState.FLYING;
        // Only the velocity along the panel's axis is kept; the fling runnable uses its sign and
        // size.
        this.panel.velocity = this.panel.orientation == Panel.VERTICAL ? velocityY : velocityX;
        this.panel.post(this.panel.flingRunnable);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
        float tmpX = 0, tmpY = 0;

        this.panel.state = PanelState.TRACKING;
        if (this.panel.orientation == Panel.VERTICAL) {
            // distanceY is the last position minus the new one, so subtracting it follows the
            // finger; a downward drag of 10px gives -10 and raises offsetY by 10.
            offsetY -= distanceY;
            // Side 0 uses the range -extentY..0, and every other side uses 0..extentY.
            if (this.panel.side == 0) {
                tmpY = Panel.setTranslation(offsetY, -this.panel.extentY, 0);
            } else {
                tmpY = Panel.setTranslation(offsetY, 0, this.panel.extentY);
            }
        } else {
            offsetX -= distanceX;
            if (this.panel.side == 2) {
                tmpX = Panel.setTranslation(offsetX, -this.panel.extentX, 0);
            } else {
                tmpX = Panel.setTranslation(offsetX, 0, this.panel.extentX);
            }
        }

        // Redraws only when the translation actually changed.
        if (tmpX != this.panel.translateX || tmpY != this.panel.translateY) {
            this.panel.translateX = tmpX;
            this.panel.translateY = tmpY;
            this.panel.invalidate();
        }

        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
