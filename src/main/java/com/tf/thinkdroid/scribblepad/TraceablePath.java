package com.tf.thinkdroid.scribblepad;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.base.TFLog;
import com.tf.drawing.Argument;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlPathParser;
import com.tf.drawing.vml.VmlPathSegment;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * A path that also records its segments in a separate store, so they can be traced afterwards.
 */
public class TraceablePath extends Path implements Parcelable {

    /** The local cached store which can fetch the inner shape. */
    private PathData store;

    /** The cached matrix array for calculations. */
    private static ThreadLocal matrixBuffer = new ThreadLocal();

    /** A thread-local cache, not used. */
    private static ThreadLocal pointBuffer = new ThreadLocal();

    /** A thread-local cache, not used. */
    private static ThreadLocal arcBuffer = new ThreadLocal();

    /** The cached array for segments. */
    private static ThreadLocal segmentBuffer = new ThreadLocal();

    /** The cached coordinates array for appending the path as text. */
    private static ThreadLocal textBuffer = new ThreadLocal();

    /**
     * Constructs a TraceablePath instance.
     */
    public TraceablePath() {
        // Every builder override forwards to the native path and mirrors the segment into store,
        // so both describe the same shape. Operations that cannot be mirrored throw
        // UnsupportedOperationException.
        super();
        this.store = new PathData();
    }

    /**
     * Constructs a copy of an existing trace path instance.
     * 
     * @param p
     * 
     *            The trace path instance whose contents are copied into the new trace path instance.
     * 
     */
    public TraceablePath(TraceablePath p) {
        super(p);
        if (p != null) {
            // The store is cloned so the copy and the source can change independently.
            this.store = (PathData) p.store.clone();
        } else {
            this.store = new PathData();
        }
    }

    /**
     * Gets the size of the local cached store.
     * 
     * @return the size of the local cached store.
     */
    public final int getSize() {
        // Counts coordinate pairs, control points included. moveTo followed by cubicTo stores 8
        // values, giving 4.
        return store.numCoords / 2;
    }

    /**
     * Sets the path with the specified path.
     * 
     * @param path
     *            the specified path for copying path shape.
     */
    public final void setPath(Path path) {
        // A TraceablePath source also replaces store; any other source clears store's earlier segments.
        if (path instanceof TraceablePath) {
            set(path);
        } else {
            super.set(path);
            store.reset();
        }
    }

    /**
     * Calculates the flattened path into the target.
     */
    public final void flattenInto(Path target, float flatness, float limit) {
        Path result;
        if (target == null) {
            result = new TraceablePath();
        } else {
            // A given target is appended to, not cleared.
            result = target;
        }

        // Segments are read from store, not from the native path.
        PathIterator source = store.getPathIterator(null);
        PathIterator flattened = new java.awt.geom.FlatteningPathIterator(source, flatness, (int) limit);

        {
            // One buffer per thread, so calls on different threads never share it.
            float[] coords = (float[]) segmentBuffer.get();
            if (coords == null) {
                // 6 floats is max length for segment types in a path
                coords = new float[6];
                segmentBuffer.set(coords);
                coords = (float[]) segmentBuffer.get();
            }

            while (!flattened.isDone()) {
                int type = flattened.currentSegment(coords);
                // The type numbers are the PathIterator constants SEG_MOVETO through SEG_CLOSE.
                switch (type) {
                    case PathIterator.SEG_MOVETO: // move to
                        result.moveTo(coords[0], coords[1]);
                        break;
                    case PathIterator.SEG_LINETO: // line to
                        result.lineTo(coords[0], coords[1]);
                        break;
                    case PathIterator.SEG_QUADTO: // quad to
                        result.quadTo(coords[0], coords[1], coords[2], coords[3]);
                        break;
                    case PathIterator.SEG_CUBICTO: // cubic to
                        result.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                        break;
                    case PathIterator.SEG_CLOSE: // close
                        result.close();
                        break;
                }

                flattened.next();
            }
        }

        if (target == null) {
            // Only with no target does the flattened result replace this path. set() accepts it
            // because it is a TraceablePath.
            this.set(result);
        }
    }

    /**
     * Appends the path into the target.
     * 
     * @param target
     *            such as StringBuilder.
     * @throws IOException
     */
    public final void appendPath(Appendable target) throws IOException {
        // An empty native path writes nothing, even if store holds segments.
        if (isEmpty()) {
            return;
        }

        PathData store_ = store;
        if (store_ == null) {
            return;
        }

        // A copy is transformed so the stored coordinates stay unchanged.
        PathData copy = new PathData(store_);

        Rectangle2D bounds = copy.getBounds2D();
        double minimum_x = bounds.getX();
        double minimum_y = bounds.getY();
        double shift_x = -minimum_x;
        double shift_y = -minimum_y;

        // Bounds are mapped onto a 0..21600 box: the translate is applied to points first, then
        // the scale. For x from 100 to 300, scale is 108 and x = 200 maps to (200 - 100) * 108 =
        // 10800.
        double scale_x = 21600.0 / bounds.getWidth();
        double scale_y = 21600.0 / bounds.getHeight();
        AffineTransform transform = AffineTransform.getScaleInstance(scale_x, scale_y);
        transform.translate(shift_x, shift_y);

        copy.transform(transform);
        PathIterator iterator = copy.getPathIterator(null);
        int coordinates_length;
        float coordinates[] = (float[]) textBuffer.get();
        if (coordinates == null) {
            // 6 floats is max length for segment types in a path
            coordinates = new float[6];
            textBuffer.set(coordinates);
            coordinates = (float[]) textBuffer.get();
        }

        // Each command letter is followed by its comma-separated coordinates, with no separator
        // between commands. For example, "m0,0l21600,21600".
        while (!iterator.isDone()) {
            String command = null;

            int type = iterator.currentSegment(coordinates);
            switch (type) {
                case PathIterator.SEG_MOVETO: { // move to
                    command = "m";
                    coordinates_length = 2;
                    break;
                }
                case PathIterator.SEG_LINETO: { // line to
                    command = "l";
                    coordinates_length = 2;
                    break;
                }
                case PathIterator.SEG_QUADTO: { // quad to
                    command = "qb";
                    coordinates_length = 4;
                    break;
                }
                case PathIterator.SEG_CUBICTO: { // cubic to
                    command = "c";
                    coordinates_length = 6;
                    break;
                }
                case PathIterator.SEG_CLOSE: { // close
                    command = "x";
                    coordinates_length = 0;
                    break;
                }
                default: {
                    coordinates_length = 0;
                    break;
                }
            }

            if (command != null) {
                Number n;
                target.append(command);
                for (int index = 0; index < coordinates_length; index++) {
                    if (index > 0) {
                        target.append(',');
                    }
                    // Math.round on a float yields an int, rounding halves upward.
                    n = Math.round(coordinates[index]);
                    target.append(String.valueOf(n));
                }
            }
            iterator.next();
        }
    }

    /**
     * Add an arc to the path.
     * 
     * @param oval
     *            a rectangle for the shape to add an arc.
     * @param startAngle
     *            start angle of the edge.
     * @param sweepAngle
     *            sweep angle of the edge.
     */
    @Override
    public void addArc(RectF oval, float startAngle, float sweepAngle) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add a circle to the path.
     * 
     * @param x
     *            the x-coordinate of the center of the circle.
     * @param y
     *            the y-coordinate of the center of the circle.
     * @param radius
     *            the radius of the circle.
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addCircle(float x, float y, float radius, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add a ellipse to the path.
     * 
     * @param oval
     *            The bounds of ellipse to add.
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addOval(RectF oval, Direction dir) {
        // The oval goes into the drawn path and is mirrored into store.
        super.addOval(oval, dir);
        PathIterator it = new java.awt.geom.Ellipse2D.Float(oval.left, oval.top, oval.width(), oval.height()).getPathIterator(null);
        float[] coords = new float[6];
        while (!it.isDone()) {
            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    store.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    store.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    store.closePath();
                    break;
            }
            it.next();
        }
    }

    /**
     * Add the specified path to the path.
     * 
     * @param src
     *            the path must be a trace path, or UnsupportedOperationException will be threw.
     */
    @Override
    public void addPath(Path src) {
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    /**
     * Add the specified path and offset with new location to the path.
     * 
     * @param src
     *            The path to add as a new contour.
     * @param dx
     *            The amount to translate the path in X as it is added.
     * @param dy
     *            The amount to translate the path in Y as it is added.
     */
    @Override
    public void addPath(Path src, float dx, float dy) {
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    /**
     * Add the specified path and transform with specified matrix to the path.
     * 
     * @param src
     *            The path to add as a new contour.
     * @param matrix
     *            The matrix used to transform the path.
     */
    @Override
    public void addPath(Path src, Matrix matrix) {
        if (src instanceof TraceablePath) {
            throw new UnsupportedOperationException("Not implemented yet.");
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    /**
     * Add a rectangle shape to the path.
     * 
     * @param left
     *            The left side of a rectangle to add to the path.
     * @param top
     *            The top of a rectangle to add to the path.
     * @param right
     *            The right side of a rectangle to add to the path.
     * @param bottom
     *            The bottom of a rectangle to add to the path.
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addRect(float left, float top, float right, float bottom, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add a rectangle shape to the path.
     * 
     * @param rect
     *            The rectangle to add as a closed contour to the path.
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addRect(RectF rect, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add a rounded rectangle shape to the path.
     * 
     * @param rect
     *            The rectangle to add as a closed contour to the path.
     * @param rx
     *            the x radius of the oval used round the rect.
     * @param ry
     *            the y radius of the oval used round the rect.
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add a rounded rectangle shape to the path.
     * 
     * @param rect
     *            The rectangle to add as a closed contour to the path.
     * @param radii
     *            the x and y radii of the rounded corners on the rected. Must be an array of 8 values, 4 pairs of
     *            [X,Y] radii
     * @param dir
     *            the direction to wrap the path.
     */
    @Override
    public void addRoundRect(RectF rect, float[] radii, Direction dir) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add an arc to form edge of the path.
     * 
     * @param oval
     *            the bounds of ellipse used to define the shape and size of arc.
     * @param startAngle
     *            start to form edge of the path.
     * @param sweepAngle
     *            the sweep angle to position the destination point of the arc.
     */
    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Add an arc to form edge of the path.
     * 
     * @param oval
     *            the bounds of ellipse used to define the shape and size of arc.
     * @param startAngle
     *            start to form edge of the path.
     * @param sweepAngle
     *            the sweep angle to position the destination point of the arc.
     */
    @Override
    public void arcTo(RectF oval, float startAngle, float sweepAngle, boolean forceMoveTo) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Returns the rectangle of a path's all points.
     * 
     * @return the rectangle of a path's all points.
     */
    public final Rectangle getBounds() {
        return store.getBounds();
    }

    /**
     * Closes the last contour in the path.
     * 
     */
    @Override
    public void close() {
        super.close();
        // Both sides are closed so store keeps matching the native path.
        store.closePath();
    }

    /**
     * Appends a part to the path for the cubic curve.
     * 
     * @param x1
     *            the x-coordinate of the first control point
     * @param y1
     *            the y-coordinate of the first control point
     * @param x2
     *            the x-coordinate of the second control point
     * @param y2
     *            the y-coordinate of the second control point
     * @param x3
     *            the x-coordinate of the final endpoint
     * @param y3
     *            the y-coordinate of the final endpoint
     */
    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);
        Point2D point = store.getCurrentPoint();
        // A Path with no moveTo starts at (0,0), so store is given the same start before the
        // curve.
        if (point == null) {
            store.moveTo(0, 0);
        }
        store.curveTo(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Returns the description of the parcelable.
     * 
     * @return the description of the parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds a straight line segment from the last point.
     * 
     * @param x
     *            the x-coordinate of the end point
     * @param y
     *            the y-coordinate of the end point
     */
    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        Point2D point = store.getCurrentPoint();
        if (point == null) {
            store.moveTo(0, 0);
        }
        store.lineTo(x, y);
    }

    /**
     * Appends a part to the path for moving its points.
     * 
     * @param x
     *            the new x value.
     * @param y
     *            the new y value.
     */
    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        store.moveTo(x, y);
    }

    /**
     * Offset the path by the specified amounts. Not implemented.
     * 
     * @param dx
     *            the amount to offset in x.
     * @param dy
     *            the amount to offset in y.
     */
    @Override
    public void offset(float dx, float dy) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Offset the path by the specified amounts into the destination path. Not implemented.
     * 
     * @param dx
     *            the amount to offset in x.
     * @param dy
     *            the amount to offset in y.
     * @param dst
     *            the destination path.
     */
    @Override
    public void offset(float dx, float dy, Path dst) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Appends a part to the path for the quadratic curve.
     * 
     * @param x1
     *            the x-coordinate of the quadratic control point
     * @param y1
     *            the y-coordinate of the quadratic control point
     * @param x2
     *            the x-coordinate of the final endpoint
     * @param y2
     *            the y-coordinate of the final endpoint
     */
    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        Point2D point = store.getCurrentPoint();
        if (point == null) {
            store.moveTo(0, 0);
        }
        store.quadTo(x1, y1, x2, y2);
    }

    /**
     * Appends a part to the path for the cubic curve.
     * 
     * @param dx1
     *            the x-coordinate of the first control point
     * @param dy1
     *            the y-coordinate of the first control point
     * @param dx2
     *            the x-coordinate of the second control point
     * @param dy2
     *            the y-coordinate of the second control point
     * @param dx3
     *            the x-coordinate of the final endpoint
     * @param dy3
     *            the y-coordinate of the final endpoint
     */
    @Override
    public void rCubicTo(float dx1, float dy1, float dx2, float dy2, float dx3, float dy3) {
        super.rCubicTo(dx1, dy1, dx2, dy2, dx3, dy3);

        // Relative offsets are turned into absolute ones from store's current point; all three are
        // measured from that same point. With no current point, the start is the origin, so the
        // offsets are used as they are.
        Point2D point = store.getCurrentPoint();
        if (point == null) {
            store.moveTo(0, 0);
            store.curveTo(dx1, dy1, dx2, dy2, dx3, dy3);
        } else {
            float x1 = (float) point.getX();
            float y1 = (float) point.getY();
            float x2 = dx1 + x1;
            float y2 = dy1 + y1;
            float x3 = dx2 + x1;
            float y3 = dy2 + y1;
            float x4 = dx3 + x1;
            float y4 = dy3 + y1;
            store.curveTo(x2, y2, x3, y3, x4, y4);
        }
    }

    /**
     * Offset the path to the specified coordinates from the current position.
     * 
     * @param dx
     *            the x-coordinate of the path to offset.
     * @param dy
     *            the y-coordinate of the path to offset.
     */
    @Override
    public void rLineTo(float dx, float dy) {
        super.rLineTo(dx, dy);

        Point2D point = store.getCurrentPoint();
        if (point == null) {
            store.moveTo(0, 0);
            store.lineTo(dx, dy);
        } else {
            // For example, current (10,10) with rLineTo(5,-2) stores lineTo(15,8).
            float x1 = (float) (dx + point.getX());
            float y1 = (float) (dy + point.getY());
            store.lineTo(x1, y1);
        }
    }

    /**
     * Offset the path to the specified coordinates from the current position.
     * 
     * @param dx
     *            the x-coordinate of the path to offset.
     * @param dy
     *            the y-coordinate of the path to offset.
     */
    @Override
    public void rMoveTo(float dx, float dy) {
        super.rMoveTo(dx, dy);

        Point2D point = store.getCurrentPoint();
        // With no current point, the offset from the origin is the absolute position.
        if (point == null) {
            store.moveTo(dx, dy);
        } else {
            float x1 = (float) (dx + point.getX());
            float y1 = (float) (dy + point.getY());
            store.moveTo(x1, y1);
        }
    }

    /**
     * Appends a part to the path for the quadratic curve.
     * 
     * @param dx1
     *            the x-coordinate of the quadratic control point
     * @param dy1
     *            the y-coordinate of the quadratic control point
     * @param dx2
     *            the x-coordinate of the final endpoint
     * @param dy2
     *            the y-coordinate of the final endpoint
     */
    @Override
    public void rQuadTo(float dx1, float dy1, float dx2, float dy2) {
        super.rQuadTo(dx1, dy1, dx2, dy2);

        Point2D point = store.getCurrentPoint();
        if (point == null) {
            store.moveTo(0, 0);
            store.quadTo(dx1, dy1, dx2, dy2);
        } else {
            float x1 = (float) point.getX();
            float y1 = (float) point.getY();
            float x2 = x1 + dx1;
            float y2 = y1 + dy1;
            float x3 = x1 + dx2;
            float y3 = y1 + dy2;
            store.quadTo(x2, y2, x3, y3);
        }
    }

    /**
     * Clears the existing path.
     * 
     */
    @Override
    public void reset() {
        super.reset();
        store.reset();
    }

    /**
     * Not supported.
     * 
     */
    @Override
    public void rewind() {
        throw new UnsupportedOperationException();
    }

    /**
     * Set the path with the specified path.
     * 
     * @param src
     *            the path must be a trace path, or UnsupportedOperationException will be threw.
     */
    @Override
    public void set(Path src) {
        if (src instanceof TraceablePath) {
            super.set(src);
            // The store is cloned so this path and src never share segment data.
            this.store = (PathData) ((TraceablePath) src).store.clone();
        } else {
            throw new UnsupportedOperationException("Source path should be a TraceablePath instance.");
        }
    }

    /**
     * Sets the last point of the path. Not implemented.
     * 
     * @param x
     *            the x-coordinate of the point.
     * @param y
     *            the y-coordinate of the point.
     */
    @Override
    public void setLastPoint(float x, float y) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Transform the points in this path and in the store with matrix.
     * 
     * @param matrix
     *            used to transform the points.
     */
    @Override
    public void transform(Matrix matrix) {
        {
            // One array per thread, reused across calls.
            float[] values = (float[]) matrixBuffer.get();
            if (values == null) {
                matrixBuffer.set(new float[9]);
                values = (float[]) matrixBuffer.get();
            }
            matrix.getValues(values);
            // Android's value order is scaleX, skewX, transX, skewY, scaleY, transY.
            // AffineTransform wants m00, m10, m01, m11, m02, m12, hence indices 0, 3, 1, 4, 2, 5.
            // Perspective values are ignored.
            AffineTransform transform = new AffineTransform(values[0], values[3], values[1], values[4], values[2], values[5]);
            store.transform(transform);
        }
        // The store is transformed first, so if that throws, the native path is still untouched.
        super.transform(matrix);
    }

    /**
     * Transform the points of source path with matrix, and set the output to destination path.
     * 
     * @param matrix
     *            used to transform the source path.
     * @param dst
     *            the destination path which stores result.
     */
    @Override
    public void transform(Matrix matrix, Path dst) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Reads back a path that writeToParcel wrote: the commands of the normalized path text are
     * applied again to a new path.
     */
    public static final Parcelable.Creator<TraceablePath> CREATOR = new Parcelable.Creator<TraceablePath>() {

        @Override
        public TraceablePath createFromParcel(Parcel source) {
            TraceablePath path = new TraceablePath();
            // The text is a VML path, as appendPath writes it: each command with its coordinates.
            for (PathSegment segment : VmlPathParser.parse(source.readString())) {
                Argument[] c = segment.getParams();
                switch (VmlPathSegment.TYPE_NAMES[segment.getType()]) {
                    case "m":
                        path.moveTo(c[0].value, c[1].value);
                        break;
                    case "l":
                        path.lineTo(c[0].value, c[1].value);
                        break;
                    case "qb":
                        path.quadTo(c[0].value, c[1].value, c[2].value, c[3].value);
                        break;
                    case "c":
                        path.cubicTo(c[0].value, c[1].value, c[2].value, c[3].value, c[4].value, c[5].value);
                        break;
                    case "x":
                        path.close();
                        break;
                }
            }
            return path;
        }

        @Override
        public TraceablePath[] newArray(int size) {
            return new TraceablePath[size];
        }
    };

    /**
     * Writes the path with the bounds into parcel.
     * 
     * @param dest
     *            a target parcel.
     * @param flags
     *            additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StringBuilder builder = new StringBuilder();
        try {
            // Only the normalized path text is written; bounds are not included.
            appendPath(builder);
            dest.writeString(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
