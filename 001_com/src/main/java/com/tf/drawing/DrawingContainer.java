package com.tf.drawing;

/**
 * A page of shapes: a slide, a sheet's drawing, a group. Shapes know the container they are in.
 */
public interface DrawingContainer {

    ShapeContainer getShapes();

    default ShapeContainer getShapeContainer() {
        return getShapes();
    }

    /** The document the drawing belongs to, or null. */
    default DrawingDocument getDrawingDocument() {
        return null;
    }

    /** A shape id no shape of the drawing has yet. */
    default int nextShapeID() {
        ShapeContainer shapes = getShapes();
        return shapes != null ? shapes.getLastShapeID() + 1 : 1;
    }

    /** The id of the drawing in its document (a slide's id), 0 when it has none. */
    default int getId() {
        return 0;
    }

    /** The same as {@link #getDrawingDocument()}. */
    default DrawingDocument getDocument() {
        return getDrawingDocument();
    }
}
