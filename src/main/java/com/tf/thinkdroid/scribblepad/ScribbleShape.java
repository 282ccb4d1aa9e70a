package com.tf.thinkdroid.scribblepad;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelXorXfermode;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.drawing.LineFormat;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A class for shape what user scribbled.
 */
public class ScribbleShape extends Drawable implements Parcelable {
    /** The real path data being scribbled. */
    private final TraceablePath path;

    /**
     * The appearance of shapes what user are scribbled.
     */
    private final Paint paint;

    /** The width(thickness) of a shape. */
    public float width;

    /** The fill color of a shape. */
    public Integer fillColor;

    /** The stroke color of a shape. */
    public Integer strokeColor;

    /** The flag to check whether the shape is closed or not. */
    private boolean closed;

    /** The rectangle area of shape. */
    public RectF bounds;

    /**
     * The <tt>Paint</tt> instance used for drawing dashed lines when the shape has neither a fill nor a stroke color.
     */
    private static final Paint dashPaint;
    static {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        // Dash pattern of 2 on, 4 off, phase 0. This one paint is shared by every shape, so it
        // must not be changed per draw.
        paint.setPathEffect(new DashPathEffect(new float[] {2, 4}, 0));
        dashPaint = paint;
    }

    /** The direction of a shape(often it is arrow). */
    private int direction;

    /** The flag to check whether the line's slope is negative or not. */
    private boolean negativeSlope;

    /** Whether the line has a line end or not. */
    private boolean lineEnds;

    /** The progress value, zero when the shape is created. */
    public float progress;

    /**
     * The kind of shape the stroke stands for, in the drawing's shape types: 20 a free path (the
     * default), 1 a rectangle, 3 an ellipse.
     */
    private int shapeType = 20;

    /** The rotation of the shape in degrees. */
    public float rotation;

    /** The point set by {@link #setPoint(float, float)}. */
    private float[] point = new float[2];

    /** The radius of the dot. */
    private float radius;

    /**
     * Possible types for end lines.
     */
    public enum LineEndStyle {
        /**
         * Declaration order must match the ids. fromId indexes values() by position, so reordering
         * the constants would change which style an id selects.
         */
        NONE("none", 0),
        TRIANGLE("filled arrow 1", 1),
        TRIANGLEBIG("filled arrow 2", 2),
        ARROW("hollow arrow 1", 3),
        ARROWBIG("hollow arrow 2", 4),
        ROUND("filled circle", 5),
        DIAMOND("filled diamond", 6),
        SQUARE("filled square", 7);

        private final String name;

        public final Path path;

        public final float cp;

        public final float tp;

        /**
         * Each outline lies in a unit box. When drawn, x is scaled by the line-end length and y by
         * the stroke width times the line-end width. cp is the fraction of that length trimmed off
         * the stroked line. tp is the fraction along the path used to aim the line end.
         */
        private LineEndStyle(String name, int id) {
            this.name = name;
            switch (id) {
                case 1:
                    path = new Path();
                    path.moveTo(0.0f, 0.5f);
                    path.lineTo(1.0f, 1.0f);
                    path.lineTo(1.0f, 0.0f);
                    path.lineTo(0.0f, 0.5f);
                    cp = 0.0f;
                    tp = 0.0f;
                break;
                case 2:
                    path = new Path();
                    path.moveTo(0.0f, 0.5f);
                    path.lineTo(1.0f, 1.0f);
                    path.lineTo(0.646f, 0.5f);
                    path.lineTo(1.0f, 0.0f);
                    path.lineTo(0.0f, 0.5f);
                    // Worked example: with length factor 3 and stroke width 2 the line end is 6
                    // long. The line is trimmed by 0.353 * 6 ≈ 2.12 and aimed at the point 0.646 *
                    // 6 ≈ 3.88 from its end.
                    cp = 0.353f;
                    tp = 0.646f;
                break;
                case 3:
                    path = new Path();
                    path.moveTo(0.0f, 0.5f);
                    path.lineTo(1.0f, 1.0f);
                    path.lineTo(0.0f, 0.5f);
                    path.lineTo(1.0f, 0.0f);
                    path.lineTo(0.0f, 0.5f);
                    cp = 0.0f;
                    tp = 0.0f;
                break;
                case 4:
                    path = new Path();
                    path.moveTo(0.0f, 0.5f);
                    path.lineTo(1.0f, 1.0f);
                    path.lineTo(0.646f, 0.5f);
                    path.lineTo(1.0f, 0.0f);
                    path.lineTo(0.0f, 0.5f);
                    path.moveTo(0.0f, 0.5f);
                    cp = 0.353f;
                    tp = 0.646f;
                break;
                case 5:
                    path = new Path();
                    // The circle is centred at x = 0, so half of it lies at negative x once
                    // scaled.
                    path.addCircle(0.0f, 0.5f, 0.5f, Path.Direction.CW);
                    cp = 0.0f;
                    tp = 0.0f;
                break;
                case 6:
                    path = new Path();
                    path.moveTo(0.5f, 0.0f);
                    path.lineTo(1.0f, 0.5f);
                    path.lineTo(0.5f, 1.0f);
                    path.lineTo(0.0f, 0.5f);
                    path.lineTo(0.5f, 0.0f);
                    cp = 0.0f;
                    tp = 0.0f;
                break;
                case 7:
                    path = new Path();
                    path.moveTo(0.0f, 0.0f);
                    path.lineTo(1.0f, 0.0f);
                    path.lineTo(1.0f, 1.0f);
                    path.lineTo(0.0f, 1.0f);
                    path.lineTo(0.0f, 0.0f);
                    cp = 0.0f;
                    tp = 0.0f;
                break;
                case 0:
                // NONE and unknown ids carry a null path, so callers must test for NONE before
                // using path.
                default:
                    path = null;
                    cp = 0.0f;
                    tp = 0.0f;
                    break;
            }
        }

        /**
         * Returns the line end style for the given id.
         *
         * @param id
         *            the id of a line end.
         * @return the line end style, or {@link #NONE} for an unknown id.
         */
        public static LineEndStyle fromId(int id) {
            LineEndStyle[] styles = values();
            // A negative id or one past the last constant yields NONE rather than throwing.
            if (id >= 0 && id < styles.length) {
                return styles[id];
            }
            return NONE;
        }

        /**
         * Returns the <tt>Paint</tt> instance used to draw a line end.
         *
         * @param defaultPaint
         *            the paint used to obtain the color.
         * @return the <tt>Paint</tt> instance used to draw a line end.
         */
        public Paint createPaint(Paint defaultPaint) {
            // Work on a copy so the caller's stroke paint keeps its own settings.
            Paint paint = new Paint(defaultPaint);
            if (TRIANGLE == this || ARROW == this || ROUND == this || DIAMOND == this
                    || TRIANGLEBIG == this || ARROWBIG == this || SQUARE == this) {
                if (path != null) {
                    // This sets the fill type on the enum constant's own path, which every shape
                    // shares.
                    path.setFillType(Path.FillType.EVEN_ODD);
                    // Drop any path effect so a dashed line paint does not dash the line end.
                    paint.setPathEffect(null);
                }
            }
            return paint;
        }
    }

    /**
     * This constructor will be used with an instance for copy properties from a
     * certain shape.
     *
     * @param shape
     *            a certain shape.
     * @param fillColor
     *            the fill color of the shape.
     * @param strokeColor
     *            the stroke color of the shape.
     * @param width
     *            the width of the shape.
     */
    public ScribbleShape(ScribbleShape shape, Integer fillColor, Integer strokeColor, float width) {
        this(shape, fillColor, strokeColor, width, 0);
    }

    /**
     * The constructor for the shape what user is scribbling.
     *
     * @param shape
     *            a certain shape.
     * @param fillColor
     *            the fill color of the shape.
     * @param strokeColor
     *            the stroke color of the shape.
     * @param width
     *            the width of the shape.
     * @param direction
     *            the direction of the shape.
     */
    public ScribbleShape(ScribbleShape shape, Integer fillColor, Integer strokeColor, float width, int direction) {
        // Each shape gets its own Paint because drawShape changes its style, color and width on
        // every draw.
        this(shape, fillColor, strokeColor, width, direction, new Paint());
    }

    /**
     * The constructor for the shape what user is scribbling.
     *
     * @param shape
     *            a certain shape.
     * @param fillColor
     *            the fill color of the shape.
     * @param strokeColor
     *            the stroke color of the shape.
     * @param width
     *            the width of the shape.
     * @param direction
     *            the direction of the shape.
     * @param paint
     *            paint with custom properties.
     */
    public ScribbleShape(ScribbleShape shape, Integer fillColor, Integer strokeColor, float width, int direction, Paint paint) {
        TraceablePath path = new TraceablePath();
        path.setFillType(Path.FillType.EVEN_ODD);

        TraceablePath sourcePath = null;
        if (shape != null) {
            sourcePath = shape.path;
        }

        if (sourcePath != null && !sourcePath.isEmpty()) {
            // Only the source's segment store is flattened, with width used as both flatness and
            // limit. An empty or missing source leaves the new path empty.
            sourcePath.flattenInto(path, width, width);
        }

        // The given paint is kept and modified, not copied.
        paint.setAntiAlias(true);
        this.paint = paint;
        this.path = path;

        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.width = width;

        // The field is declared further down but must be set here; drawShape applies it on every
        // draw.
        this.strokeCap = Paint.Cap.ROUND;

        // moveTo, lineTo and cubicTo are ignored while closed, so a copy of a closed shape accepts
        // no more drawing until reset().
        this.closed = shape != null ? shape.closed : false;
        this.direction = direction;

        // For example, width 4 gives radius 12. transform() rescales it with the matrix.
        this.radius = 3.0f * width;
        this.progress = 0;
    }

    /**
     * Gets the length of the line end.
     *
     * @param checkedId
     *            the checked id for a line end;
     * @return the length of the line end.
     */
    private static float getLineEndLength(int checkedId) {
        // Maps a size id to a multiple of the stroke width: 0 gives 2, 2 gives 5, and 1 or any
        // other id gives 3.
        switch (checkedId) {
            default:
            case 1:
                return 3f;
            case 0:
                return 2f;
            case 2:
                return 5f;
        }
    }

    /**
     * Returns the arrow matrix.
     *
     * @param pathMeasure
     *            the measure.
     * @param position
     *            the arrow's position.
     * @param start
     *            true if the arrow is drawn at the start of the path, or false
     *            if the arrow is drawn at the end of the path.
     * @return the arrow matrix.
     */
    private static Matrix arrowMatrix(PathMeasure pathMeasure, float position, boolean start) {
        // Stays identity when the path has no end point, so the line end is then drawn at the
        // origin.
        Matrix start_matrix = new Matrix();

        // The start point.
        float coordinates[] = new float[2];
        boolean have_start = start ? PathMeasureUtils.getStartPoint(pathMeasure, coordinates) : PathMeasureUtils.getEndPoint(pathMeasure, coordinates);
        if (have_start) {
            float x = coordinates[0];
            float y = coordinates[1];

            // The tangent.
            float tangent_x = x;
            float tangent_y = y;
            // The reference point lies `position` along the path. If it cannot be found, the
            // opposite end is used. If that fails too, the reference equals the end point,
            // atan2(0, 0) is 0 and no rotation is applied.
            boolean have_tangent = PathMeasureUtils.getPointAt(pathMeasure, position, coordinates);
            if (have_tangent) {
                tangent_x = coordinates[0];
                tangent_y = coordinates[1];
            } else {
                have_tangent = start ? PathMeasureUtils.getEndPoint(pathMeasure, coordinates) : PathMeasureUtils.getStartPoint(pathMeasure, coordinates);
                if (have_tangent) {
                    tangent_x = coordinates[0];
                    tangent_y = coordinates[1];
                }
            }

            // The angle points from the reference point to the end point, so the line end's +x
            // axis faces outward. For example, start (0,0) with reference (3,0) gives atan2(0, -3)
            // = 180 degrees.
            double angle = Math.atan2(y - tangent_y, x - tangent_x);
            float degrees = (float) Math.toDegrees(angle);
            start_matrix.postRotate(degrees);

            // Rotate first, then translate; the reverse order would swing the translated position
            // around the origin.
            start_matrix.postTranslate(x, y);
        }

        return start_matrix;
    }

    /**
     * Draws a scribbled shape.
     *
     * @param canvas
     *            the canvas to draw.
     * @param paint
     *            the paint to draw.
     * @param scale
     *            the scale factor.
     */
    private void drawShape(Canvas canvas, Paint paint, float scale) {
        final Path path = this.path;
        Paint shapePaint = this.paint;

        // Cap and join are set on every draw because the same paint is restyled below for fill and
        // stroke.
        shapePaint.setStrokeCap(strokeCap);
        shapePaint.setStrokeJoin(Paint.Join.ROUND);
        Integer fillColor = this.fillColor;
        Integer strokeColor = this.strokeColor;
        if (fillColor == null && strokeColor == null) {
            // With neither color set, the outline is drawn dashed in black with the shared paint,
            // ignoring width and scale.
            canvas.drawPath(path, dashPaint);
        } else {
            if (fillColor != null) {
                // Fill is drawn before stroke so the stroke covers the fill's edge.
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(fillColor);
                canvas.drawPath(path, shapePaint);
            }
            if (strokeColor != null) {
                // Only the stroke width follows the scale factor.
                float width = this.width * scale;

                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setColor(strokeColor);
                shapePaint.setStrokeWidth(width);
                if (lineEnds) {
                    LineFormat lineFormat = new LineFormat();
                    // Every line-end setting below comes from this freshly created LineFormat.
                    // Nothing on the shape selects them.
                    lineFormat.setLineStyle(1);

                    int startLineEndId = lineFormat.getStartArrowStyle();
                    float startLineEndLength = getLineEndLength(lineFormat.getStartArrowLength());
                    float startLineEndWidth = getLineEndWidth(lineFormat.getStartArrowWidth());

                    int endLineEndId = lineFormat.getEndArrowStyle();
                    float endLineEndLength = getLineEndLength(lineFormat.getEndArrowLength());
                    float endLineEndWidth = getLineEndWidth(lineFormat.getEndArrowWidth());

                    float defaultStrokeWidth = shapePaint.getStrokeWidth();
                    // Thin strokes get relatively larger line ends by sqrt(4 / width). Width 1
                    // doubles them. Width 4 or more, or 0, leaves them unchanged, and 0 would
                    // divide by zero.
                    if (0 < defaultStrokeWidth && defaultStrokeWidth < 4) {
                        float scalingVal = (float) Math.sqrt(4.0 / defaultStrokeWidth);
                        startLineEndLength *= scalingVal;
                        startLineEndWidth *= scalingVal;
                        endLineEndLength *= scalingVal;
                        endLineEndWidth *= scalingVal;
                    }

                    int compoundStyle = lineFormat.getCompoundStyle();
                    // If this fails, nothing is stroked at all, line ends included.
                    boolean strokeConditionsMet = canvas != null && path != null && !path.isEmpty() && shapePaint != null;

                    if (strokeConditionsMet) {
                        RectF clip_bounds = new RectF(canvas.getClipBounds());
                        int alpha = shapePaint.getAlpha();
                        int saved_count = -1;
                        // A translucent paint is drawn opaque into an offscreen layer that is
                        // composited once at that alpha. This keeps the line, its XOR passes and
                        // the line ends from blending with each other.
                        if (alpha != 0xFF) {
                            // 4: layer with an alpha channel
                            saved_count = canvas.saveLayerAlpha(clip_bounds, alpha, 4);
                        }

                        Paint strokePaint = new Paint(shapePaint);
                        // Opaque here because the layer applies the alpha.
                        strokePaint.setAlpha(0xFF);

                        LineEndStyle startLineEndStyle = LineEndStyle.fromId(startLineEndId);
                        LineEndStyle endLineEndStyle = LineEndStyle.fromId(endLineEndId);

                        float stroke_width = strokePaint.getStrokeWidth();
                        float path_length = -1;
                        // With forceClosed false, getLength covers only the first contour.
                        PathMeasure pathMeasure = new PathMeasure(path, false);
                        path_length = pathMeasure.getLength();

                        // The lengths of the line ends.
                        float start_length = startLineEndLength * stroke_width;
                        float start_cap_position = startLineEndStyle.cp * start_length;
                        float start_tip_position = startLineEndStyle.tp * start_length;

                        float end_length = endLineEndLength * stroke_width;
                        float end_cap_position = endLineEndStyle.cp * end_length;
                        float end_tip_position = endLineEndStyle.tp * end_length;

                        Path dst = new Path();
                        // The line is trimmed at each end by the cap position so it stops inside
                        // the line end's notch. If the trimmed range is empty, getSegment returns
                        // false and only the line ends are drawn.
                        boolean is_segment = pathMeasure.getSegment(start_cap_position, path_length - end_cap_position, dst, true);
                        if (is_segment) {
                            Xfermode saved_xfermode = strokePaint.getXfermode();
                            // Fill-in the path with the color of the line.
                            switch (compoundStyle) {
                                // Two-line styles: a full-width pass, then an XOR pass one third
                                // as wide down the middle.
                                case 1:
                                case 2:
                                case 3:
                                    strokePaint.setStrokeWidth(stroke_width);
                                    canvas.drawPath(dst, strokePaint);

                                    Xfermode xfermode = new PixelXorXfermode(0xFFFFFFFF);
                                    strokePaint.setXfermode(xfermode);

                                    strokePaint.setStrokeWidth(stroke_width / 3f);
                                    canvas.drawPath(dst, strokePaint);
                                    break;
                                // Three-line style: full width, an XOR pass at 2/3 width, then a
                                // normal pass at 1/3. For example, width 9 gives passes of 9, 6
                                // and 3.
                                case 4:
                                    strokePaint.setStrokeWidth(stroke_width);
                                    canvas.drawPath(dst, strokePaint);

                                    xfermode = new PixelXorXfermode(0xFFFFFFFF);
                                    strokePaint.setXfermode(xfermode);

                                    strokePaint.setStrokeWidth(stroke_width * 2f / 3f);
                                    canvas.drawPath(dst, strokePaint);

                                    strokePaint.setXfermode(null);
                                    strokePaint.setStrokeWidth(stroke_width / 3f);
                                    canvas.drawPath(dst, strokePaint);
                                    break;
                                case 0:
                                default:
                                    dst.close();
                                    canvas.drawPath(dst, strokePaint);
                                    break;
                            }
                            // Must be restored before the line ends, since createPaint copies
                            // strokePaint and would otherwise inherit the XOR mode.
                            strokePaint.setXfermode(saved_xfermode);
                        }
                        // Draw the start line end—maybe.
                        if (!LineEndStyle.NONE.equals(startLineEndStyle)) {
                            Matrix start_matrix = arrowMatrix(pathMeasure, start_tip_position, true);

                            Matrix scale_matrix = new Matrix();
                            // Length runs along the rotated x axis; width is the stroke width
                            // times the line-end width factor.
                            scale_matrix.setScale(start_length, stroke_width * startLineEndWidth);

                            Path transformed_path = new Path();
                            startLineEndStyle.path.transform(scale_matrix, transformed_path);
                            Paint lineEndPaint = startLineEndStyle.createPaint(strokePaint);

                            // save/restoreToCount keeps the line-end matrix from leaking into
                            // later drawing.
                            final int save_count = canvas.save();
                            canvas.concat(start_matrix);
                            canvas.drawPath(transformed_path, lineEndPaint);
                            canvas.restoreToCount(save_count);
                        }
                        // Draw the end line end—maybe.
                        if (!LineEndStyle.NONE.equals(endLineEndStyle)) {
                            // The end line end is aimed from a point end_tip_position back from
                            // the path's end.
                            Matrix end_matrix = arrowMatrix(pathMeasure, path_length - end_tip_position, false);

                            Matrix scale_matrix = new Matrix();
                            scale_matrix.setScale(end_length, stroke_width * endLineEndWidth);

                            Path transformed_path = new Path();
                            endLineEndStyle.path.transform(scale_matrix, transformed_path);
                            Paint lineEndPaint = endLineEndStyle.createPaint(strokePaint);

                            final int save_count = canvas.save();
                            canvas.concat(end_matrix);
                            canvas.drawPath(transformed_path, lineEndPaint);
                            canvas.restoreToCount(save_count);
                        }
                        if (alpha != 0xFF) {
                            // Only a saved layer is restored; saved_count stays -1 otherwise.
                            canvas.restoreToCount(saved_count);
                        }
                    }
                } else {
                    canvas.drawPath(path, shapePaint);
                }
            }
        }
    }

    /**
     * Gets the width of the line end.
     *
     * @param checkedId
     *            the checked id for a line end;
     * @return the width of the line end.
     */
    private static float getLineEndWidth(int checkedId) {
        switch (checkedId) {
            default:
            case 1:
                return 3f;
            case 0:
                return 2f;
            case 2:
                return 5f;
        }
    }

    /**
     * A setter for the width of a shape.
     *
     * @param width
     *            the width of the shape.
     */
    public final void setWidth(float width) {
        this.width = width;
    }

    /**
     * Appends a part to the path for moving its points.
     *
     * @param x
     *            the new x value.
     * @param y
     *            the new y value.
     */
    public final void moveTo(float x, float y) {
        // Ignored once closed, until reset().
        if (!closed) {
            path.moveTo(x, y);
        }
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
    public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        if (!closed) {
            path.cubicTo(x1, y1, x2, y2, x3, y3);
        }
    }

    /**
     * Draws a shape.
     * 
     * @param canvas
     *            the canvas to draw.
     * @param scaleFactor
     *            the scale factor.
     */
    public final void drawScaled(Canvas canvas, float scaleFactor) {
        Paint paint_ = null;
        drawShape(canvas, paint_, scaleFactor);
    }

    /**
     * Transforms the path.
     * 
     * @param matrix
     *            the matrix.
     */
    public final void transform(Matrix matrix) {
        path.transform(matrix);
        radius = matrix.mapRadius(radius);
    }

    /**
     * Sets the shape of the cap for the stroke, controlling how the ends are
     * treated. The default is {@link Paint.Cap#ROUND}.
     * 
     * @param cap
     *            the shape of the cap for the stroke.
     */
    public final void setStrokeCap(Paint.Cap cap) {
        this.strokeCap = cap;
    }

    /** The cap for current stroke. */
    private Paint.Cap strokeCap;

    /**
     * Set the path to the specified path. The new path will be constructed by
     * copying the geometry data from the specified path.
     * 
     * @param path
     *            the source path
     */
    public final void setPath(Path path) {
        // A TraceablePath copies both geometry and segment store. A plain Path replaces the drawn
        // geometry and clears the store used for bounds and text output.
        this.path.setPath(path);
    }

    /**
     * Returns the rectangle of a path's all points.
     * 
     * @param rect
     *            rectangle to receive the resulting bounds
     * @param exact
     *            This parameter is no longer used.
     */
    public final void computeBounds(RectF rect, boolean exact) {
        TraceablePath path = this.path;
        path.computeBounds(rect, exact);
    }

    /**
     * Appends the path information to the target.
     * 
     * @param target
     *            the target such as StringBuilder.
     */
    public final void appendTo(Appendable target) throws IOException {
        // Output form is "x,y,w,h <path text> <fill> <stroke> <width>". A null color prints as
        // "null", and an empty path leaves two adjacent spaces.
        Rectangle bounds;
        if (this.bounds == null) {
            bounds = path.getBounds();
        } else {
            // Fractions are truncated; 10.7 becomes 10.
            bounds = new Rectangle((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.width(), (int) this.bounds.height());
        }

        target.append(String.valueOf(bounds.x));
        target.append(",").append(String.valueOf(bounds.y));
        target.append(",").append(String.valueOf(bounds.width));
        target.append(",").append(String.valueOf(bounds.height));
        target.append(" ");
        path.appendPath(target);
        target.append(" ").append(String.valueOf(fillColor));
        target.append(" ").append(String.valueOf(strokeColor));
        target.append(" ").append(String.valueOf(width));
    }


    /**
     * A setter for the stroke color of a shape.
     * 
     * @param strokeColor
     *            the stroke color of a shape.
     */
    public final void setStrokeColor(Integer strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Appends the points to the path, joined by straight lines.
     * 
     * @param points
     *            the points list for the path.
     */
    public final void setPoints(ArrayList points) {
        // The first point starts a contour and the rest are joined by lines. An empty list adds
        // nothing, and every element must be a PointF. Unlike lineTo, this is not blocked by a
        // closed shape.
        TraceablePath path = this.path;

        int size = points.size();

        for (int i = 0; i < size; i++) {
            PointF point = (PointF) points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
    }

    /**
     * Appends a line from the first to the second point to the path, and records its slope and, for a line with
     * line ends, its direction.
     * 
     * @param points
     *            the points list for the path.
     * @param lineEnds
     *            whether this path use a line end such as arrow or not.
     */
    public final void setPointsWithEnds(ArrayList points, boolean lineEnds) {
        TraceablePath path = this.path;

        int size = points.size();
        PointF startPoint = null;
        this.lineEnds = lineEnds;

        // Only the first two points are used; any later ones are skipped.
        for (int i = 0; i < size; i++) {
            PointF point = (PointF) points.get(i);

            if (i == 0) {
                path.moveTo(point.x, point.y);
                startPoint = point;
            } else if (i == 1) {
                float deltaX = point.x - startPoint.x;
                // A vertical line leaves negativeSlope at its previous value.
                if (deltaX != 0) {
                    float slope = (point.y - startPoint.y) / deltaX;
                    negativeSlope = (slope < 0) ? true : false;
                }

                if (lineEnds == true) {
                    if (startPoint.x == point.x) {
                        // Direction is 1 when the second point has the larger x, or for a vertical
                        // line the larger y; otherwise it is 5.
                        direction = (startPoint.y < point.y) ? 1 : 5;
                    } else {
                        direction = (startPoint.x < point.x) ? 1 : 5;
                    }
                }

                path.lineTo(point.x, point.y);
            }
        }
    }

    /**
     * Returns whether the path is empty.
     * 
     * @return true if the path is empty.
     */
    protected final boolean isPathEmpty() {
        return path.isEmpty();
    }

    /**
     * Adds a straight line segment from the last point.
     * 
     * @param x
     *            the x-coordinate of the end point
     * @param y
     *            the y-coordinate of the end point
     */
    public final void lineTo(float x, float y) {
        if (!closed) {
            path.lineTo(x, y);
        }
    }

    /**
     * A getter for the closed status.
     * 
     * @return the the closed status.
     */
    public final boolean getClosed() {
        return closed;
    }

    /**
     * Clears the path.
     * 
     */
    protected final void reset() {
        path.reset();
        // Reopens the shape so moveTo, lineTo and cubicTo take effect again.
        closed = false;
    }

    /**
     * A setter for the point.
     * 
     * @param x
     *            the x-coordinate of the point.
     * @param y
     *            the y-coordinate of the point.
     */
    public final void setPoint(float x, float y) {
        point[0] = x;
        point[1] = y;
    }

    /**
     * Closes the shape.
     * 
     */
    public final void close() {
        TraceablePath path = this.path;
        path.close();
        // From here on, moveTo, lineTo and cubicTo are ignored.
        closed = true;
    }

    /**
     * Returns the direction of the shape.
     * 
     * @return the direction of the shape.
     */
    public final int getDirection() {
        return direction;
    }

    /**
     * Returns the negative slope status.
     * 
     * @return the negative slope status.
     */
    public final boolean getNegativeSlope() {
        return negativeSlope;
    }

    /**
     * Returns the kind of shape the stroke stands for (20 free path, 1 rectangle, 3 ellipse).
     */
    public final int getShapeType() {
        return shapeType;
    }

    public final void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * Whether the shape is a line running up from left to right, drawn in its box as a flipped
     * line.
     */
    public final boolean isFlipped() {
        return negativeSlope;
    }

    /**
     * Returns the line end status.
     * 
     * @return the line end status.
     */
    public final boolean getLineEnds() {
        return lineEnds;
    }

    /**
     * Returns the point.
     * 
     * @return the point.
     */
    public final float[] getPoint() {
        // The internal array is returned, so changes to it change this shape.
        return point;
    }

    /**
     * Draws a shape.
     * 
     * @param canvas
     *            the canvas to draw.
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint_ = null;

        float scaleFactor = 1.0f;
        drawShape(canvas, paint_, scaleFactor);
    }

    /**
     * A setter for the opacity.
     * 
     * @param alpha
     *            the opacity.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * A setter for the color filter.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    /**
     * Returns the opacity value of the shape.
     * 
     * @return always 0.
     */
    @Override
    public int getOpacity() {
        return 0;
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
            // Only the appendTo text is written; paint, closed state, direction and line-end flags
            // are not part of the parcel.
            appendTo(builder);
            dest.writeString(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
