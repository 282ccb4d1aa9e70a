package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A scribble pad laid over a document: it keeps the pen (drawing mode, colour, width, line cap),
 * the strokes of the page shown, and turns recognized strokes, paths and point lists into
 * {@link ScribbleShape}s handed to {@link #insertShape(ScribbleShape)}. A screen's pad extends it
 * to store the strokes in its document.
 */
public class AttachableScribblePad extends ScribblePad {
    /** Points per pixel at the 160 dpi baseline: a pixel there is 72/160 of a point. */
    public static final float RATIO_PX2PT = 72f / 160f;

    protected boolean isDrawingMode;
    protected boolean isUsingDetectShapeEngine;
    protected int lineColor;
    protected float lineWidth;
    protected Paint.Cap lineCap = Paint.Cap.ROUND;
    protected float zoomRatio = 1f;
    /** The strokes of the page shown, drawn in order. */
    protected ArrayList shapes;

    /** Whether the pad has been set up, which it is once, when first attached to its window. */
    private boolean initialized;

    public AttachableScribblePad(Context context) {
        super(context);
    }

    public AttachableScribblePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachableScribblePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pad is set up when it is attached: its child views go into the screen's views, which
     * exist only once the screen's layout is in place.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            init(getContext());
            // a pad laid out hidden draws (its recognizer takes the pen) once it is started
            setDrawingMode(isDrawingMode && getVisibility() == VISIBLE);
        }
    }

    /** Sets the pad up: the pen from the preferences, the strokes, the gestures, the child views. */
    protected void init(Context context) {
        initPreference(context);
        initShapes();
        initGestureListeners(context);
        initChildViews(context);
    }

    protected void initPreference(Context context) {
        isDrawingMode = true;
        lineColor = getLineColor();
        lineWidth = getLineWidth();
    }

    protected void initShapes() {
        shapes = new ArrayList();
    }

    protected void initGestureListeners(Context context) {
    }

    protected void initChildViews(Context context) {
    }

    public void setDrawingMode(boolean isDrawingMode) {
        this.isDrawingMode = isDrawingMode;
        invalidate();
    }

    @Override
    public void setLineColor(int color) {
        super.setLineColor(color);
        lineColor = color;
    }

    @Override
    public void setLineWidth(float width) {
        super.setLineWidth(width);
        lineWidth = width;
    }

    @Override
    public void setLineCap(Paint.Cap cap) {
        super.setLineCap(cap);
        lineCap = cap;
    }

    /** Starts a drawing session with no strokes. */
    public void startFreeDrawMode() {
        shapes = new ArrayList();
        setDrawingMode(true);
    }

    /** Ends the drawing session. */
    public void end() {
        setDrawingMode(false);
    }

    /** The stroke picked by the user, if any. */
    public ScribbleShape getSelectedShape() {
        return null;
    }

    public ScribbleShape[] getShapes() {
        if (shapes == null) {
            return null;
        }
        return (ScribbleShape[]) shapes.toArray(new ScribbleShape[shapes.size()]);
    }

    /** Shows the given strokes (a page's list, kept, not copied). */
    public void setShapes(ArrayList shapes) {
        this.shapes = shapes;
        invalidate();
    }

    /** Adds a finished stroke. */
    public void insertShape(ScribbleShape shape) {
        shapes.add(shape);
        invalidate();
    }

    public void removeShape(ScribbleShape shape) {
        shapes.remove(shape);
        invalidate();
    }

    /** Told after a stroke was added, for the undo and redo buttons. */
    public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
    }

    /** The last drawn stroke whose bounds, widened by its line width, hold (x, y), or null. */
    public ScribbleShape findShapeByCoordination(float x, float y) {
        if (shapes == null) {
            return null;
        }
        RectF bounds = new RectF();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            ScribbleShape shape = (ScribbleShape) shapes.get(i);
            shape.computeBounds(bounds, true);
            float pad = Math.max(shape.width, 1f);
            bounds.inset(-pad, -pad);
            if (bounds.contains(x, y)) {
                return shape;
            }
        }
        return null;
    }

    private ScribbleShape newShape(int color, float width) {
        ScribbleShape shape = new ScribbleShape(null, null, Integer.valueOf(color), width);
        shape.setStrokeCap(lineCap);
        return shape;
    }

    private static RectF boundsOf(ArrayList points) {
        RectF bounds = null;
        for (int i = 0; i < points.size(); i++) {
            PointF point = (PointF) points.get(i);
            if (bounds == null) {
                bounds = new RectF(point.x, point.y, point.x, point.y);
            } else {
                bounds.union(point.x, point.y);
            }
        }
        return bounds;
    }

    /** Adds a free stroke drawn along path with the paint's colour and width. */
    protected void insertPath(Path path, Paint paint) {
        ScribbleShape shape = newShape(paint.getColor(), paint.getStrokeWidth());
        shape.setPath(path);
        insertShape(shape);
    }

    /** Adds a stroke recognized as a shape of the given type, fitted in rect. */
    protected void insertPath(Path path, Paint paint, int shapeType, float linePadding, RectF rect) {
        ScribbleShape shape = newShape(paint.getColor(), paint.getStrokeWidth());
        shape.setPath(path);
        shape.setShapeType(shapeType);
        shape.bounds = rect;
        insertShape(shape);
    }

    /** Adds a straight line through the first two points, with an arrow head when arrow is set. */
    protected void insertLinePoints(ArrayList points, boolean arrow) {
        ScribbleShape shape = newShape(lineColor, lineWidth);
        shape.setPointsWithEnds(points, arrow);
        insertShape(shape);
    }

    /** Adds the closed outline through points as a shape of the given type, in their bounding box. */
    protected void insertPoints(ArrayList points, int shapeType) {
        ScribbleShape shape = newShape(lineColor, lineWidth);
        shape.setPoints(points);
        shape.close();
        shape.setShapeType(shapeType);
        shape.bounds = boundsOf(points);
        insertShape(shape);
    }

    /** Adds the polyline through points, closed when closed is set. */
    protected void insertPoints(ArrayList points, boolean closed) {
        ScribbleShape shape = newShape(lineColor, lineWidth);
        shape.setPoints(points);
        if (closed) {
            shape.close();
        }
        insertShape(shape);
    }

    /** Adds the open polyline through points. */
    protected void insertPoints(ArrayList points) {
        insertPoints(points, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapes != null) {
            for (int i = 0; i < shapes.size(); i++) {
                ((ScribbleShape) shapes.get(i)).draw(canvas);
            }
        }
    }
}
