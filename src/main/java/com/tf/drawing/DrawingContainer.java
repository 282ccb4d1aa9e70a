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

    /**
     * A new shape of the type for this drawing, not added to it yet. With defaults it takes the
     * fill and line of the document's default shape; a child (a shape of a group) gets its id
     * from the group, others get a new shape id of this drawing.
     */
    default IShape createShape(int shapeType, boolean withDefaults, boolean child) {
        return initShape(new AutoShape(shapeType), withDefaults, child);
    }

    /** Sets up a new shape as {@link #createShape(int, boolean, boolean)} says. */
    default IShape initShape(IShape shape, boolean withDefaults, boolean child) {
        DrawingDocument doc = getDrawingDocument();
        IShape defaults = withDefaults && doc != null ? doc.getDefaultShape() : null;
        if (defaults != null) {
            if (defaults.getFillFormat() != null) {
                shape.setFillFormat((FillFormat) defaults.getFillFormat().copyFormat());
            }
            if (defaults.getLineFormat() != null) {
                shape.setLineFormat((LineFormat) defaults.getLineFormat().copyFormat());
            }
        }
        if (!child) {
            shape.setShapeID(nextShapeID());
        }
        shape.setContainer(this);
        return shape;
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
