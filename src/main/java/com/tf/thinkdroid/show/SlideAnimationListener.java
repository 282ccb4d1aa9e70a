/*
 * Keeps a slide container's animationFinished flag in step with an animation, clearing it when the
 * animation starts and setting it when it ends, then redrawing the container so it can react;
 * containers that are not a SlideContainer are left untouched.
 */
package com.tf.thinkdroid.show;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.widget.SlideContainer;

final class SlideAnimationListener implements Animation.AnimationListener {
    FrameLayout container = null;

    public SlideAnimationListener(FrameLayout container) {
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (container instanceof SlideContainer) {
            ((SlideContainer) container).animationFinished = true;
            container.invalidate();
        }
    }

    /**
     * Repeats leave the flag as it is.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (container instanceof SlideContainer) {
            ((SlideContainer) container).animationFinished = false;
            container.invalidate();
        }
    }
}
