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

    /** Whether some of the shape's text links somewhere (a run with a hyperlink id). */
    public static boolean hasTextHyperlink(IShape shape) {
        com.tf.show.doc.text.DefaultStyledDocument text = PlaceholderUtils.getText(shape);
        if (text == null) {
            return false;
        }
        for (int pos = 0; pos < text.getLength(); ) {
            com.tf.show.doc.text.Element run = text.getCharacterElement(pos);
            if (com.tf.show.doc.text.AttributeSetUtils.getHyperlinkId(run.getAttributes()) >= 0) {
                return true;
            }
            pos = Math.max(run.getEndOffset(), pos + 1);
        }
        return false;
    }

    /** The shape's rectangle in the model's units (EMU); a child's in its group's space. */
    public static Rectangle getBounds(IShape shape) {
        ShapeBounds b = shape.getBounds();
        return b != null ? b.getRectangle(shape) : new Rectangle();
    }

    /** Sets the shape's rectangle, in the model's units (EMU). */
    public static void setBounds(IShape shape, Rectangle bounds) {
        shape.setBounds(new com.tf.drawing.RectangularBounds(new Rectangle(bounds)));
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
