/*
 * Action callback that starts markup kind 10 under the line title, with no text and the stored
 * border color; RenderView$43 uses the same title for kind 11.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$42 implements ActionCallback {

    final RenderView view;

    RenderView$42(RenderView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.startMarkup(10, view.getResources().getString(R.string.pdf_line), null, DrawSettings.getBorderColor(view.getContext()));
    }

}
