package com.tf.thinkdroid.recognize;

import android.view.MotionEvent;

/**
 * Asked by a recognize view about the touches it gets, before it draws with them.
 */
public interface RecognizeTouchListener {

    /** @return true when the touch belongs to the views under the recognize view (it is not drawn) */
    boolean onTouch(MotionEvent event);

    /** A touch of more than one finger; @return true when the listener scrolled with it */
    boolean onScroll(MotionEvent event);
}
