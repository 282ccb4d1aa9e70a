package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.tf.thinkdroid.pdf.blocker.HighlightRects;
import com.tf.thinkdroid.pdf.blocker.PageBlock;
import com.tf.thinkdroid.pdf.blocker.PageBlockList;
import com.tf.thinkdroid.pdf.blocker.PageRangeQuery;
import com.tf.thinkdroid.pdf.blocker.TextChar;
import com.tf.thinkdroid.pdf.blocker.TextContainer;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PageDrawable;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.PdfRegion;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationStrikeout;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationUnderline;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PDF engine's document: the file is read for real (its objects, pages, outline and information
 * through PdfDocument4), its pages are drawn by PDFBox's renderer, their text comes with its
 * positions from PDFBox's text extraction (for search, selection, copy and reading aloud) and its
 * annotations are read, added, changed and saved through PDFBox. Places on a page are in the
 * engine's units, 300 per inch from the top left of the page as it is shown (rotated).
 */
public final class PdfDocument3 extends PdfDocumentInfo
{
    private ColorScheme colorScheme;
    private PdfUpdateListener listener;
    private boolean linkify;
    private File tempFile;
    private String password;
    private PDFRenderer renderer;
    private final Map<Integer, Vector> pageChars = new HashMap<Integer, Vector>();
    private final Map<Integer, Vector> pageAnnotations = new HashMap<Integer, Vector>();
    private PdfCatalog catalog;
    private PageRangeQuery selection;
    private int selectionPage;
    private boolean changed;

    public PdfDocument3(int x, int y, int w, int h, boolean reflow, ColorScheme colorScheme)
    {
        this.colorScheme = colorScheme;
    }

    /**
     * Opens the file at path; a path where no file is gives OpenFileException, a file that is no
     * PDF DamagedException, a wrong or missing password EncryptedException.
     */
    public final void open(String path, String password, PdfUpdateListener listener)
    {
        if (!new File(path).isFile())
            throw new OpenFileException(path);
        load(path, password, listener);
    }

    /** Opens the file at path. */
    public final void load(String path, String password, PdfUpdateListener listener)
    {
        this.listener = listener;
        this.password = password;
        document = new PdfDocument4(path, password);
        renderer = null;
        catalog = null;
        pageChars.clear();
        pageAnnotations.clear();
        selection = null;
        changed = false;
    }

    /** Opens a document held in memory. */
    public final void load(byte[] data, String password, PdfUpdateListener listener)
    {
        load(copy(data), password, listener);
    }

    /** Opens the document in raf, from its start. */
    public final void load(RandomAccessFile raf, String password, PdfUpdateListener listener)
    {
        try
        {
            byte[] data = new byte[(int)raf.length()];
            raf.seek(0);
            raf.readFully(data);
            load(copy(data), password, listener);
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
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
            return tempFile.getPath();
        }
        catch (IOException e)
        {
            throw new OpenFileException(e.getMessage());
        }
    }

    /** Closes the document. */
    @Override
    public final synchronized void close()
    {
        if (document != null)
            document.close();
        document = null;
        renderer = null;
        if (tempFile != null)
            tempFile.delete();
        tempFile = null;
    }

    /** The number of pages. */
    public final int getNumberOfPages()
    {
        return document == null ? 0 : document.pageTree.items.size();
    }

    private PDDocument pdf()
    {
        return document.reader.getDocument();
    }

    private PDPage pdfPage(int page)
    {
        return pdf().getPage(page - 1);
    }

    /**
     * The size of page (from 1) as it is shown (its crop box, rotated) in units of unitsX and
     * unitsY per inch; null for no such page.
     */
    public final synchronized PageSize getPageSize(int page, int unitsX, int unitsY)
    {
        if (document == null || page < 1 || page > getNumberOfPages())
            return null;
        PDPage p = pdfPage(page);
        PDRectangle box = p.getCropBox();
        boolean turned = p.getRotation() % 180 != 0;
        float width = turned ? box.getHeight() : box.getWidth();
        float height = turned ? box.getWidth() : box.getHeight();
        return new PageSize(Math.round(width * unitsX / 72f), Math.round(height * unitsY / 72f));
    }

    public final void setListener(PdfUpdateListener listener)
    {
        this.listener = listener;
    }

    /**
     * Loads page for drawing: the listener is told at once that it has loaded, and that its links
     * are ready when asked for.
     */
    public final void loadPage(int page, int dpiX, int dpiY, int userDpiX, int userDpiY, int maxW, int maxH,
            boolean reflow, boolean forNavigation)
    {
        if (listener != null)
        {
            listener.pdfUpdate(5, 100);
            if (forNavigation || linkify)
                listener.pdfUpdate(17, 100);
        }
    }

    /** What page draws: its image, drawn by PDFBox at the renderer's scale. */
    public final Vector getPageDrawables(final int page)
    {
        Vector drawables = new Vector();
        drawables.add((PageDrawable)renderer -> renderer.drawPage(renderPage(page, renderer.getScale() / 72f)));
        return drawables;
    }

    /**
     * Page (from 1) drawn by PDFBox, with its annotations, at scale pixels per point, in the
     * colour scheme.
     */
    public final synchronized Bitmap renderPage(int page, float scale)
    {
        try
        {
            if (renderer == null)
                renderer = new PDFRenderer(pdf());
            BufferedImage image = renderer.renderImage(page - 1, scale, ImageType.RGB);
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            if (!colorScheme.isPlain())
            {
                for (int i = 0; i < pixels.length; i++)
                {
                    int c = pixels[i];
                    float light = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 255000f;
                    pixels[i] = Color.rgb(mix(colorScheme.text, colorScheme.background, light, 16), mix(colorScheme.text, colorScheme.background, light, 8),
                            mix(colorScheme.text, colorScheme.background, light, 0));
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        catch (IOException e)
        {
            throw new DamagedException(e.getMessage());
        }
    }

    private static int mix(int dark, int light, float f, int shift)
    {
        int d = (dark >> shift) & 0xff, l = (light >> shift) & 0xff;
        return Math.round(d + (l - d) * f);
    }

    /** Ends a drawing of a page. */
    public final void endPageDrawing()
    {
    }

    public final ColorScheme getColorScheme()
    {
        return colorScheme;
    }

    public final void setColorScheme(ColorScheme colorScheme)
    {
        this.colorScheme = colorScheme;
    }

    /** Whether page loads also find its links. */
    public final void setLinkify(boolean linkify)
    {
        this.linkify = linkify;
    }

    /**
     * The characters of page (TextChar: the character and its corners left, top, right, bottom), in reading order;
     * words are parted by a space, lines by a line feed (each at the end of what it follows).
     */
    public final synchronized Vector getChars(int page)
    {
        Vector chars = pageChars.get(Integer.valueOf(page));
        if (chars != null)
            return chars;
        final Vector found = new Vector();
        PDFTextStripper stripper;
        try
        {
            stripper = new PDFTextStripper()
            {
                @Override
                protected void writeString(String text, List<TextPosition> positions)
                {
                    for (TextPosition p : positions)
                    {
                        String s = p.getUnicode();
                        if (s == null)
                            continue;
                        float w = p.getWidthDirAdj() / Math.max(1, s.length());
                        float h = Math.max(p.getHeightDir(), p.getFontSizeInPt() * 0.7f);
                        for (int i = 0; i < s.length(); i++)
                            found.add(textChar(s.charAt(i), p.getXDirAdj() + i * w, p.getYDirAdj() - h, p.getXDirAdj() + (i + 1) * w,
                                    p.getYDirAdj() + h * 0.25f));
                    }
                }

                @Override
                protected void writeWordSeparator()
                {
                    separator(found, ' ');
                }

                @Override
                protected void writeLineSeparator()
                {
                    separator(found, '\n');
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.getText(pdf());
        }
        catch (IOException e)
        {
            ErrorLog.log(-1, "text of page " + page + ": " + e.getMessage());
        }
        if (!found.isEmpty() && ((TextChar)found.lastElement()).ch == '\n')
            found.removeElementAt(found.size() - 1);
        pageChars.put(Integer.valueOf(page), found);
        return found;
    }

    private static TextChar textChar(char c, float left, float top, float right, float bottom)
    {
        TextChar ch = new TextChar();
        ch.ch = c;
        ch.left = ch.readingLeft = Math.round(left * 300 / 72);
        ch.top = ch.readingTop = Math.round(top * 300 / 72);
        ch.right = ch.readingRight = Math.round(right * 300 / 72);
        ch.bottom = ch.readingBottom = Math.round(bottom * 300 / 72);
        return ch;
    }

    private static void separator(Vector chars, char c)
    {
        if (chars.isEmpty() || ((TextChar)chars.lastElement()).ch == '\n')
            return;
        TextChar last = (TextChar)chars.lastElement();
        TextChar ch = new TextChar();
        ch.ch = c;
        ch.left = ch.right = ch.readingLeft = ch.readingRight = last.right;
        ch.top = ch.readingTop = last.top;
        ch.bottom = ch.readingBottom = last.bottom;
        chars.add(ch);
    }

    /** The text of page, as getChars gives it. */
    public final String getPageText(int page)
    {
        Vector chars = getChars(page);
        StringBuilder text = new StringBuilder(chars.size());
        for (int i = 0; i < chars.size(); i++)
            text.append(((TextChar)chars.get(i)).ch);
        return text.toString();
    }

    /** The places of query on page (ignoring case, a line end matching a space), in order. */
    public final Vector find(int page, String query)
    {
        Vector hits = new Vector();
        String text = getPageText(page).replace('\n', ' ');
        for (int at = 0; query.length() > 0 && at + query.length() <= text.length(); at++)
            if (text.regionMatches(true, at, query, 0, query.length()))
                hits.add(new PageRangeQuery(at, at + query.length()));
        return hits;
    }

    /** The rectangles (one a line) that the characters of range cover on page. */
    public final Vector getRects(int page, PageRangeQuery range)
    {
        Vector chars = getChars(page);
        Vector rects = new Vector();
        Rect line = null;
        for (int i = Math.max(0, range.start); i < Math.min(range.end, chars.size()); i++)
        {
            TextChar ch = (TextChar)chars.get(i);
            if (ch.ch == '\n')
                continue;
            if (line != null && ch.top < line.bottom && ch.bottom > line.top && ch.left >= line.left)
                line.union(ch.left, ch.top, ch.right, ch.bottom);
            else
                rects.add(line = new Rect(ch.left, ch.top, ch.right, ch.bottom));
        }
        return rects;
    }

    /** The index of the character of page nearest to point; -1 when the page has no text. */
    private int charAt(int page, Point point)
    {
        Vector chars = getChars(page);
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < chars.size(); i++)
        {
            TextChar ch = (TextChar)chars.get(i);
            if (ch.ch == '\n')
                continue;
            long dx = point.x < ch.left ? ch.left - point.x : point.x > ch.right ? point.x - ch.right : 0;
            long dy = point.y < ch.top ? ch.top - point.y : point.y > ch.bottom ? point.y - ch.bottom : 0;
            long distance = dx * dx + dy * dy * 4;
            if (distance < bestDistance)
            {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * Selects the text of page from the character nearest to from to the one nearest to to (both
     * taken); with word, the whole words there. The selection is kept: it is what hasSelection and
     * getSelectedText tell of.
     */
    public final PageRangeQuery createSelection(Point from, Point to, boolean word, boolean reflow, int option, boolean keep, int page)
    {
        int start = charAt(page, from), end = charAt(page, to);
        if (start < 0)
            return selection = null;
        if (end < start)
        {
            int swap = start;
            start = end;
            end = swap;
        }
        end++;
        if (word)
        {
            String text = getPageText(page);
            while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)))
                start--;
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
                end++;
        }
        selectionPage = page;
        return selection = new PageRangeQuery(start, end);
    }

    /** Selects the whole text of page; null when it has none. */
    public final PageRangeQuery selectAll(int page)
    {
        int length = getChars(page).size();
        selectionPage = page;
        return selection = length == 0 ? null : new PageRangeQuery(0, length);
    }

    public final boolean hasSelection()
    {
        return selection != null && selection.end > selection.start;
    }

    public final PageRangeQuery getSelection()
    {
        return selection;
    }

    public final int getSelectionPage()
    {
        return selectionPage;
    }

    public final void clearSelection()
    {
        selection = null;
    }

    public final String getSelectedText()
    {
        return hasSelection() ? getPageText(selectionPage).substring(selection.start, Math.min(selection.end, getChars(selectionPage).size())) : "";
    }

    /** Whether there is text at point of page. */
    public final boolean hitTest(Point point, boolean reflow, int page)
    {
        Vector chars = getChars(page);
        for (int i = 0; i < chars.size(); i++)
        {
            TextChar ch = (TextChar)chars.get(i);
            if (ch.ch > ' ' && point.x >= ch.left - 10 && point.x <= ch.right + 10 && point.y >= ch.top - 10 && point.y <= ch.bottom + 10)
                return true;
        }
        return false;
    }

    /** The text lines of page, as blocks (one a line; its items one TextContainer of the line). */
    public final PageBlockList getLineBlocks(int page)
    {
        PageBlockList blocks = new PageBlockList();
        Vector chars = getChars(page);
        PageBlock block = null;
        TextChar last = null;
        for (int i = 0; i < chars.size(); i++)
        {
            TextChar ch = (TextChar)chars.get(i);
            if (ch.ch == '\n')
            {
                block = null;
                continue;
            }
            if (block == null)
            {
                block = new PageBlock();
                TextContainer text = new TextContainer();
                text.firstLine = new TextLine();
                text.firstLine.firstChar = ch;
                block.items.add(text);
                block.left = block.readingLeft = ch.left;
                block.top = block.readingTop = ch.top;
                block.right = block.readingRight = ch.right;
                block.bottom = block.readingBottom = ch.bottom;
                blocks.getBlocks().add(block);
            }
            else
            {
                last.next = ch;
                block.left = block.readingLeft = Math.min(block.left, ch.left);
                block.top = block.readingTop = Math.min(block.top, ch.top);
                block.right = block.readingRight = Math.max(block.right, ch.right);
                block.bottom = block.readingBottom = Math.max(block.bottom, ch.bottom);
            }
            last = ch;
        }
        return blocks;
    }

    public final HighlightRects getHighlights(PageRangeQuery query, boolean reflow, boolean all, int page)
    {
        Vector regions = new Vector();
        Vector rects = getRects(page, query);
        for (int i = 0; i < rects.size(); i++)
        {
            Rect r = (Rect)rects.get(i);
            regions.add(new PdfRegion(r.left, r.top, r.width(), r.height()));
        }
        return new HighlightRects(regions, 1);
    }

    public final HighlightRects getHighlights(Vector regions, boolean reflow, boolean readingView, int page)
    {
        return new HighlightRects(regions, 1);
    }

    public final HighlightRects getHighlights(Vector regions, boolean readingView, int page)
    {
        return new HighlightRects(regions, 1);
    }

    /** The links of page found by the renderer: none. */
    public final Vector getLinks(boolean reflow, int page)
    {
        return new Vector();
    }

    /** The image at a point of page: none. */
    public final Object getImageAt(Point point, boolean reflow, int page)
    {
        return null;
    }

    /** The text of page. */
    public final String getPageText(int page, PdfUpdateListener listener)
    {
        return getPageText(page);
    }

    /** Whether the text of page is read already. */
    public final synchronized boolean isPageTextRead(int page)
    {
        return pageChars.containsKey(Integer.valueOf(page));
    }

    /** The top items of the document's outline (its bookmarks). */
    public final Vector getOutline()
    {
        if (document == null)
            return null;
        Object catalog = document.reader.getCatalog();
        return catalog instanceof PDFDict ? new OutlineRoot(((PDFDict)catalog).lookup("/Outlines"), document.reader).items : null;
    }

    private PdfCatalog catalog()
    {
        if (catalog == null)
            catalog = new PdfCatalog(document.reader);
        return catalog;
    }

    /** The destination name stands for (the catalog's /Dests or its name tree); null for none. */
    public final ExplicitDestination getNamedDestination(String name)
    {
        return catalog().getNamedDestination(name);
    }

    /** The number (from 1) of the page ref refers to; 0 when it is none. */
    public final int getPageNumber(PdfRef ref)
    {
        return catalog().getPageNumber(ref);
    }

    private static final Pattern DATE = Pattern.compile("D?:?(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?([Z+-])?(\\d{2})?'?(\\d{2})?'?");

    /** The information entry id ("CreationDate") as a date; null when it is none. */
    public final GregorianCalendar getInfoAsDate(String id)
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

    /** The document's rights (isRestricted: its text may not be copied). */
    public final PdfDocument2 getPermissions()
    {
        return document == null ? null : this;
    }

    /** Whether the user may select and copy the text. */
    public final boolean canSelect()
    {
        return document != null && !isRestricted();
    }

    /** Whether annotations may be added (permission bit 0x20). */
    public final boolean isAnnotatable()
    {
        return document != null && (document.reader.fullAccess || (document.reader.permissions & 0x20) != 0);
    }

    public final boolean isEditable()
    {
        return isAnnotatable();
    }

    /** The document keeps its annotations itself: the store asked whether it changed... */
    public final PdfDocument3 getAnnotationStore()
    {
        return this;
    }

    /** ...and the manager that removes one. */
    public final PdfDocument3 getAnnotationManager()
    {
        return this;
    }

    /** Whether annotations were added, changed or removed since the file was opened or saved. */
    public final boolean hasChanges()
    {
        return changed;
    }

    /** The annotations of page the viewer shows and edits (see Annotation for the kinds). */
    public final synchronized Vector getAnnotations(boolean reflow, int page)
    {
        Vector list = pageAnnotations.get(Integer.valueOf(page));
        if (list != null)
            return list;
        list = new Vector();
        try
        {
            for (PDAnnotation pd : pdfPage(page).getAnnotations())
            {
                int kind = kind(pd);
                if (kind == 7)
                    list.add(new TextAnnotation(this, (PDAnnotationFreeText)pd, page));
                else if (kind != 0)
                    list.add(new Annotation(this, pd, page, kind));
            }
        }
        catch (IOException e)
        {
            ErrorLog.log(-1, "annotations of page " + page + ": " + e.getMessage());
        }
        pageAnnotations.put(Integer.valueOf(page), list);
        return list;
    }

    /** The annotations of all pages, in page order. */
    public final Vector getAnnotations()
    {
        Vector all = new Vector();
        for (int page = 1; page <= getNumberOfPages(); page++)
            all.addAll(getAnnotations(false, page));
        return all;
    }

    private static int kind(PDAnnotation pd)
    {
        if (pd instanceof PDAnnotationText)
            return 1;
        if (pd instanceof PDAnnotationHighlight)
            return 2;
        if (pd instanceof PDAnnotationUnderline)
            return 3;
        if (pd instanceof PDAnnotationStrikeout)
            return 4;
        if (pd instanceof PDAnnotationFreeText)
            return 7;
        if (pd instanceof PDAnnotationLine)
            return PDAnnotationLine.LE_NONE.equals(((PDAnnotationLine)pd).getEndPointEndingStyle()) ? 10 : 11;
        if (pd instanceof PDAnnotationSquare)
            return 12;
        if (pd instanceof PDAnnotationCircle)
            return 13;
        return pd instanceof PDAnnotationInk ? 18 : 0;
    }

    /**
     * Adds an annotation of kind to page: a note at the top left of rect; a text mark over rects
     * (Rect items, one a line); a text box, rectangle or ellipse in rect; a line or arrow from the
     * first point of paths to its last; ink along paths (each a float array of x, y pairs). All
     * places in the engine's units; title is its subject, text what it says, color its colour (a
     * text box's text colour; 0 none).
     */
    public final synchronized Annotation addAnnotation(int page, int kind, Rect rect, Vector rects, Vector paths, String title,
            String text, int color, float width, float fontSize)
    {
        PDAnnotationMarkup pd;
        Vector shown = getAnnotations(false, page);
        PDRectangle box = toPdfRect(page, rect);
        switch (kind)
        {
        case 1:
            pd = new PDAnnotationText();
            ((PDAnnotationText)pd).setName(PDAnnotationText.NAME_NOTE);
            box = new PDRectangle(box.getLowerLeftX(), box.getUpperRightY() - 20, 18, 20);
            break;
        case 2:
        case 3:
        case 4:
            pd = kind == 2 ? new PDAnnotationHighlight() : kind == 3 ? new PDAnnotationUnderline() : new PDAnnotationStrikeout();
            float[] quads = new float[rects.size() * 8];
            for (int i = 0; i < rects.size(); i++)
            {
                PDRectangle r = toPdfRect(page, (Rect)rects.get(i));
                float[] q = { r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getUpperRightY(), r.getLowerLeftX(),
                        r.getLowerLeftY(), r.getUpperRightX(), r.getLowerLeftY() };
                System.arraycopy(q, 0, quads, i * 8, 8);
            }
            ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup)pd).setQuadPoints(quads);
            break;
        case 7:
            pd = new PDAnnotationFreeText();
            ((PDAnnotationFreeText)pd).setDefaultAppearance(TextAnnotation.fontAppearance(fontSize, color));
            break;
        case 10:
        case 11:
            pd = new PDAnnotationLine();
            float[] ends = (float[])paths.firstElement();
            float[] from = toPdf(page, ends[0], ends[1]), to = toPdf(page, ends[ends.length - 2], ends[ends.length - 1]);
            ((PDAnnotationLine)pd).setLine(new float[] { from[0], from[1], to[0], to[1] });
            if (kind == 11)
                ((PDAnnotationLine)pd).setEndPointEndingStyle(PDAnnotationLine.LE_OPEN_ARROW);
            break;
        case 12:
            pd = new PDAnnotationSquare();
            break;
        case 13:
            pd = new PDAnnotationCircle();
            break;
        case 18:
            pd = new PDAnnotationInk();
            float[][] ink = new float[paths.size()][];
            for (int i = 0; i < ink.length; i++)
            {
                float[] path = (float[])paths.get(i);
                ink[i] = new float[path.length];
                for (int j = 0; j + 1 < path.length; j += 2)
                {
                    float[] at = toPdf(page, path[j], path[j + 1]);
                    ink[i][j] = at[0];
                    ink[i][j + 1] = at[1];
                }
            }
            ((PDAnnotationInk)pd).setInkList(ink);
            break;
        default:
            throw new IllegalArgumentException("kind " + kind);
        }
        pd.setRectangle(box);
        pd.setContents(text);
        pd.setSubject(title);
        pd.setCreationDate(Calendar.getInstance());
        pd.setModifiedDate(Calendar.getInstance());
        if (kind != 7 && color != 0)
            pd.setColor(Annotation.color(color));
        pd.setPage(pdfPage(page));
        Annotation annotation = kind == 7 ? new TextAnnotation(this, (PDAnnotationFreeText)pd, page) : new Annotation(this, pd, page, kind);
        try
        {
            List<PDAnnotation> list = pdfPage(page).getAnnotations();
            list.add(pd);
            pdfPage(page).setAnnotations(list);
        }
        catch (IOException e)
        {
            throw new DamagedException(e.getMessage());
        }
        shown.add(annotation);
        if (width > 0)
            annotation.setLineWidth(width);
        annotationChanged(annotation);
        return annotation;
    }

    /** Turns page (from 1) by degrees (a multiple of 90) in the document. */
    public final synchronized void rotatePage(int page, int degrees)
    {
        pdfPage(page).setRotation(((pdfPage(page).getRotation() + degrees) % 360 + 360) % 360);
        pageChars.remove(Integer.valueOf(page));
        changed = true;
    }

    /** Draws annotation's appearance anew after a change. */
    public final synchronized void annotationChanged(Annotation annotation)
    {
        annotation.annotation.constructAppearances(pdf());
        changed = true;
    }

    public final synchronized void removeAnnotation(Annotation annotation) throws IOException
    {
        PDPage page = pdfPage(annotation.getPage());
        List<PDAnnotation> list = page.getAnnotations();
        list.remove(annotation.annotation);
        page.setAnnotations(list);
        getAnnotations(false, annotation.getPage()).remove(annotation);
        changed = true;
    }

    /**
     * Writes the document with its annotations to target (through a temporary file when target is
     * the open file); an encrypted document keeps its password. The changes count as saved when
     * target is the open file or saved is set (target is the document's file from now on).
     */
    public final synchronized void save(File target, boolean saved) throws IOException
    {
        File out = target.getCanonicalFile().equals(new File(document.fileName).getCanonicalFile())
                ? File.createTempFile("save", ".pdf", target.getAbsoluteFile().getParentFile()) : target;
        if (pdf().isEncrypted())
        {
            String owner = pdf().getCurrentAccessPermission().isOwnerPermission() ? password : UUID.randomUUID().toString();
            pdf().protect(new StandardProtectionPolicy(owner, password, pdf().getCurrentAccessPermission()));
        }
        pdf().save(out);
        if (out != target)
            Files.move(out.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (saved || out != target)
            changed = false;
    }

    /** The page units (300 per inch, from the top left as shown) of a point in page's user space. */
    private float[] toPage(int page, float x, float y)
    {
        PDPage p = pdfPage(page);
        PDRectangle box = p.getCropBox();
        float dx = x - box.getLowerLeftX(), dy = box.getUpperRightY() - y, w = box.getWidth(), h = box.getHeight();
        int rotation = p.getRotation();
        float[] shown = rotation == 90 ? new float[] { h - dy, dx } : rotation == 180 ? new float[] { w - dx, h - dy }
                : rotation == 270 ? new float[] { dy, w - dx } : new float[] { dx, dy };
        return new float[] { shown[0] * 300 / 72, shown[1] * 300 / 72 };
    }

    /** The point of page's user space at page units x, y. */
    public final synchronized float[] toPdf(int page, float x, float y)
    {
        PDPage p = pdfPage(page);
        PDRectangle box = p.getCropBox();
        float sx = x * 72 / 300, sy = y * 72 / 300, w = box.getWidth(), h = box.getHeight();
        int rotation = p.getRotation();
        float[] d = rotation == 90 ? new float[] { sy, h - sx } : rotation == 180 ? new float[] { w - sx, h - sy }
                : rotation == 270 ? new float[] { w - sy, sx } : new float[] { sx, sy };
        return new float[] { box.getLowerLeftX() + d[0], box.getUpperRightY() - d[1] };
    }

    private PDRectangle toPdfRect(int page, Rect rect)
    {
        if (rect == null)
            return new PDRectangle();
        float[] a = toPdf(page, rect.left, rect.top), b = toPdf(page, rect.right, rect.bottom);
        return new PDRectangle(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
    }

    /** A rectangle of page's user space in page units. */
    public final synchronized Rect toPageRect(int page, PDRectangle rect)
    {
        float[] a = toPage(page, rect.getLowerLeftX(), rect.getLowerLeftY()), b = toPage(page, rect.getUpperRightX(), rect.getUpperRightY());
        return new Rect(Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])), Math.round(Math.max(a[0], b[0])),
                Math.round(Math.max(a[1], b[1])));
    }
}
