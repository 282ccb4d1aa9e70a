/*
 * Action callback that starts markup kind 7 under the text box title, with no text and color 0
 * instead of a DrawSettings color.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$44 implements ActionCallback {

    final RenderView view;

    RenderView$44(RenderView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.startMarkup(7, view.getResources().getString(R.string.pdf_text_box), null, 0);
    }

}
