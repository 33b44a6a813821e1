/*
 * Keeps the panel's state in step with its slide animation. The state becomes ANIMATING when the
 * animation starts and READY when it ends. At the end, the content view is hidden if the panel was
 * closing, and then flingFinished is called.
 */
package com.evnelix.howtodraw.tools;

import android.view.View;
import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {

    final Panel panel;

    SlideAnimationListener(Panel panel) {
        this.panel = panel;
    }

    // animation done
    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.state = PanelState.READY;

        if (this.panel.closing) {
            this.panel.contentView.setVisibility(View.GONE);
        }
        this.panel.flingFinished();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    // just started
    @Override
    public final void onAnimationStart(Animation animation) {
        this.panel.state = PanelState.ANIMATING;
    }
}
