/*
 * Cancel listener that calls the render view's resetDialog, so its dialog cleanup also runs when a
 * dialog is dismissed without a button press.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$36 implements DialogInterface.OnCancelListener {

    final RenderView view;

    RenderView$36(RenderView view) {
        this.view = view;
    }

    public final void onCancel(DialogInterface dialog) {
        view.resetDialog();
    }

}
