/*
 * Holds the owning view so that a dialog button press can hand control back to it; neither the
 * dialog nor the chosen button is read.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$47 implements android.content.DialogInterface.OnClickListener {

    final RenderView view;

    RenderView$47(RenderView view) {
        this.view = view;
    }

    /**
     * This button only clears the dialog state.
     */
    public final void onClick(DialogInterface dialog, int which) {
        view.resetDialog();
    }

}
