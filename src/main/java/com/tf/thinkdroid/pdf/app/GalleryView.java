/*
 * Keeps a scrollable strip or column of page thumbnails in step with a RenderView. init must come
 * first: until a view is set and its document is open, touches are ignored and only the grey
 * background is drawn. onDraw gives each page one cell along the scroll axis and draws only the
 * cells in sight. drawMissing renders the cells that are not cached on a single background thread
 * into the thumbnails map, which both threads share under its lock. A tap is mapped back to a
 * page, and setSelection frames a page and scrolls it into sight.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PageSize;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages' thumbnails beside the view (a strip across, or a column down the side), each with
 * its number, the page shown framed; a touch on one goes to its page. The thumbnails are drawn by
 * PDFBox on a thread of their own. Expanded, the side column is open (landscape: the screen shows
 * it then).
 */
public class GalleryView extends View
{
    private RenderView renderView;
    private boolean across;
    private boolean expanded = true;
    /**
     * Index from 0 of the framed page, while the rest of the class numbers pages from 1.
     */
    private int selection;
    /**
     * The document and colour scheme the cached thumbnails were drawn for, compared by reference
     * in drawMissing; a change to either empties the cache.
     */
    private PdfDocument3 shown;
    private Object shownScheme;
    /**
     * Rendered thumbnails keyed by page number from 1; the drawing thread writes them and onDraw
     * reads them, so every access holds this map's lock.
     */
    private final Map<Integer, Bitmap> thumbnails = new HashMap<Integer, Bitmap>();
    /**
     * The running thumbnail thread, or null; at most one runs at a time.
     */
    private Thread drawing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;

    public GalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down event lets the detector report the scroll or tap that follows.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                // Scrolls only along the layout's axis, so a strip moves sideways and a column
                // moves up and down.
                scrollBy(across ? Math.round(dx) : 0, across ? 0 : Math.round(dy));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Cell index from the scrolled position: with cell 80, a tap at x 50 with scrollX
                // 120 gives 1 + 170 / 80 = page 3.
                int page = 1 + (int)((across ? e.getX() + getScrollX() : e.getY() + getScrollY()) / cell());
                // A tap past the last cell lands on no page and is ignored.
                if (page <= renderView.getNumPages())
                    renderView.gotoPage(page, null, true, true);
                return true;
            }
        });
    }

    /** Shows renderView's pages, across (a strip) or down. */
    public void init(RenderView renderView, boolean across)
    {
        this.renderView = renderView;
        this.across = across;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        invalidate();
    }

    public void toggleLayout()
    {
        setExpanded(!expanded);
    }

    /** Frames page index (from 0) and brings it into sight. */
    public void setSelection(int index)
    {
        selection = index;
        // Checks whether the page's cell lies wholly in sight along the scroll axis.
        float at = index * cell(), size = across ? getWidth() : getHeight();
        float scroll = across ? getScrollX() : getScrollY();
        if (at < scroll || at + cell() > scroll + size)
            scrollTo(across ? (int)Math.max(0, at - size / 2) : 0, across ? 0 : (int)Math.max(0, at - size / 2));
        invalidate();
        // Scrolling may bring in pages that have no thumbnail yet.
        drawMissing();
    }

    /** The length of one thumbnail with its margin. */
    private float cell()
    {
        // A cell is 80% of the bar's thickness (height across, width down), so cells scale with
        // the bar rather than with the page count.
        return (across ? getHeight() : getWidth()) * 0.8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns false before init, so touches pass on.
        return renderView != null && gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(0xff404040);
        RenderState state = renderView == null ? null : renderView.getRenderState();
        if (state == null || !state.documentOpen)
            return;
        // Starts rendering any uncached thumbnails now in sight; it returns at once while a thread
        // already runs.
        drawMissing();
        float cell = cell(), thickness = across ? getHeight() : getWidth();
        paint.setTextSize(thickness * 0.12f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int page = 1; page <= renderView.getNumPages(); page++)
        {
            float start = (page - 1) * cell;
            float scroll = across ? getScrollX() : getScrollY();
            // Skips cells that lie wholly outside the scrolled window.
            if (start + cell < scroll || start > scroll + (across ? getWidth() : getHeight()))
                continue;
            PageSize size = state.document.getPageSize(page, 72, 72);
            // Fits the page into 72% of the thickness and 90% of the cell, keeping its aspect:
            // with thickness 100 and cell 80, a 612 by 792 page gets w 55.6 and h 72, and a 792 by
            // 612 page gets w 72 and h 55.6.
            float h = thickness * 0.72f, w = Math.min(cell * 0.9f, h * size.width / size.height);
            h = w * size.height / size.width;
            // Across, the box is centred in its cell and sits 4% from the top; down, it is centred
            // both across the width and within its cell.
            float left = across ? start + (cell - w) / 2 : (thickness - w) / 2, top = across ? thickness * 0.04f : start + (cell - h) / 2;
            RectF box = new RectF(left, top, left + w, top + h);
            Bitmap thumbnail;
            synchronized (thumbnails)
            {
                thumbnail = thumbnails.get(page);
            }
            if (thumbnail != null)
                canvas.drawBitmap(thumbnail, null, box, paint);
            else
            {
                // Until its thumbnail arrives, a page shows as a block in the scheme's background
                // colour.
                paint.setColor(state.document.getColorScheme().background);
                canvas.drawRect(box, paint);
            }
            if (page - 1 == selection)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(0xff33aaff);
                canvas.drawRect(box, paint);
                // Restores fill for the placeholders and the page number that follow.
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(Color.WHITE);
            // The number sits near the bottom of a strip, or one text height below the box in a
            // column.
            canvas.drawText(Integer.toString(page), box.centerX(), across ? thickness * 0.95f : box.bottom + paint.getTextSize(), paint);
        }
    }

    /** Has the thumbnails in sight drawn (by PDFBox, on a thread of their own) that are not drawn yet. */
    private void drawMissing()
    {
        RenderState state = renderView == null ? null : renderView.getRenderState();
        // Waits for layout, since a width of 0 gives no cells, and lets only one thread run.
        if (state == null || !state.documentOpen || drawing != null || getWidth() == 0)
            return;
        if (shown != state.document || shownScheme != state.document.getColorScheme())
        {
            synchronized (thumbnails)
            {
                thumbnails.clear();
            }
            shown = state.document;
            shownScheme = state.document.getColorScheme();
        }
        final PdfDocument3 document = shown;
        float scroll = across ? getScrollX() : getScrollY();
        // Pages from the cell at the scroll offset to the one at the far edge, capped at the page
        // count: scroll 170, cell 80 and width 400 give pages 3 to 8.
        int first = 1 + (int)(scroll / cell()), last = Math.min(renderView.getNumPages(), 1 + (int)((scroll + (across ? getWidth() : getHeight())) / cell()));
        final java.util.ArrayList<Integer> missing = new java.util.ArrayList<Integer>();
        synchronized (thumbnails)
        {
            for (int page = first; page <= last; page++)
                if (!thumbnails.containsKey(page))
                    missing.add(page);
        }
        if (missing.isEmpty())
            return;
        // The target length is 72% of the thickness, the same height onDraw sizes boxes from.
        final float height = (across ? getHeight() : getWidth()) * 0.72f;
        drawing = new Thread(() -> {
            for (int page : missing)
            {
                try
                {
                    PageSize size = document.getPageSize(page, 72, 72);
                    // Passes, as the scale, the target length over the page's longer side at 72
                    // dpi, so portrait and landscape pages are both sized by their longer side.
                    Bitmap thumbnail = document.renderPage(page, height / Math.max(size.width, size.height));
                    synchronized (thumbnails)
                    {
                        thumbnails.put(page, thumbnail);
                    }
                }
                catch (RuntimeException e)
                {
                    // A failed page is logged and left out of the cache, so a later pass tries it
                    // again.
                    com.tf.thinkdroid.pdf.pdf.ErrorLog.log(-1, "thumbnail of page " + page + ": " + e);
                }
                // Redraws after each page so thumbnails appear one by one; onDraw's own
                // drawMissing call returns while this thread runs.
                postInvalidate();
            }
            // Cleared on the UI thread, where the field is read, so a later pass can start a new
            // thread.
            post(() -> drawing = null);
        }, "pdf-thumbnail");
        drawing.start();
    }
}
