package com.tf.show.util;

import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * What the binary writer asks of a shape about its placeholder. Placeholder types are numbered
 * as the binary writer numbers them: 1 title, 2 body, 3 date, 4 slide number, 5 footer,
 * 6 header, 7 centred title, 8 subtitle, 9 object, 10 chart, 11 table, 12 clip art, 13 diagram,
 * 14 media, 15 slide image, 16 picture; 0 for a shape that is no placeholder.
 */
public final class PlaceholderUtils {

    private static final String[] TYPES = {
        null, PlaceholderProperty.TITLE, PlaceholderProperty.BODY, PlaceholderProperty.DATE,
        PlaceholderProperty.SLIDE_NUMBER, PlaceholderProperty.FOOTER, PlaceholderProperty.HEADER,
        PlaceholderProperty.CENTER_TITLE, PlaceholderProperty.SUBTITLE, PlaceholderProperty.OBJECT,
        PlaceholderProperty.CHART, PlaceholderProperty.TABLE, PlaceholderProperty.CLIP_ART,
        PlaceholderProperty.DIAGRAM, PlaceholderProperty.MEDIA, PlaceholderProperty.SLIDE_IMAGE,
        PlaceholderProperty.PICTURE,
    };

    private PlaceholderUtils() {
    }

    /** The type number of a placeholder type; object (9) for an unknown one. */
    public static int typeOf(String type) {
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return 9;
    }

    /** The placeholder type of a type number. */
    public static String typeName(int type) {
        return type > 0 && type < TYPES.length ? TYPES[type] : PlaceholderProperty.OBJECT;
    }

    private static PlaceholderProperty placeholderOf(IShape shape) {
        return shape instanceof ShowAutoShape ? ((ShowAutoShape) shape).getPlaceholder() : null;
    }

    public static boolean isPlaceholder(IShape shape) {
        return placeholderOf(shape) != null;
    }

    /** The shape's placeholder type number, 0 when it is no placeholder (or null). */
    public static int getPlaceholderType(IShape shape) {
        PlaceholderProperty ph = shape != null ? placeholderOf(shape) : null;
        return ph != null ? typeOf(ph.getType()) : 0;
    }

    /** The placeholder's index, -3 when the shape is no placeholder. */
    public static int getPlaceholderId(IShape shape) {
        PlaceholderProperty ph = placeholderOf(shape);
        return ph != null ? ph.getIndex() : -3;
    }

    /** The shape's text, null when it has no text box. */
    public static DefaultStyledDocument getText(IShape shape) {
        IClientTextbox box = shape.getClientTextbox();
        return box instanceof ShowClientTextbox ? ((ShowClientTextbox) box).getDocument() : null;
    }

    public static boolean isTextEmpty(IShape shape) {
        DefaultStyledDocument doc = getText(shape);
        return doc == null || doc.getLength() == 0;
    }

    /** Whether the shape has no text box, or an empty one. */
    public static boolean isTextboxEmpty(IShape shape) {
        return isTextEmpty(shape);
    }

    /** The placeholder whose text the shape's text is. */
    public static PlaceholderProperty getTextPlaceholder(IShape shape) {
        return placeholderOf(shape);
    }

    /** The kind of text (a text header's type) of a placeholder's text. */
    public static int toTextType(PlaceholderProperty ph) {
        return ph != null ? ph.getTextType() : com.tf.show.doc.text.TextStyleIndex.OTHER;
    }

    /** Whether a placeholder of the type holds no text of its own (object, chart, picture...). */
    public static boolean isNonTextType(int type) {
        return type >= 9;
    }

    /** Whether the type is one of the date, slide number and footer placeholders. */
    public static boolean isHeaderFooterType(int type) {
        return type == 3 || type == 4 || type == 5;
    }

    private static Slide slideOf(IShape shape) {
        return ShapeUtils.getSlide(shape);
    }

    /** Whether the shape is on a master or a layout (the masters of the binary format). */
    public static boolean isOnMaster(IShape shape) {
        Slide slide = slideOf(shape);
        return slide != null && (slide.isMaster() || slide.isLayout());
    }

    /**
     * Whether the shape is on the notes master: a master that holds the notes pages' slide image
     * placeholder (15), which slide masters do not.
     */
    public static boolean isOnNotesMaster(IShape shape) {
        Slide slide = slideOf(shape);
        if (slide != null && slide.isMaster()) {
            for (int i = 0; i < slide.getShapeContainer().getShapeCount(); i++) {
                if (getPlaceholderType(slide.getShapeContainer().getShape(i)) == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the shape takes its look from a placeholder (it is one). */
    public static boolean isStyled(IShape shape) {
        return isPlaceholder(shape);
    }

    /** Whether the shape follows a shape of its layout or master. */
    public static boolean isLinked(IShape shape) {
        return shape.getResolveParent() != null;
    }

    public static boolean isInGroup(IShape shape) {
        return shape.isChild();
    }

    /**
     * Whether the shape may not be grouped: placeholders may not (the pptx writers mark them
     * noGrp); the model keeps no other locks.
     */
    public static boolean isGroupLocked(IShape shape) {
        return isPlaceholder(shape);
    }
}
