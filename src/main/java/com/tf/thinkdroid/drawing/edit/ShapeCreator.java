package com.tf.thinkdroid.drawing.edit;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.PresetPath;
import com.tf.drawing.TextFormat;

/**
 * Makes the shapes the editors insert for the user.
 */
public final class ShapeCreator {

    /** The auto fit that makes the shape grow with its text (spAutoFit). */
    private static final int AUTO_FIT_SHAPE = 2;

    private ShapeCreator() {
    }

    /**
     * A new text box for the drawing (not added to it yet): no fill or line, text wrapped in it
     * when wrap is set, the box growing with its text when autoFit is set. On a slide it gets an
     * empty text of its own.
     */
    public static IShape createTextBox(DrawingContainer page, boolean wrap, boolean autoFit) {
        IShape shape = page.createShape(PresetPath.TEXT_BOX, false, false);
        TextFormat format = new TextFormat();
        format.setWrap(wrap);
        format.setWrapMode(wrap ? 1 : 0);
        if (autoFit) {
            format.setAutoFit(AUTO_FIT_SHAPE);
        }
        shape.setTextFormat(format);
        if (page instanceof com.tf.show.doc.Slide) {
            com.tf.show.doc.Slide slide = (com.tf.show.doc.Slide) page;
            shape.setClientTextbox(new com.tf.show.doc.drawingmodel.ShowClientTextbox(
                    com.tf.show.util.CjkUtils.createDocument(slide.doc, true), com.tf.show.doc.text.TextStyleIndex.OTHER));
        }
        return shape;
    }
}
