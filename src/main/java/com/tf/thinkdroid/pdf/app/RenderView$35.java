/*
 * Dialog click handler that turns a chosen list index into a line width, stores it as the default
 * width for the annotation's type in DrawSettings, applies it to the annotation, then redraws the
 * page and annotations and resets the view's dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

final class RenderView$35 implements DialogInterface.OnClickListener {

    final RenderView view;
    final Annotation annotation;

    RenderView$35(RenderView view, Annotation annotation) {
        this.view = view;
        this.annotation = annotation;
    }

    public final void onClick(DialogInterface dialog, int which) {
        float newSize = 1.0f;
        // Types other than 7 shift the index up by one, so their list starts at 0.5 rather than 0;
        // for example a type 18 annotation with which 2 becomes index 3 and gets width 2.0.
        if (annotation.getType() != 7) {
            which++;
        }
        
        // Index 2, which has no case, and any out-of-range index fall to default and keep the 1.0
        // set above.
        switch (which) {
            default:
                break;
            case 0:
                newSize = 0.0f;
                break;
            case 1:
                newSize = 0.5f;
                break;
            case 3:
                newSize = 2.0f;
                break;
            case 4:
                newSize = 3.0f;
                break;
            case 5:
                newSize = 5.0f;
                break;
            case 6:;
                newSize = 9.0f;
                break;
        }
        // Type 7 stores the value as the border width, type 18 as the highlight width, and every
        // other type as the ink width.
        if (annotation.getType() == 7) {
            DrawSettings.setBorderWidth(view.getContext(), newSize);
        } else if(annotation.getType() == 18) {
            DrawSettings.setHighlightWidth(view.getContext(), newSize);
        } else {
            DrawSettings.setInkWidth(view.getContext(), newSize);
        }
        annotation.setLineWidth(newSize);
        view.documentView.refresh();
        view.redrawAnnotations();
        view.resetDialog();
    }

}
