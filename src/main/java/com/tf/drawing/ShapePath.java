package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.Serializable;

/**
 * Makes the outlines of a shape's geometry for given bounds: the path that is filled, the path
 * that is stroked, and an overlay drawn on top (null when the geometry has none).
 */
public abstract class ShapePath implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The straight line from the top-left to the bottom-right corner, for a line drawn the other
     * way (bottom-left to top-right) that is kept flipped: with the flip it is drawn as it was drawn.
     */
    public static final ShapePath FLIPPED = new PresetPath(PresetPath.LINE);

    public abstract GeneralPath createFillPath(IShape aShape, Rectangle bounds);

    public abstract GeneralPath createOutlinePath(IShape aShape, Rectangle bounds);

    public abstract GeneralPath createOverlayPath(IShape aShape, Rectangle bounds);

    /** The outline of the shape's area: the fill path, or the stroked path of an open shape. */
    public GeneralPath createPath(IShape aShape, Rectangle bounds) {
        GeneralPath path = createFillPath(aShape, bounds);
        return path != null ? path : createOutlinePath(aShape, bounds);
    }

    public GeneralPath createBorderPath(IShape aShape, Rectangle bounds) {
        return createOutlinePath(aShape, bounds);
    }

    public final GeneralPath getFillPath(AutoShape aShape, Rectangle bounds) {
        return createFillPath(aShape, bounds);
    }

    public final GeneralPath getLinePath(AutoShape aShape, Rectangle bounds) {
        return createOutlinePath(aShape, bounds);
    }

    public final GeneralPath getOutlinePath(AutoShape aShape, Rectangle bounds) {
        return createOutlinePath(aShape, bounds);
    }

    public final GeneralPath getInlinePath(AutoShape aShape, Rectangle bounds) {
        return createOverlayPath(aShape, bounds);
    }
}
