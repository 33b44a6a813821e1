package com.evnelix.howtodraw.tools;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

final class FlingRunnable implements Runnable {

    final Panel panel;

    FlingRunnable(Panel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        int fromY = 0;
        int toY = 0;
        int fromX = 0;
        int toX = 0;
        int duration;

        // After a fling, direction decides: for sides 0 and 2 a non-positive velocity closes, for
        // other sides a positive one does.
        if (this.panel.state == PanelState.FLYING) {
            this.panel.closing = (this.panel.side == 0 || this.panel.side == 2) ^ (this.panel.velocity > 0);
        }

        // VERTICAL animates along Y, HORIZONTAL along X.
        if (this.panel.orientation == Panel.VERTICAL) {
            toY = this.panel.extentY;

            if (!this.panel.closing) {
                // Opening
                fromY = (this.panel.side == 0) ? -toY : toY;
                toY = 0;
            } else {
                // Closing
                toY = (this.panel.side == 0) ? -toY : toY;
                fromY = 0;
            }

            if (this.panel.state == PanelState.TRACKING) {
                // Whichever end the finger is nearer wins; the animation then starts from the
                // current offset. Example: translateY -150 between -200 and 0 is 50 from the
                // start, so the panel returns to -200 and closing flips.
                if (Math.abs(this.panel.translateY - fromY) < Math.abs(this.panel.translateY - toY)) {
                    // we moved less than half way, go back
                    toY = fromY;

                    // changing direction
                    this.panel.closing = !this.panel.closing;
                } else {
                    // we moved more than half way, keep going
                    fromY = toY;
                }
                // start from the current offset
                fromY = (int) this.panel.translateY;
            } else if (this.panel.state == PanelState.FLYING) {
                fromY = (int) this.panel.translateY;
            }

            if (this.panel.state == PanelState.FLYING && this.panel.linearFling) {
                // linear fling: duration follows the fling velocity
                duration = Math.max((int) (Math.abs((toY - fromY) / this.panel.velocity) * 1000), 20);
                fromX = toX = 0;
            } else {
                // use the default duration, scaled by the distance
                duration = this.panel.baseDuration * Math.abs(toY - fromY) / this.panel.extentY;
            }
        } else {
            toX = this.panel.extentX;

            if (!this.panel.closing) {
                // Opening
                fromX = (this.panel.side == 2) ? -toX : toX;
                toX = 0;
            } else {
                // Closing
                toX = (this.panel.side == 2) ? -toX : toX;
                fromX = 0;
            }

            if (this.panel.state == PanelState.TRACKING) {
                if (Math.abs(this.panel.translateX - fromX) < Math.abs(this.panel.translateX - toX)) {
                    // we moved less than half way, go back
                    toX = fromX;

                    // changing direction
                    this.panel.closing = !this.panel.closing;
                } else {
                    // we moved more than half way, keep going
                    fromX = toX;
                }

                // start from the current offset
                fromX = (int) this.panel.translateX;
            } else if (this.panel.state == PanelState.FLYING) {
                fromX = (int) this.panel.translateX;
            }


            if (this.panel.state == PanelState.FLYING && this.panel.linearFling) {
                // linear fling: duration follows the fling velocity
                duration = Math.max((int) (Math.abs((toX - fromX) / this.panel.velocity) * 1000), 20);
                fromY = toY = 0;
            } else {
                // use the default duration, scaled by the distance
                duration = this.panel.baseDuration * Math.abs(toX - fromX) / this.panel.extentX;
            }
        }

        // The current offset now lives in fromX/fromY, so the stored translation is cleared before
        // the animation takes over.
        this.panel.translateX = this.panel.translateY = 0;

        // Nothing to animate, so finish here the same way SlideAnimationListener.onAnimationEnd
        // does; keep the two in step.
        if (duration == 0) {
            // already at the correct position
            this.panel.state = PanelState.READY;

            if (this.panel.closing) {
                this.panel.contentView.setVisibility(View.GONE);
            }
            this.panel.flingFinished();
        } else {
            // initiate the fling
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
            animation.setDuration(duration);
            animation.setAnimationListener(this.panel.slideListener);

            if (this.panel.state == PanelState.FLYING && this.panel.linearFling) {
                animation.setInterpolator(new LinearInterpolator());
            } else {
                // With no interpolator set, TranslateAnimation keeps its default easing.
                if (this.panel.interpolator != null) {
                    animation.setInterpolator(this.panel.interpolator);
                }
            }

            this.panel.startAnimation(animation);
        }
    }
}
