package com.tf.thinkdroid.calc.edit.tab;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * A page of the tab page container: its view (held weakly, the container does not keep it alive)
 * and the animations it is shown and hidden with.
 */
final class PageEntry {

    final WeakReference viewRef;
    final Animation enterAnimation;
    final Animation exitAnimation;

    PageEntry(View page, Animation enter, Animation exit) {
        this.viewRef = new WeakReference(page);
        this.enterAnimation = enter;
        this.exitAnimation = exit;
    }

    /** Shows or hides the page (a View visibility), playing the animation when there is one. */
    void applyVisibility(int visibility, Animation animation) {
        View page = (View) viewRef.get();
        if (page == null) {
            return;
        }
        page.setVisibility(visibility);
        if (animation != null) {
            page.startAnimation(animation);
        }
    }
}
