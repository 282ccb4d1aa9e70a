package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Posted to the screen's thread by postUpdate from another thread: commits the popup's pending
 * change there.
 */
public final class FormatPopupController$1 implements Runnable {
    final FormatPopupController controller;

    public FormatPopupController$1(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.commitPending();
    }
}
