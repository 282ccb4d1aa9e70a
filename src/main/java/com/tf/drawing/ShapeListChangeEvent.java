package com.tf.drawing;

import java.util.EventObject;

/**
 * A shape added to, removed from or replaced in a container, at an index.
 */
public class ShapeListChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public static final int ADDED = 0;
    public static final int REMOVED = 1;
    public static final int REPLACED = 2;

    public final int type;
    public final int index;
    /** The shape removed or replaced; null when one was added. */
    public final IShape oldShape;
    /** The shape added or put in; null when one was removed. */
    public final IShape newShape;

    public ShapeListChangeEvent(DrawingContainer container, int type, int index, IShape oldShape,
            IShape newShape) {
        super(container);
        this.type = type;
        this.index = index;
        this.oldShape = oldShape;
        this.newShape = newShape;
    }

    /** The list, group or page whose shapes changed. */
    public final DrawingContainer getContainer() {
        return (DrawingContainer) getSource();
    }

    /** The shapes that changed. */
    public final ShapeContainer getShapeContainer() {
        return getContainer().getShapes();
    }
}
