/*
 * Draws a rounded thumb whose height in the view follows the RenderView's current page, labelled
 * with that page and the page count. A touch's height is turned back into a page to go to. init
 * must run first: until then nothing draws and touches are refused.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scroll bar beside the pages: its thumb stands where the page shown is in the document and
 * tells its number and the page count; dragging it goes through the pages.
 */
public class PdfScrollView extends View
{
    private RenderView renderView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PdfScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init(RenderView renderView, boolean horizontal)
    {
        this.renderView = renderView;
        // Redraws on each scroll of the page view, since scrolling can change the current page.
        renderView.getViewTreeObserver().addOnScrollChangedListener(this::invalidate);
    }

    private float thumbHeight()
    {
        return getWidth() * 1.2f;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int count = renderView == null ? 0 : renderView.getNumPages();
        if (count == 0)
            return;
        // Page 1 sits at the top and the last page at the bottom; e.g. height 1000, width 50
        // (thumb 60), 5 pages, page 3: 2 * 940 / 4 = 470.
        float top = count < 2 ? 0 : (renderView.getPageNum() - 1) * (getHeight() - thumbHeight()) / (count - 1);
        paint.setColor(0xcc333333);
        canvas.drawRoundRect(0, top, getWidth(), top + thumbHeight(), 8, 8, paint);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getWidth() * 0.3f);
        canvas.drawText(Integer.toString(renderView.getPageNum()), getWidth() / 2f, top + thumbHeight() * 0.45f, paint);
        canvas.drawText("/" + count, getWidth() / 2f, top + thumbHeight() * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int count = renderView == null ? 0 : renderView.getNumPages();
        if (count == 0)
            return false;
        // Inverse of onDraw's placement, centred on the thumb and clamped; with those numbers y =
        // 500 gives 470 / 940 = 0.5, so page 1 + round(2) = 3.
        int page = 1 + Math.round(Math.max(0, Math.min(1, (event.getY() - thumbHeight() / 2) / (getHeight() - thumbHeight()))) * (count - 1));
        if (page != renderView.getPageNum())
            renderView.gotoPage(page, null, false, true);
        invalidate();
        return true;
    }
}
