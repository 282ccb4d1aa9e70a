package com.tf.thinkdroid.show.text;

import java.util.Timer;

/**
 * Makes the caret of a text view blink: a timer runs a {@link BlinkTask} that turns the caret on
 * and off every blink interval while the blinker is enabled.
 */
public final class CursorBlinker {
    final SelectableRootView view;

    Timer timer;
    BlinkTask blinkTask;

    /** Whether the caret blinks (it does not while a selection handle is dragged). */
    boolean enabled = true;

    /** Whether the caret is shown now. */
    boolean visible = true;

    long blinkInterval = 500L;

    public CursorBlinker(SelectableRootView view) {
        this.view = view;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            visible = false;
        } else {
            visible = true;
        }
        view.postInvalidate();
    }
}
