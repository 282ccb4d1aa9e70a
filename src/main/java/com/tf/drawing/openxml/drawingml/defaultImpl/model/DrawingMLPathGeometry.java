package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapePath;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of a custom shape read from DrawingML (a:custGeom): its paths with their own
 * width and height, each filled, stroked or both, drawn stretched to the shape's bounds.
 */
public class DrawingMLPathGeometry extends ShapePath {

    private static final long serialVersionUID = 1L;

    /** One a:path: its outline in its own w by h space. */
    public static final class Path implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public final GeneralPath outline = new GeneralPath();
        public double width;
        public double height;
        public boolean filled = true;
        public boolean stroked = true;
    }

    private final List<Path> paths = new ArrayList<Path>();

    public final void addPath(Path path) {
        paths.add(path);
    }

    public final List<Path> getPaths() {
        return paths;
    }

    private GeneralPath create(Rectangle bounds, boolean fill) {
        GeneralPath result = null;
        for (Path p : paths) {
            if (fill ? !p.filled : !p.stroked) {
                continue;
            }
            AffineTransform at = new AffineTransform();
            at.translate(bounds.x, bounds.y);
            at.scale(p.width != 0 ? bounds.width / p.width : 1, p.height != 0 ? bounds.height / p.height : 1);
            if (result == null) {
                result = new GeneralPath();
            }
            result.append(p.outline.getPathIterator(at), false);
        }
        return result;
    }

    public GeneralPath createFillPath(IShape aShape, Rectangle bounds) {
        return create(bounds, true);
    }

    public GeneralPath createOutlinePath(IShape aShape, Rectangle bounds) {
        return create(bounds, false);
    }

    public GeneralPath createOverlayPath(IShape aShape, Rectangle bounds) {
        return null;
    }
}
