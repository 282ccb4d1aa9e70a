package com.tf.show.util;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

import java.awt.Rectangle;

/**
 * Helpers for the shapes of slides.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    /** Whether the shape holds text of a presentation. */
    public static boolean isTextShape(IShape shape) {
        return shape != null && shape.getClientTextbox() instanceof ShowClientTextbox;
    }

    /** The shape's rectangle in the model's units (EMU); a child's in its group's space. */
    public static Rectangle getBounds(IShape shape) {
        ShapeBounds b = shape.getBounds();
        return b != null ? b.getRectangle(shape) : new Rectangle();
    }

    /** The slide (or layout, master) the shape is on, through its groups; null for none. */
    public static Slide getSlide(IShape shape) {
        DrawingContainer c = shape != null ? shape.getContainer() : null;
        while (c instanceof IShape || c instanceof ShapeList && ((ShapeList) c).getOwner() != c) {
            c = c instanceof IShape ? ((IShape) c).getContainer() : ((ShapeList) c).getOwner();
        }
        return c instanceof Slide ? (Slide) c : null;
    }
}
