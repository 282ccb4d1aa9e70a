/*
 * Builds the fill and outline geometry of a shape from its parsed VML segments. Both go through
 * build, which walks the segments once. build groups the drawing commands into subpaths, drops the
 * subpaths that the nf or ns marks exclude for the path being made, and maps the result onto the
 * bounds. No overlay path is produced.
 */
package com.tf.drawing.vml;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * The geometry of a shape given by VML path segments, built in the shape's coordinate space
 * and mapped onto its bounds. Subpaths marked nf are not filled, those marked ns not stroked;
 * the marks hold until the next e.
 */
public class VmlShapePath extends ShapePath implements PathSource {

    private static final long serialVersionUID = 1L;

    /**
     * These are segment type indices as getType returns them: e ends a subpath, nf and ns mark it.
     */
    private static final int CLOSE_END = 4;
    private static final int NO_FILL = 8;
    private static final int NO_STROKE = 9;

    private final PathSegment[] segments;

    public VmlShapePath(PathSegment[] segments) {
        this.segments = segments;
    }

    public static VmlShapePath parse(String vmlPath) {
        return new VmlShapePath(VmlPathParser.parse(vmlPath));
    }

    public final PathSegment[] getSegments() {
        return segments;
    }

    /**
     * forFill selects which mark drops a subpath: nf drops it only from the fill, and ns only from
     * the outline. Once skip is set it holds until the next e resets it.
     */
    private GeneralPath build(IShape shape, Rectangle bounds, boolean forFill) {
        GeneralPath all = new GeneralPath();
        GeneralPath part = new GeneralPath();
        boolean skip = false;
        for (PathSegment seg : segments) {
            int type = seg.getType();
            if (type == NO_FILL) {
                skip |= forFill;
            } else if (type == NO_STROKE) {
                skip |= !forFill;
            } else if (type == CLOSE_END) {
                if (!skip) {
                    // connect is false, so every subpath keeps its own starting move instead of
                    // being joined to the previous one.
                    all.append(part, false);
                }
                part = new GeneralPath();
                skip = false;
            } else {
                // The shape is cast to AutoShape here, so any shape passed to the create methods
                // must be an AutoShape.
                seg.appendToPath(part, (AutoShape) shape, bounds);
            }
        }
        // A path that does not end with e still has its last subpath kept here.
        if (!skip) {
            all.append(part, false);
        }
        return shape.getCoordinateSpace().transformPath(all, bounds);
    }

    public GeneralPath createFillPath(IShape shape, Rectangle bounds) {
        return build(shape, bounds, true);
    }

    public GeneralPath createOutlinePath(IShape shape, Rectangle bounds) {
        return build(shape, bounds, false);
    }

    public GeneralPath createOverlayPath(IShape shape, Rectangle bounds) {
        // A VML path has no overlay, so this always returns null.
        return null;
    }
}
