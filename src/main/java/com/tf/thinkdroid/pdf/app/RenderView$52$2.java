package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$52$2 implements DialogInterface.OnClickListener {
    final RenderView$52 listener;
    RenderView$52$2(RenderView$52 listener) {
        this.listener = listener;
    }

    /**
     * Negative button of the read-only prompt: goes on without saving, as RenderView$53 does.
     */
    public final void onClick(DialogInterface dialog, int which) {
        new RenderView$53(listener.view, listener.closeDoc, listener.closeApp, listener.intent).onClick(dialog, which);
    }
}
