package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;
import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.gesture.graphic.GesturePoint;
import com.tf.thinkdroid.recognize.gesture.graphic.GestureStroke;
import com.tf.thinkdroid.recognize.gesture.graphic.StrokeGroup;

import java.util.ArrayList;

/**
 * Reads editing gestures from pen strokes through the pen gesture engine
 * ({@link PenGestureRecognizer}): each stroke's points are kept as a {@link GestureStroke}, and
 * startRecognize hands the strokes to the engine as one {@link StrokeGroup}. A gesture the engine
 * recognizes is told to the listener with the strokes' bounds and points; the engine's gesture
 * codes are taken in {@link GestureType}'s order, and a code beyond them is no editing gesture.
 * Strokes that are no gesture are dropped.
 */
public final class GestureRecognizer {

    public GestureRecognizerListener listener;

    private final Context context;

    private final PenGestureRecognizer engine = PenGestureRecognizer.getInstance();

    private boolean engineReady;

    private final ArrayList strokes = new ArrayList();

    private final ArrayList strokePoints = new ArrayList();

    private final ArrayList points = new ArrayList();

    private int revision;

    public GestureRecognizer(Context context) {
        this.context = context;
    }

    public void addPoint(PointF point, double time) {
        strokePoints.add(new GesturePoint(point.x, point.y, (long) time));
        points.add(point);
    }

    public void endStroke() {
        if (!strokePoints.isEmpty()) {
            strokes.add(new GestureStroke(strokePoints));
            strokePoints.clear();
        }
    }

    public void startRecognize() {
        if (strokes.isEmpty()) {
            return;
        }
        if (!engineReady) {
            engine.init(context);
            engineReady = true;
        }
        engine.addStrokes(new StrokeGroup(strokes, 0, 0));
        GestureType[] types = GestureType.values();
        int code = engine.recognize() ? engine.getResultCode() : -1;
        if (code < 0 || code >= types.length || listener == null) {
            reset();
            return;
        }
        PointF min = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
        PointF max = new PointF(-Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i < points.size(); i++) {
            PointF p = (PointF) points.get(i);
            min.set(Math.min(min.x, p.x), Math.min(min.y, p.y));
            max.set(Math.max(max.x, p.x), Math.max(max.y, p.y));
        }
        listener.onGestureRecognized(types[code].name(), null, types[code], min, max, ++revision,
                new ArrayList(points));
    }

    /** Drops the strokes given so far. */
    public void reset() {
        strokes.clear();
        strokePoints.clear();
        points.clear();
    }

    /** Drops the strokes and lets the engine go; the next recognition starts it again. */
    public void destroy() {
        reset();
        if (engineReady) {
            engine.release();
            engineReady = false;
        }
    }
}
