/*
 * Removes the given annotation from the open document's annotation manager when the dialog button
 * is pressed, then refreshes the decorations and the drawn annotations. Any exception in these
 * steps shows a save-failed message instead.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

final class RenderView$46 implements DialogInterface.OnClickListener {

    final RenderView view;
    final Annotation annotation;

    RenderView$46(RenderView view, Annotation annotation) {
        this.view = view;
        this.annotation = annotation;
    }

    /**
     * Decorations and annotations are redrawn only after a successful removal.
     */
    public final void onClick(DialogInterface dialog, int which) {
        try {
            view.state.document.getAnnotationManager().removeAnnotation(annotation);
            view.updateDecorations(true);
            view.redrawAnnotations();
        } catch (Exception e) {
            // Any exception from the three calls above ends up here, including one thrown after
            // the removal itself succeeded.
            MessageHelper.show(view.screen, R.string.pdf_save_failed, false, false);
        }
    }

}
