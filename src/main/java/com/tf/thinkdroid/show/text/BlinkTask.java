package com.tf.thinkdroid.show.text;

import java.util.TimerTask;

/**
 * One tick of a caret's blinking: shows the caret if hidden and hides it if shown.
 */
final class BlinkTask extends TimerTask {
    private final CursorBlinker blinker;

    BlinkTask(CursorBlinker blinker) {
        this.blinker = blinker;
    }

    @Override
    public void run() {
        if (blinker.enabled) {
            blinker.visible = !blinker.visible;
            blinker.view.postInvalidate();
        }
    }
}
