package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.tf.drawing.LineFormat;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Draws the ends of an open outline (arrowheads: triangle, stealth, diamond, oval, open arrow) as
 * its line format asks, pointing along the first and last segments of the path. Their size is a
 * multiple of the line width: 2, 3 or 5 times for narrow/short, medium and wide/long.
 */
public final class LineEndPainter {

    private static final float[] SIZES = { 2f, 3f, 5f };

    private LineEndPainter() {
    }

    /** Draws the head and tail ends line asks for on path, with the line's stroke paint. */
    public static void drawLineEnds(Canvas canvas, GeneralPath path, LineFormat line, Paint strokePaint) {
        if (path == null || line == null || !(line.hasStartArrow() || line.hasEndArrow())) {
            return;
        }
        float[] ends = findEnds(path);
        if (ends == null) {
            return;
        }
        float w = Math.max(1f, strokePaint.getStrokeWidth());
        if (line.hasStartArrow()) {
            // the head points back, from the second point to the first
            drawEnd(canvas, line.getStartArrowStyle(), line.getStartArrowWidth(), line.getStartArrowLength(),
                    ends[2], ends[3], ends[0], ends[1], w, strokePaint);
        }
        if (line.hasEndArrow()) {
            drawEnd(canvas, line.getEndArrowStyle(), line.getEndArrowWidth(), line.getEndArrowLength(),
                    ends[4], ends[5], ends[6], ends[7], w, strokePaint);
        }
    }

    /**
     * The first segment (its two points) and the last (its two points) of the path's first
     * subpath, as {x0, y0, x1, y1, xn-1, yn-1, xn, yn}; curves count by their control points.
     */
    static float[] findEnds(GeneralPath path) {
        float[] c = new float[6];
        float[] pts = new float[8];
        int count = 0;
        float lastX = 0, lastY = 0, prevX = 0, prevY = 0;
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int seg = it.currentSegment(c);
            if (seg == PathIterator.SEG_MOVETO) {
                if (count > 0) {
                    break;
                }
                lastX = c[0];
                lastY = c[1];
                pts[0] = lastX;
                pts[1] = lastY;
                continue;
            }
            if (seg == PathIterator.SEG_CLOSE) {
                return null; // a closed outline has no ends
            }
            int n = seg == PathIterator.SEG_LINETO ? 1 : seg == PathIterator.SEG_QUADTO ? 2 : 3;
            for (int i = 0; i < n; i++) {
                float x = c[i * 2];
                float y = c[i * 2 + 1];
                if (x == lastX && y == lastY) {
                    continue;
                }
                if (count == 0) {
                    pts[2] = x;
                    pts[3] = y;
                }
                prevX = lastX;
                prevY = lastY;
                lastX = x;
                lastY = y;
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        pts[4] = prevX;
        pts[5] = prevY;
        pts[6] = lastX;
        pts[7] = lastY;
        return pts;
    }

    /** One end at (tipX, tipY), coming from (fromX, fromY). */
    private static void drawEnd(Canvas canvas, int style, int width, int length, float fromX, float fromY,
            float tipX, float tipY, float lineWidth, Paint strokePaint) {
        float halfWidth = SIZES[clamp(width)] * lineWidth / 2f;
        float len = SIZES[clamp(length)] * lineWidth;
        float angle = (float) Math.toDegrees(Math.atan2(tipY - fromY, tipX - fromX));
        Paint fill = new Paint(strokePaint);
        fill.setStyle(Paint.Style.FILL);
        fill.setPathEffect(null);
        canvas.save();
        canvas.translate(tipX, tipY);
        canvas.rotate(angle);
        Path p = new Path();
        switch (style) {
        case LineFormat.ARROW_TRIANGLE:
            p.moveTo(0, 0);
            p.lineTo(-len, -halfWidth);
            p.lineTo(-len, halfWidth);
            p.close();
            canvas.drawPath(p, fill);
            break;
        case LineFormat.ARROW_STEALTH:
            p.moveTo(0, 0);
            p.lineTo(-len, -halfWidth);
            p.lineTo(-len * 0.6f, 0);
            p.lineTo(-len, halfWidth);
            p.close();
            canvas.drawPath(p, fill);
            break;
        case LineFormat.ARROW_DIAMOND:
            p.moveTo(len / 2f, 0);
            p.lineTo(0, -halfWidth);
            p.lineTo(-len / 2f, 0);
            p.lineTo(0, halfWidth);
            p.close();
            canvas.drawPath(p, fill);
            break;
        case LineFormat.ARROW_OVAL:
            canvas.drawOval(new RectF(-len / 2f, -halfWidth, len / 2f, halfWidth), fill);
            break;
        case LineFormat.ARROW_OPEN:
            Paint open = new Paint(strokePaint);
            open.setStyle(Paint.Style.STROKE);
            open.setPathEffect(null);
            p.moveTo(-len, -halfWidth);
            p.lineTo(0, 0);
            p.lineTo(-len, halfWidth);
            canvas.drawPath(p, open);
            break;
        default:
        }
        canvas.restore();
    }

    private static int clamp(int size) {
        return Math.max(0, Math.min(2, size));
    }
}
