package com.tf.thinkdroid.drawing.view;

import android.graphics.Path;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.PresetPath;
import com.tf.drawing.ShapePath;
import com.tf.thinkdroid.drawing.util.PathConverter;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Makes the Android path of a shape's geometry, sized to a rectangle in pixels.
 */
public final class ShapePathFactory {

    /** The outline of the shape (what its line strokes). */
    public static final int OUTLINE_PATH = 0;
    /** The area of the shape (what its fill covers). */
    public static final int FILL_PATH = 1;

    private ShapePathFactory() {
    }

    /** The geometry of a shape: its own path, or the preset path of its type. */
    public static ShapePath getShapePath(IShape shape) {
        return shape instanceof AutoShape ? ((AutoShape) shape).getPath()
                : PresetPath.forType(shape.getShapeType());
    }

    /**
     * Returns the path of the shape of the given kind ({@link #FILL_PATH} or {@link #OUTLINE_PATH})
     * computed for bounds (model units) and scaled to pixelBounds, or null if the shape has no
     * geometry.
     */
    public static Path createPath(IShape shape, int pathType, Rectangle2D bounds, Rectangle2D pixelBounds) {
        ShapePath shapePath = getShapePath(shape);
        if (shapePath == null) {
            return null;
        }
        Rectangle2D b = bounds != null ? bounds : pixelBounds;
        if (b == null) {
            return null;
        }
        Rectangle r = new Rectangle(0, 0, Math.max(1, (int) Math.round(b.getWidth())),
                Math.max(1, (int) Math.round(b.getHeight())));
        GeneralPath gp = pathType == FILL_PATH ? shapePath.createFillPath(shape, r)
                : shapePath.createOutlinePath(shape, r);
        if (gp == null) {
            gp = shapePath.createPath(shape, r);
        }
        if (gp == null) {
            return null;
        }
        if (pixelBounds != null && (pixelBounds.getWidth() != r.width || pixelBounds.getHeight() != r.height
                || pixelBounds.getX() != 0 || pixelBounds.getY() != 0)) {
            AffineTransform at = new AffineTransform();
            at.translate(pixelBounds.getX(), pixelBounds.getY());
            at.scale(pixelBounds.getWidth() / r.width, pixelBounds.getHeight() / r.height);
            gp = new GeneralPath(at.createTransformedShape(gp));
        }
        return PathConverter.toAndroidPath(gp);
    }
}
