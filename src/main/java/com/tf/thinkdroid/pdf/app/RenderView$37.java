/*
 * Message callback that starts markup kind 1 under the note title, using the received text as the
 * markup's content and a fixed color value.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$37 implements MessageCallback {

    final RenderView view;

    RenderView$37(RenderView view) {
        this.view = view;
    }

    @Override
    public final void showMessage(String str) {
        view.startMarkup(1, view.resources.getString(R.string.pdf_note), str, 0xffffff00);
    }

}
