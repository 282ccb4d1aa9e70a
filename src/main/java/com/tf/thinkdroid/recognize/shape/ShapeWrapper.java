package com.tf.thinkdroid.recognize.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.recognize.Constants._ShapeType;

import java.util.ArrayList;

/**
 * Tells the shape a pen stroke was drawn as, in plain geometry. An open stroke that keeps close to
 * the line between its ends is a line. A closed stroke is fitted both with an ellipse and with the
 * outline of its corners (found by simplifying the stroke): the better fit wins if it is close
 * enough, so three corners make a triangle, four a rectangle (given as its bounds when its sides
 * run level, as a diamond when they run at 45 degrees), and an ellipse with about equal axes a
 * circle. Anything else is a free stroke (S_UNKNOWN). In the note modes a point (-1, -1) ends each
 * stroke, and the strokes of a note are told as one free stroke.
 */
public final class ShapeWrapper {

    /** A stroke shorter than this (pixels) is a free stroke. */
    private static final float MIN_LENGTH = 20;

    /** A stroke is closed when its ends are nearer than this part of its length. */
    private static final float CLOSED_GAP = 0.2f;

    /** A line keeps within this part of its length of the line between its ends. */
    private static final float LINE_TOLERANCE = 0.08f;

    /** Corners are kept where the outline turns away by more than this part of its diagonal. */
    private static final float CORNER_TOLERANCE = 0.1f;

    /** A fit is close enough when the points lie off it by this part of its size on average. */
    private static final float FIT_TOLERANCE = 0.1f;

    /** Axes nearer to each other than this ratio make a circle. */
    private static final float CIRCLE_RATIO = 1.25f;

    /** Points a stroke is spread into, evenly along its length, before it is fitted. */
    private static final int SAMPLES = 64;

    private final ArrayList points = new ArrayList();

    private ShapeRecognizerListener callback;

    private boolean enabled = true;

    private int revision;

    public ShapeWrapper(Context context) {
    }

    public void setShapeWrapperCallback(ShapeRecognizerListener callback) {
        this.callback = callback;
    }

    /** With recognition off every stroke is told as a free stroke. */
    public void setEnableShapeRecognize(boolean enable) {
        enabled = enable;
    }

    /** The points are kept as they come, so a stroke's start needs nothing. */
    public void startStroke() {
    }

    public void addStrokePoint(PointF point, double time) {
        points.add(new PointF(point.x, point.y));
    }

    /** The points are kept as they come, so a stroke's end needs nothing. */
    public void endStroke() {
    }

    /** Tells the shape of the stroke given since the last clearRecognize. */
    public void startRecognize(int historyCount, Path path) {
        ArrayList stroke = drawnPoints();
        if (!stroke.isEmpty()) {
            recognize(stroke);
        }
    }

    /** Tells the strokes of a note (given since the last clearRecognize) as one free stroke. */
    public void startNote(int historyCount, Path path) {
        ArrayList stroke = new ArrayList(points);
        ArrayList drawn = drawnPoints();
        RectF bounds = bounds(drawn.isEmpty() ? stroke : drawn);
        tell(_ShapeType.S_UNKNOWN, (PointF) stroke.get(0), bounds.width() / 2, bounds.height() / 2, 0, stroke);
    }

    public void clearRecognize() {
        points.clear();
    }

    public void destroy() {
        points.clear();
    }

    /** The points given since the last clearRecognize, without the (-1, -1) stroke ends. */
    private ArrayList drawnPoints() {
        ArrayList drawn = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            PointF p = (PointF) points.get(i);
            if (p.x != -1 || p.y != -1) {
                drawn.add(p);
            }
        }
        return drawn;
    }

    private void tell(_ShapeType type, PointF center, float radiusX, float radiusY, float tilt, ArrayList shapePoints) {
        if (callback != null) {
            callback.onShapeRecognized(type.name(), null, type, center, radiusY, radiusX, tilt, ++revision,
                    shapePoints, true);
        }
    }

    private void recognize(ArrayList stroke) {
        PointF first = (PointF) stroke.get(0);
        PointF last = (PointF) stroke.get(stroke.size() - 1);
        RectF bounds = bounds(stroke);
        float length = 0;
        for (int i = 1; i < stroke.size(); i++) {
            length += distance((PointF) stroke.get(i - 1), (PointF) stroke.get(i));
        }
        float gap = distance(first, last);
        if (enabled && length >= MIN_LENGTH) {
            if (gap > CLOSED_GAP * length) {
                if (farthest(stroke, 0, stroke.size() - 1)[1] <= LINE_TOLERANCE * gap) {
                    ArrayList ends = new ArrayList();
                    ends.add(first);
                    ends.add(last);
                    tell(_ShapeType.S_LINE, first, bounds.width() / 2, bounds.height() / 2, 0, ends);
                    return;
                }
            } else if (recognizeClosed(stroke, resample(stroke, length), bounds)) {
                return;
            }
        }
        tell(_ShapeType.S_UNKNOWN, first, bounds.width() / 2, bounds.height() / 2, 0, stroke);
    }

    /** Fits a closed stroke with an ellipse and with its corners; @return whether one fits. */
    private boolean recognizeClosed(ArrayList stroke, ArrayList samples, RectF bounds) {
        PointF first = (PointF) stroke.get(0);
        // the ellipse: centre and axes from the second moments, radii by least squares
        float cx = 0, cy = 0;
        for (int i = 0; i < samples.size(); i++) {
            cx += ((PointF) samples.get(i)).x / samples.size();
            cy += ((PointF) samples.get(i)).y / samples.size();
        }
        double sxx = 0, syy = 0, sxy = 0;
        for (int i = 0; i < samples.size(); i++) {
            PointF p = (PointF) samples.get(i);
            sxx += (p.x - cx) * (p.x - cx);
            syy += (p.y - cy) * (p.y - cy);
            sxy += (p.x - cx) * (p.y - cy);
        }
        double tilt = 0.5 * Math.atan2(2 * sxy, sxx - syy);
        double cos = Math.cos(tilt), sin = Math.sin(tilt);
        double suuuu = 0, suuvv = 0, svvvv = 0, suu = 0, svv = 0;
        for (int i = 0; i < samples.size(); i++) {
            PointF p = (PointF) samples.get(i);
            double u = (p.x - cx) * cos + (p.y - cy) * sin;
            double v = (p.y - cy) * cos - (p.x - cx) * sin;
            suuuu += u * u * u * u;
            suuvv += u * u * v * v;
            svvvv += v * v * v * v;
            suu += u * u;
            svv += v * v;
        }
        double det = suuuu * svvvv - suuvv * suuvv;
        double a = (suu * svvvv - svv * suuvv) / det;
        double b = (svv * suuuu - suu * suuvv) / det;
        double ellipseError = Double.MAX_VALUE;
        if (a > 0 && b > 0) {
            ellipseError = 0;
            for (int i = 0; i < samples.size(); i++) {
                PointF p = (PointF) samples.get(i);
                double u = (p.x - cx) * cos + (p.y - cy) * sin;
                double v = (p.y - cy) * cos - (p.x - cx) * sin;
                ellipseError += Math.abs(Math.sqrt(a * u * u + b * v * v) - 1) / samples.size();
            }
        }
        // the corners: the stroke simplified, less the points where the outline runs straight on
        float tolerance = CORNER_TOLERANCE * (float) Math.hypot(bounds.width(), bounds.height());
        int split = (int) farthestFrom(stroke, first)[0];
        ArrayList corners = new ArrayList();
        simplify(stroke, 0, split, tolerance, corners);
        simplify(stroke, split, stroke.size() - 1, tolerance, corners);
        for (int i = 0; corners.size() > 2 && i < corners.size();) {
            PointF before = (PointF) corners.get((i + corners.size() - 1) % corners.size());
            PointF after = (PointF) corners.get((i + 1) % corners.size());
            if (distance(before, after) < tolerance
                    || segmentDistance((PointF) corners.get(i), before, after) < tolerance) {
                corners.remove(i);
                i = 0;
            } else {
                i++;
            }
        }
        double size = 0;
        for (int i = 0; i < samples.size(); i++) {
            size += distance((PointF) samples.get(i), new PointF(cx, cy)) / samples.size();
        }
        double cornerError = Double.MAX_VALUE;
        if (corners.size() == 3 || corners.size() == 4) {
            cornerError = 0;
            for (int i = 0; i < samples.size(); i++) {
                double nearest = Double.MAX_VALUE;
                for (int j = 0; j < corners.size(); j++) {
                    nearest = Math.min(nearest, segmentDistance((PointF) samples.get(i), (PointF) corners.get(j),
                            (PointF) corners.get((j + 1) % corners.size())));
                }
                cornerError += nearest / size / samples.size();
            }
        }
        if (cornerError <= ellipseError && cornerError < FIT_TOLERANCE) {
            if (corners.size() == 3) {
                tell(_ShapeType.S_TRIANGLE, first, bounds.width() / 2, bounds.height() / 2, 0, corners);
            } else {
                tell(_ShapeType.S_RECTANGLE, first, bounds.width() / 2, bounds.height() / 2, 0, rectangle(corners));
            }
            return true;
        }
        if (ellipseError < cornerError && ellipseError < FIT_TOLERANCE) {
            float radiusX = (float) (1 / Math.sqrt(a));
            float radiusY = (float) (1 / Math.sqrt(b));
            float degrees = (float) Math.toDegrees(tilt);
            _ShapeType type = _ShapeType.S_ELLIPSE;
            if (Math.max(radiusX, radiusY) < CIRCLE_RATIO * Math.min(radiusX, radiusY)) {
                type = _ShapeType.S_CIRCLE;
                radiusX = radiusY = (radiusX + radiusY) / 2;
                degrees = 0;
            } else if (degrees < 0) {
                degrees += 180;
            }
            double t = Math.toRadians(degrees);
            ArrayList outline = new ArrayList();
            for (int i = 0; i < SAMPLES; i++) {
                double s = 2 * Math.PI * i / SAMPLES;
                double u = radiusX * Math.cos(s), v = radiusY * Math.sin(s);
                outline.add(new PointF((float) (cx + u * Math.cos(t) - v * Math.sin(t)),
                        (float) (cy + u * Math.sin(t) + v * Math.cos(t))));
            }
            tell(type, new PointF(cx, cy), radiusX, radiusY, degrees, outline);
            return true;
        }
        return false;
    }

    /**
     * The corners of a rectangle: its bounds when its sides run level, the middles of its bounds'
     * sides (a diamond) when they run at 45 degrees, else the corners as drawn.
     */
    private static ArrayList rectangle(ArrayList corners) {
        // each side's angle, four times over, so that sides at right angles agree
        double sin = 0, cos = 0;
        for (int i = 0; i < 4; i++) {
            PointF p = (PointF) corners.get(i);
            PointF q = (PointF) corners.get((i + 1) % 4);
            double angle = 4 * Math.atan2(q.y - p.y, q.x - p.x);
            sin += Math.sin(angle);
            cos += Math.cos(angle);
        }
        double turn = Math.abs(Math.toDegrees(Math.atan2(sin, cos)) / 4);
        RectF bounds = bounds(corners);
        ArrayList result = new ArrayList();
        if (turn < 15) {
            result.add(new PointF(bounds.left, bounds.top));
            result.add(new PointF(bounds.right, bounds.top));
            result.add(new PointF(bounds.right, bounds.bottom));
            result.add(new PointF(bounds.left, bounds.bottom));
        } else if (turn > 30) {
            result.add(new PointF(bounds.centerX(), bounds.top));
            result.add(new PointF(bounds.right, bounds.centerY()));
            result.add(new PointF(bounds.centerX(), bounds.bottom));
            result.add(new PointF(bounds.left, bounds.centerY()));
        } else {
            result.addAll(corners);
        }
        return result;
    }

    /** Adds the corners from index start (not end) of the points, simplified within tolerance. */
    private static void simplify(ArrayList points, int start, int end, float tolerance, ArrayList corners) {
        float[] far = end > start + 1 ? farthest(points, start, end) : new float[] { start, 0 };
        if (far[1] > tolerance) {
            simplify(points, start, (int) far[0], tolerance, corners);
            simplify(points, (int) far[0], end, tolerance, corners);
        } else {
            corners.add(points.get(start));
        }
    }

    /** The index of the point between start and end farthest from the line between them, and its distance. */
    private static float[] farthest(ArrayList points, int start, int end) {
        float[] far = { start, 0 };
        for (int i = start + 1; i < end; i++) {
            float d = segmentDistance((PointF) points.get(i), (PointF) points.get(start), (PointF) points.get(end));
            if (d > far[1]) {
                far[0] = i;
                far[1] = d;
            }
        }
        return far;
    }

    private static float[] farthestFrom(ArrayList points, PointF from) {
        float[] far = { 0, 0 };
        for (int i = 0; i < points.size(); i++) {
            float d = distance((PointF) points.get(i), from);
            if (d > far[1]) {
                far[0] = i;
                far[1] = d;
            }
        }
        return far;
    }

    /** The points spread evenly along the stroke. */
    private static ArrayList resample(ArrayList stroke, float length) {
        ArrayList samples = new ArrayList();
        float step = length / SAMPLES;
        float walked = 0;
        int i = 1;
        for (int n = 0; n < SAMPLES; n++) {
            float at = n * step;
            while (i < stroke.size() - 1 && walked + distance((PointF) stroke.get(i - 1), (PointF) stroke.get(i)) < at) {
                walked += distance((PointF) stroke.get(i - 1), (PointF) stroke.get(i));
                i++;
            }
            PointF p = (PointF) stroke.get(i - 1);
            PointF q = (PointF) stroke.get(i);
            float d = distance(p, q);
            float f = d == 0 ? 0 : Math.min(1, (at - walked) / d);
            samples.add(new PointF(p.x + (q.x - p.x) * f, p.y + (q.y - p.y) * f));
        }
        return samples;
    }

    private static float distance(PointF p, PointF q) {
        return (float) Math.hypot(q.x - p.x, q.y - p.y);
    }

    /** The distance from p to the segment between a and b. */
    private static float segmentDistance(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared));
        return distance(p, new PointF(a.x + t * dx, a.y + t * dy));
    }

    private static RectF bounds(ArrayList points) {
        PointF first = (PointF) points.get(0);
        RectF bounds = new RectF(first.x, first.y, first.x, first.y);
        for (int i = 1; i < points.size(); i++) {
            bounds.union(((PointF) points.get(i)).x, ((PointF) points.get(i)).y);
        }
        return bounds;
    }
}
