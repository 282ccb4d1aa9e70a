/*
 * Positive-button handler for the read-only-file dialog built in RenderView$52: it opens Save As
 * on the render screen, passing true and the outer listener's closeDoc flag.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$52$1 implements android.content.DialogInterface.OnClickListener {

    final RenderView$52 listener;

    RenderView$52$1(RenderView$52 listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ((com.tf.thinkdroid.pdf.app.RenderScreen)listener.view.screen).showSaveAs(true, listener.closeDoc);
    }

}
