package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Point;

import com.tf.thinkdroid.pdf.blocker.HighlightRects;
import com.tf.thinkdroid.pdf.blocker.PageBlockList;
import com.tf.thinkdroid.pdf.blocker.PageRangeQuery;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PDF engine's document: the file is read for real (its objects, pages, page sizes, outline and
 * information through PdfDocument4); drawing, text layout, search and selection are the engine's
 * renderer, which is not in this build: a page loads at once with nothing to draw on its
 * background, and has no text blocks, highlights or links.
 */
public final class PdfDocument3 extends PdfDocumentInfo
{
    private final ColorScheme colorScheme;
    private PdfUpdateListener listener;
    private boolean linkify;
    private File tempFile;

    public PdfDocument3(int x, int y, int w, int h, boolean reflow, ColorScheme colorScheme)
    {
        this.colorScheme = colorScheme;
    }

    /** Opens the file at path. */
    public final void a(String path, String password, PdfUpdateListener listener)
    {
        this.listener = listener;
        document = new PdfDocument4(path, password);
    }

    /** Opens a document held in memory. */
    public final void a(byte[] data, String password, PdfUpdateListener listener)
    {
        a(copy(data), password, listener);
    }

    /** Opens the document in raf, from its start. */
    public final void a(RandomAccessFile raf, String password, PdfUpdateListener listener)
    {
        try
        {
            byte[] data = new byte[(int)raf.length()];
            raf.seek(0);
            raf.readFully(data);
            a(copy(data), password, listener);
        }
        catch (IOException e)
        {
            throw new OpenFileException(e.getMessage());
        }
    }

    private String copy(byte[] data)
    {
        try
        {
            tempFile = File.createTempFile("pdfdoc", ".pdf");
            FileOutputStream out = new FileOutputStream(tempFile);
            out.write(data);
            out.close();
            return tempFile.getPath();
        }
        catch (IOException e)
        {
            throw new OpenFileException(e.getMessage());
        }
    }

    /** The document as its file holds it. */
    public final PdfDocument4 a()
    {
        return document;
    }

    /** Closes the document. */
    public final void c()
    {
        if (document != null)
            document.close();
        document = null;
        if (tempFile != null)
            tempFile.delete();
        tempFile = null;
    }

    /** The number of pages. */
    public final int d()
    {
        return document == null ? 0 : document.pageTree.items.size();
    }

    /**
     * The size of page (from 1) in units of unitsX and unitsY per inch, from its /MediaBox (its own
     * or inherited); null for no such page.
     */
    public final PageSize a(int page, int unitsX, int unitsY)
    {
        if (document == null || page < 1 || page > d())
            return null;
        Object node = document.pageTree.items.get(page - 1);
        Object box = null;
        for (int depth = 0; box == null && node instanceof PDFDict && depth < 64; depth++)
        {
            box = ((PDFDict)node).lookup("/MediaBox");
            node = ((PDFDict)node).lookup("/Parent");
        }
        float width = 612, height = 792;
        if (box instanceof PdfArray && ((PdfArray)box).size() == 4)
        {
            width = Math.abs(number(((PdfArray)box).lookup(2)) - number(((PdfArray)box).lookup(0)));
            height = Math.abs(number(((PdfArray)box).lookup(3)) - number(((PdfArray)box).lookup(1)));
        }
        return new PageSize(Math.round(width * unitsX / 72f), Math.round(height * unitsY / 72f));
    }

    private static float number(Object obj)
    {
        return obj instanceof Number ? ((Number)obj).floatValue() : 0f;
    }

    public final void a(PdfUpdateListener listener)
    {
        this.listener = listener;
    }

    /**
     * Loads page for drawing: the listener is told at once that it has loaded, and that its links
     * are ready when asked for.
     */
    public final void a(int page, int dpiX, int dpiY, int userDpiX, int userDpiY, int maxW, int maxH,
            boolean reflow, boolean forNavigation)
    {
        if (listener != null)
        {
            listener.pdfUpdate(5, 100);
            if (forNavigation || linkify)
                listener.pdfUpdate(17, 100);
        }
    }

    /** What page draws: nothing beyond its background. */
    public final Vector n(int page)
    {
        return new Vector();
    }

    /** Ends a drawing of a page. */
    public final void l()
    {
    }

    public final ColorScheme v()
    {
        return colorScheme;
    }

    /** Whether page loads also find its links. */
    public final void b(boolean linkify)
    {
        this.linkify = linkify;
    }

    /** The text blocks of page: none without the renderer. */
    public final PageBlockList s(int page)
    {
        return new PageBlockList();
    }

    public final HighlightRects a(PageRangeQuery query, boolean reflow, boolean all, int page)
    {
        return new HighlightRects(new Vector(), 1);
    }

    public final HighlightRects a(Vector regions, boolean reflow, boolean readingView, int page)
    {
        return new HighlightRects(regions, 1);
    }

    public final HighlightRects a(Vector regions, boolean readingView, int page)
    {
        return new HighlightRects(regions, 1);
    }

    /** The links of page found by the renderer: none. */
    public final Vector a(boolean reflow, int page)
    {
        return new Vector();
    }

    /** The image at a point of page: none. */
    public final Object a(Point point, boolean reflow, int page)
    {
        return null;
    }

    /** Whether there is text at a point of page: none. */
    public final boolean b(Point point, boolean reflow, int page)
    {
        return false;
    }

    /** The text of page as the renderer lays it out: none. */
    public final String a(int page, PdfUpdateListener listener)
    {
        return null;
    }

    public final boolean p(int page)
    {
        return false;
    }

    /** The top items of the document's outline (its bookmarks). */
    public final Vector y()
    {
        if (document == null)
            return null;
        Object catalog = document.reader.getCatalog();
        if (!(catalog instanceof PDFDict))
            return null;
        Object outlines = ((PDFDict)catalog).lookup("/Outlines");
        if (!(outlines instanceof PDFDict))
            return null;
        return OutlineItem.readSiblings(((PDFDict)outlines).lookupRaw("/First"), ((PDFDict)outlines).lookupRaw("/Last"), document.reader);
    }

    /** The information entry id ("Title") as text. */
    public final String a(String id)
    {
        return getInfo(id);
    }

    private static final Pattern DATE = Pattern.compile("D?:?(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?([Z+-])?(\\d{2})?'?(\\d{2})?'?");

    /** The information entry id ("CreationDate") as a date; null when it is none. */
    public final GregorianCalendar b(String id)
    {
        String text = getInfo(id);
        if (text == null)
            return null;
        Matcher m = DATE.matcher(text.trim());
        if (!m.lookingAt())
            return null;
        String zone = "GMT";
        if (m.group(7) != null && !"Z".equals(m.group(7)))
            zone = "GMT" + m.group(7) + (m.group(8) == null ? "00" : m.group(8)) + ":" + (m.group(9) == null ? "00" : m.group(9));
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone(zone));
        date.clear();
        date.set(Integer.parseInt(m.group(1)), field(m.group(2), 1) - 1, field(m.group(3), 1), field(m.group(4), 0),
                field(m.group(5), 0), field(m.group(6), 0));
        return date;
    }

    private static int field(String digits, int absent)
    {
        return digits == null ? absent : Integer.parseInt(digits);
    }
}
