/*
 * Action callback that starts markup kind 13 under the ellipse title, with no text and the border
 * color currently stored in DrawSettings.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$41 implements ActionCallback {

    final RenderView view;

    RenderView$41(RenderView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.startMarkup(13, view.getResources().getString(R.string.pdf_ellipse), null, DrawSettings.getBorderColor(view.getContext()));
    }

}
