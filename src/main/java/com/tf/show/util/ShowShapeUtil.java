package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.filter.xml.im.PlaceholderAttributes;

/**
 * What the writers ask of a slide's shape: whether it is a placeholder, and its placeholder's
 * type, size, orientation and index by the numbers of {@link PlaceholderAttributes}.
 */
public final class ShowShapeUtil {

    private ShowShapeUtil() {
    }

    private static PlaceholderProperty placeholderOf(IShape shape) {
        return shape instanceof ShowAutoShape ? ((ShowAutoShape) shape).getPlaceholder() : null;
    }

    public static boolean isPlaceholder(IShape shape) {
        return placeholderOf(shape) != null;
    }

    /** Whether the shape is a title placeholder (title or centred title). */
    public static boolean isTitle(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null && ph.isTitle();
    }

    /** Whether the shape is a subtitle placeholder. */
    public static boolean isSubTitle(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null && PlaceholderProperty.SUBTITLE.equals(ph.getType());
    }

    /** Returns the placeholder's type number, 0 when the shape is no placeholder. */
    public static int getPlaceholderType(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null ? PlaceholderAttributes.toType(ph.getType()) : 0;
    }

    /** Returns the placeholder's size number, -1 when none is given. */
    public static int getPlaceholderSize(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null ? PlaceholderAttributes.toSize(ph.getSize()) : -1;
    }

    /** Returns 1 for a vertical placeholder, else 0. */
    public static int getPlaceholderOrientation(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null && "vert".equals(ph.getOrientation()) ? 1 : 0;
    }

    /** Returns the placeholder's index (idx), -2 when the shape is no placeholder. */
    public static int getPlaceholderId(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null ? ph.getIndex() : -2;
    }

    /**
     * Returns how the shape's text is laid out: 0 no text, 1 title, 2 body, 3 free text (a text
     * box, no placeholder), 5 another placeholder (date, footer, slide number...).
     */
    public static int getLayoutType(IShape shape) {
        if (!(shape.getClientTextbox() instanceof ShowClientTextbox)) {
            return 0;
        }
        PlaceholderProperty ph = placeholderOf(shape);
        if (ph == null) {
            return 3;
        }
        if (ph.isTitle()) {
            return 1;
        }
        return ph.getTextType() == TextStyleIndex.BODY ? 2 : 5;
    }

    /** Whether the shape is the background of the slide it is on. */
    public static boolean isBackgroundShape(IShape shape) {
        return shape.getContainer() instanceof Slide && ((Slide) shape.getContainer()).getBackground() == shape;
    }

    /** Whether the shape is a background object: a master's shape that is no placeholder. */
    public static boolean isBackgroundObject(IShape shape) {
        return shape.getContainer() instanceof Master && !isPlaceholder(shape);
    }

    /** The first placeholder of the slide of the type number, or null. */
    public static IShape findPlaceholder(com.tf.show.doc.Slide slide, int type) {
        if (slide == null) {
            return null;
        }
        com.tf.drawing.ShapeList shapes = slide.getShapes();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (getPlaceholderType(shapes.getShape(i)) == type) {
                return shapes.getShape(i);
            }
        }
        return null;
    }

    /** Whether the shape holds some text. */
    public static boolean hasText(IShape shape) {
        return shape instanceof ShowAutoShape && ((ShowAutoShape) shape).getTextbox() != null
                && ((ShowAutoShape) shape).getTextbox().getDocument() != null
                && ((ShowAutoShape) shape).getTextbox().getDocument().getLength() > 0;
    }
}
