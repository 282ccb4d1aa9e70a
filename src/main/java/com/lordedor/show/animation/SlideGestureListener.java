package com.lordedor.show.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The slide show's gestures: a tap moves on, a fling moves on or back. They are taken only while
 * the show runs; else the touches go on to the slide under the show's view.
 */
final class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final SlideShowView view;

    SlideGestureListener(SlideShowView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // only a running show takes the touch; else it goes on to the slide beneath (the editor's)
        return com.tf.thinkdroid.show.animation.SlideShowState.isActive();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.advance(true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        SlideShowView.onFling(view, velocityX);
        return true;
    }
}
