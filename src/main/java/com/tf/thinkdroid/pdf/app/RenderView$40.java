/*
 * Action callback that starts markup kind 12 under the rectangle title, with no text and the
 * border color currently stored in DrawSettings.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$40 implements ActionCallback {

    final RenderView view;

    RenderView$40(RenderView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.startMarkup(12, view.getResources().getString(R.string.pdf_rectangle), null, DrawSettings.getBorderColor(view.getContext()));
    }

}
