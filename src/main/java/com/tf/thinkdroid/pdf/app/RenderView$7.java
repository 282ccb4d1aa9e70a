/*
 * Runnable that asks the render screen's whole window to lay out again by calling requestLayout on
 * its decor view.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$7 implements Runnable {

    final RenderView view;

    RenderView$7(RenderView view) {
        this.view = view;
    }

    public final void run() {
        ((com.tf.thinkdroid.pdf.app.RenderScreen)view.screen).getWindow().getDecorView().requestLayout();
    }

}
