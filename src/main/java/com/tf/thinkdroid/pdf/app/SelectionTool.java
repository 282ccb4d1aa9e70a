/*
 * Frames one annotation and routes touches around it. A press that lands anywhere but on that
 * annotation ends the tool and hands the press to the view's gesture handler. A lift on it shows
 * its bar. The annotation's active flag is the tool's only state: the constructor sets it, cancel
 * clears it, and isInProgress and draw both read it.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

/**
 * Edits the annotation touched: it is framed, and a touch on it offers its commands (note text,
 * colour, font size, width, fill, delete); a touch elsewhere ends the tool.
 */
public class SelectionTool extends PointerTool
{
    public SelectionTool(RenderView view, Annotation annotation, boolean moving)
    {
        super(view, null, annotation);
        annotation.setActive(true);
    }

    @Override
    public boolean isInProgress()
    {
        return annotation.isActive();
    }

    @Override
    public boolean onTouch(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getTouchedAnnotation(event) != annotation)
        {
            view.resetTool(true);
            return view.gestureHandler.onTouch(event);
        }
        // Only the lift brings up the bar, so a press and its moves on the framed annotation just
        // redraw and are consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            view.showAnnotationBar(annotation);
        view.invalidate();
        return true;
    }

    @Override
    void draw(Canvas canvas, int page)
    {
        // Pages are drawn one at a time, so only the annotation's own page gets the frame, and no
        // page does once cancel clears the flag.
        if (annotation.getPage() != page || !annotation.isActive())
            return;
        Paint frame = new Paint();
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
        frame.setColor(0xff3366ff);
        canvas.drawRect(view.toView(page, annotation.getRect()), frame);
    }

    @Override
    public void cancel(boolean redraw)
    {
        annotation.setActive(false);
        view.hidePopupBar();
        if (redraw)
            view.invalidate();
    }
}
