package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PdfRegion;
import com.tf.thinkdroid.pdf.render.ViewRenderer;

import java.io.RandomAccessFile;

/**
 * Stand-in for the PDF viewer's page view (its renderer is not in this build; the first commit
 * holds only pieces of it): it opens the document, keeps the page shown, the zoom and the
 * selection and find state, and maps page regions (300 per inch) to the screen at 72 pixels per
 * inch. It draws nothing of the pages.
 */
public class RenderView extends View
{
    private PdfDocument3 document;
    private final RenderState renderState = new RenderState();
    private final SearchManager findManager = new SearchManager();
    private Object findRange;
    private int findColor;
    private int pageNum;
    private boolean readingView;
    private boolean textSelected;
    private int selectionMode;
    private int drawMode;
    private String lastUri;

    public RenderView(Context context)
    {
        super(context);
    }

    public PdfDocument3 openDocument(PDFLib pdfLib, PdfOpenHandler handler, RandomAccessFile raf, Uri uri, String password,
            int viewMode, int zoomLevel, int backgroundColor, Drawable backgroundDrawable)
    {
        document = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
        if (raf != null)
            document.a(raf, password, pdfLib);
        else
            document.a(uri.getPath(), password, pdfLib);
        renderState.b = new ViewRenderer(getWidth(), getHeight());
        renderState.b.g(backgroundColor);
        renderState.b.a(backgroundDrawable);
        readingView = viewMode == PDFLib.VIEW_MODE_REFLOW;
        pageNum = document.d() > 0 ? 1 : 0;
        if (handler != null)
            handler.onOpened(pdfLib);
        return document;
    }

    public void closeDoc(boolean keepState)
    {
        if (document != null)
            document.c();
        document = null;
        pageNum = 0;
    }

    public RenderState getRenderState()
    {
        return renderState;
    }

    public SearchManager getFindManager()
    {
        return findManager;
    }

    public Object getFindRange()
    {
        return findRange;
    }

    public void setFindRange(Object range)
    {
        findRange = range;
    }

    public void setFindColor(int color)
    {
        findColor = color;
    }

    public boolean isReadingView()
    {
        return readingView;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    /** A page region (300 per inch) on the screen, at 72 pixels per inch. */
    public Rect getScreenRect(int page, PdfRegion region)
    {
        return new Rect(region.a * 72 / 300, region.b * 72 / 300, (region.a + region.c) * 72 / 300, (region.b + region.d) * 72 / 300);
    }

    /** A screen point on the page, in 300 per inch. */
    public Point getPagePoint(int page, int x, int y)
    {
        return new Point(x * 300 / 72, y * 300 / 72);
    }

    /** Whether the view can scroll a screenful forward or back (only tests when testOnly). */
    public boolean scrollScreenful(boolean forward, boolean testOnly)
    {
        int total = document == null ? 0 : document.d();
        boolean can = forward ? pageNum < total : pageNum > 1;
        if (can && !testOnly)
            gotoPage(forward ? pageNum + 1 : pageNum - 1, null, true, true);
        return can;
    }

    public void gotoPage(int page, Object location, boolean addHistory, boolean redraw)
    {
        if (document != null && page >= 1 && page <= document.d())
            pageNum = page;
        invalidate();
    }

    public void gotoLocation(int page, int position, PdfRegion region, int zoom, boolean addHistory)
    {
        gotoPage(page, region, addHistory, true);
    }

    public void gotoLocation(int page, int position, String dest, int zoom, boolean addHistory)
    {
        gotoPage(page, dest, addHistory, true);
    }

    public void gotoURI(String uri)
    {
        lastUri = uri;
    }

    public void scrollToLocation()
    {
        if (renderState.B.page > 0)
            gotoPage(renderState.B.page, renderState.B.point, true, true);
    }

    public boolean isPopupBarVisible()
    {
        return false;
    }

    public boolean isTextSelected()
    {
        return textSelected;
    }

    public void cancelSelection(boolean redraw)
    {
        selectionMode = 0;
        textSelected = false;
    }

    public void startSelection(int mode)
    {
        selectionMode = mode;
    }

    public void setDrawMode(int mode)
    {
        drawMode = mode;
    }

    public void updateLayout()
    {
        requestLayout();
    }

    public void calcView(boolean reflow, int zoomLevel, Object location, int flags)
    {
        readingView = reflow;
        renderState.i = reflow;
        renderState.l = zoomLevel;
    }

    public void performZoom(PdfRegion region)
    {
        invalidate();
    }
}
