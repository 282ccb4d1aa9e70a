package com.tf.show.doc.drawingmodel;

import com.tf.drawing.AutoShape;

/**
 * A shape on a slide: an auto shape that may be a placeholder and may hold text.
 */
public class ShowAutoShape extends AutoShape {
    private static final long serialVersionUID = 1L;

    public ShowAutoShape() {
    }

    public ShowAutoShape(int shapeType) {
        super(shapeType);
    }

    /** Returns the placeholder the shape is, or null. */
    public final PlaceholderProperty getPlaceholder() {
        return getClientData() instanceof ShowClientData ? ((ShowClientData) getClientData()).phProp : null;
    }

    /** Returns the text of the shape, or null. */
    public final ShowClientTextbox getTextbox() {
        return getClientTextbox() instanceof ShowClientTextbox ? (ShowClientTextbox) getClientTextbox() : null;
    }
}
