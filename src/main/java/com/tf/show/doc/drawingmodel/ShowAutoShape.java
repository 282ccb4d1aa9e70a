package com.tf.show.doc.drawingmodel;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;

/**
 * A shape on a slide: an auto shape that may be a placeholder and may hold text.
 */
public class ShowAutoShape extends AutoShape {
    private static final long serialVersionUID = 1L;

    /** The index of the picture a picture shape shows in the document's image storage. */
    public static final IShape.Key IMAGE_INDEX = new IShape.Key("imageIndex", Integer.valueOf(-1));

    /** The name the shape was given (e.g. "Title 1"). */
    public static final IShape.Key NAME = new IShape.Key("name", null);

    /** Whether a background's fill is shaded to the title (bgPr shadeToTitle). */
    public static final IShape.Key SHADE_TO_TITLE = new IShape.Key("shadeToTitle", Boolean.FALSE);

    /** Whether the shape is neither hit by a click on its fill nor draws its line dashed (fNoLineDrawDash). */
    public static final IShape.Key NO_LINE_DRAW_DASH = new IShape.Key("noLineDrawDash", Boolean.FALSE);

    public ShowAutoShape() {
    }

    public ShowAutoShape(int shapeType) {
        super(shapeType);
    }

    /** A picture index set on the shape is also the drawing model's picture reference (its blip format). */
    @Override
    public void put(IShape.Key key, Object value) {
        super.put(key, value);
        if (key == IMAGE_INDEX && value instanceof Integer && ((Integer) value).intValue() >= 0) {
            com.tf.drawing.BlipFormat blip = new com.tf.drawing.BlipFormat();
            blip.setImageIndex(((Integer) value).intValue());
            setBlipFormat(blip);
        }
    }

    public final String getName() {
        return (String) get(NAME);
    }

    public final void setName(String name) {
        put(NAME, name);
    }

    public final boolean isShadeToTitle() {
        return Boolean.TRUE.equals(get(SHADE_TO_TITLE));
    }

    public final void setShadeToTitle(boolean shadeToTitle) {
        put(SHADE_TO_TITLE, Boolean.valueOf(shadeToTitle));
    }

    /** Returns the index of the picture the shape shows, or -1. */
    public final int getImageIndex() {
        Object v = get(IMAGE_INDEX);
        return v instanceof Integer ? ((Integer) v).intValue() : -1;
    }

    /** Returns the placeholder the shape is, or null. */
    public final PlaceholderProperty getPlaceholder() {
        return getClientData() instanceof ShowClientData ? ((ShowClientData) getClientData()).phProp : null;
    }

    /** Returns the text of the shape, or null. */
    public final ShowClientTextbox getTextbox() {
        return getClientTextbox() instanceof ShowClientTextbox ? (ShowClientTextbox) getClientTextbox() : null;
    }

    public final boolean isNoLineDrawDash() {
        return Boolean.TRUE.equals(get(NO_LINE_DRAW_DASH));
    }

    /** Whether the shape shows an OLE object of the document. */
    public final boolean hasOleReference() {
        return getClientData() instanceof ShowClientData && ((ShowClientData) getClientData()).hasOleRef();
    }
}
