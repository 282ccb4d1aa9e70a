/*
 * Collects a drag on a page as strokes in page coordinates and draws them over that page while the
 * tool is active. Each touch down starts a buffer, each event adds a point, and touch up stores
 * the trimmed stroke. After that, the pen and highlighter (modes up to 2) show the ink bar, and
 * the other modes hand over at once to the view's shape callback, which can read bounds for the
 * drag's extent.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The drawing tools (mode: 1 pen, 2 highlighter, 3 rectangle, 4 ellipse, 5 line, 6 arrow, 7 text
 * box): a drag on a page draws a stroke (strokes: float arrays of x, y pairs in the engine's units,
 * all on page). The pen and highlighter then offer done, undo and cancel; a shape is made at once.
 */
public class InkTool extends PointerTool
{
    /**
     * Finished strokes as float arrays of page coordinates, all on page.
     */
    public final Vector strokes = new Vector();
    final int mode;
    /**
     * The page every stroke lies on; below 1 when the first down missed a page, and then input is
     * ignored until a later first down lands on one.
     */
    int page;
    /**
     * The stroke being dragged, null between drags; length counts the floats used in it.
     */
    private float[] stroke;
    private int length;

    public InkTool(RenderView view, int mode)
    {
        super(view, null, null);
        this.mode = mode;
    }

    @Override
    public boolean isDefault()
    {
        return false;
    }

    @Override
    public boolean isInProgress()
    {
        // In progress while dragging or while finished strokes wait for done, undo or cancel.
        return stroke != null || !strokes.isEmpty();
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            view.hidePopupBar();
            // Only the first stroke picks the page, so later strokes stay on it even if begun
            // elsewhere.
            if (strokes.isEmpty())
                page = view.getPageAt(event);
            // Room for 32 points before the buffer first grows.
            stroke = new float[64];
            length = 0;
        }
        if (stroke == null || page < 1)
            return true;
        Point at = view.getPagePoint(page, (int)event.getX(), (int)event.getY());
        // Doubles the buffer when the next x, y pair would not fit.
        if (length + 2 > stroke.length)
            stroke = java.util.Arrays.copyOf(stroke, stroke.length * 2);
        stroke[length++] = at.x;
        stroke[length++] = at.y;
        if (action == MotionEvent.ACTION_MOVE)
            view.post(new RenderView$11(view));
        else if (action == MotionEvent.ACTION_UP)
        {
            // Stores a copy trimmed to the used length, so each array holds exactly its pairs.
            strokes.add(java.util.Arrays.copyOf(stroke, length));
            stroke = null;
            // Modes 1 and 2 leave the strokes for the ink bar; shape modes are made at once.
            if (mode <= 2)
                view.showInkBar();
            else
                view.shapeCallback(mode).onAction();
        }
        return true;
    }

    /** Where the tool drew: the corners of its drag for a shape, all its strokes for ink. */
    Rect bounds()
    {
        // Needs at least one stroke; firstElement throws on an empty vector.
        float[] first = (float[])strokes.firstElement();
        RectF r = new RectF(first[0], first[1], first[0], first[1]);
        for (int s = 0; s < strokes.size(); s++)
        {
            float[] points = (float[])strokes.get(s);
            // For shapes only each stroke's last point counts, with the first point of the first
            // stroke: a drag from (10, 20) to (50, 5) gives left 10, top 5, right 50, bottom 20.
            for (int i = mode <= 2 ? 0 : points.length - 2; i + 1 < points.length; i += 2)
                r.union(points[i], points[i + 1]);
        }
        // Rounds right and bottom up so fractional edges stay inside.
        return new Rect((int)r.left, (int)r.top, (int)Math.ceil(r.right), (int)Math.ceil(r.bottom));
    }

    @Override
    void draw(Canvas canvas, int page)
    {
        // Strokes are drawn only over the tool's own page.
        if (page != this.page)
            return;
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(3);
        pen.setColor(DrawSettings.getDefaultColor(view.getContext()));
        // Works on a copy, with a snapshot of the stroke still being dragged.
        Vector all = new Vector(strokes);
        if (stroke != null)
            all.add(java.util.Arrays.copyOf(stroke, length));
        for (int s = 0; s < all.size(); s++)
        {
            float[] points = (float[])all.get(s);
            Path path = new Path();
            for (int i = 0; i + 1 < points.length; i += 2)
            {
                // Maps each point to view coordinates as a zero-size rectangle and uses its
                // corner.
                RectF at = view.toView(page, new Rect((int)points[i], (int)points[i + 1], (int)points[i], (int)points[i + 1]));
                if (i == 0)
                    path.moveTo(at.left, at.top);
                else
                    path.lineTo(at.left, at.top);
            }
            canvas.drawPath(path, pen);
        }
    }

    @Override
    public void cancel(boolean redraw)
    {
        // Drops finished and in-progress strokes, so isInProgress turns false.
        strokes.clear();
        stroke = null;
    }
}
