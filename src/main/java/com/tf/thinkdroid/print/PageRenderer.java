package com.tf.thinkdroid.print;

import android.graphics.Canvas;

/**
 * <code>PageRenderer</code> is responsible for working the <code>Canvas</code> object which will convert to a pdf file.
 * The class which inherits this class must implement <code>createPageCanvas</code>, <code>savePage</code>, <code>closeDocument</code> 
 * and <code>getPageType()</code>.
 * 
 * @see com.tf.thinkdroid.print.pdf.PdfPageRenderer
 */
public abstract class PageRenderer {
    protected String namePrefix;

    private Canvas pageCanvas;

    public PageRenderer(String prefix) {
        super();
        this.namePrefix = prefix;
    }

    /**
     * Each call replaces the remembered canvas, so endPage must receive the instance returned by
     * the most recent call.
     */
    public final Canvas startPage2(int width, int height) {
        pageCanvas = createPageCanvas(width, height);
        PrintHelper.beginDrawing(getPageType(), pageCanvas);
        return pageCanvas;
    }

    public final void endPage(Canvas canvas) {
        // The canvas is released before the identity check, so it is released even when the check
        // throws; savePage runs only for the current page's canvas.
        PrintHelper.endDrawing(canvas);
        if (pageCanvas != canvas) {
            throw new IllegalArgumentException("pageCanvas differs from one from startPage()");
        }
        savePage(canvas);
    }

    protected abstract byte getPageType();

    protected abstract Canvas createPageCanvas(int width, int height);

    protected abstract void savePage(Canvas canvas);

    protected abstract void closeDocument();

    public final void finish() {
        closeDocument();
    }

}
