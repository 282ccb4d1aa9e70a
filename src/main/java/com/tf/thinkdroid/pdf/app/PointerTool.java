package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

/**
 * The view's gesture handler. The default one (no point, no annotation) hands the touches to the
 * view (scroll, zoom, selection); one made at a point of a page where no text is offers the
 * pointer's commands there (add a note, select all, search) until the next touch.
 */
public class PointerTool
{
    final RenderView view;
    final Point point;
    final Annotation annotation;

    public PointerTool(RenderView view, Point point, Annotation annotation)
    {
        this.view = view;
        this.point = point;
        this.annotation = annotation;
        if (point != null)
            view.showPointerBar(view.getPageNum(), point);
    }

    public boolean isDefault()
    {
        return point == null && annotation == null;
    }

    /** Whether the tool is making or editing something. */
    public boolean isInProgress()
    {
        return false;
    }

    /** Whether a touch may begin something new. */
    public boolean canHandle()
    {
        return true;
    }

    public boolean onTouch(MotionEvent event)
    {
        if (!isDefault() && event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            view.hidePopupBar();
            view.gestureHandler = new PointerTool(view, null, null);
        }
        return view.defaultTouch(event);
    }

    /** Draws what the tool makes over page. */
    void draw(Canvas canvas, int page)
    {
    }

    public void cancel(boolean redraw)
    {
    }

    /** The tool's work was changed from outside (a dialog): it shows it anew. */
    public void reset()
    {
        view.invalidate();
    }
}
