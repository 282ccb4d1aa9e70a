package com.tf.thinkdroid.common.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform's PdfDocument for tests: under Robolectric its native document is never made and
 * it writes nothing. This one writes each finished page at its size (in points): what was drawn on
 * it as a picture, each text drawn on the page (in the drawn picture, inside the clip) as text at its
 * place, and its page number as text ("page 3"); with a classic cross-reference table as the
 * platform's writer makes.
 */
@Implements(PdfDocument.class)
public class PageWritingPdfDocument {
    private final List<PdfDocument.PageInfo> pages = new ArrayList<PdfDocument.PageInfo>();
    /** What was drawn on each page, by its number (the page picture the platform would write). */
    public static final java.util.Map<Integer, Bitmap> drawn = new java.util.HashMap<Integer, Bitmap>();
    /** The texts drawn on each page by its number: the text, where it starts on the page and its size (points). */
    private final java.util.Map<Integer, List<Object[]>> texts = new java.util.HashMap<Integer, List<Object[]>>();

    /** Lays the job out on the paper and writes all its pages to out, as the print screen does; returns the page count. */
    public static int print(PrintDocumentAdapter adapter, PrintAttributes paper, File out) throws IOException {
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        adapter.onLayout(null, paper, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo laidOut, boolean changed) {
                info[0] = laidOut;
            }
        }, null);
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                });
        fd.close();
        return info[0] != null ? info[0].getPageCount() : 0;
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        drawn.put(info.getPageNumber(), bitmap);
        final List<Object[]> onPage = new ArrayList<Object[]>();
        texts.put(info.getPageNumber(), onPage);
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                super.drawText(text, x, y, paint);
                float[] at = { x, y };
                getMatrix().mapPoints(at);
                if (getClipBounds().contains((int) x, (int) y) && at[0] >= 0 && at[0] < getWidth() && at[1] >= 0
                        && at[1] <= getHeight()) {
                    onPage.add(new Object[] { text, at[0], at[1], getMatrix().mapRadius(paint.getTextSize()) });
                }
            }
        };
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(page.getInfo());
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        PDDocument document = new PDDocument();
        for (PdfDocument.PageInfo info : pages) {
            PDPage page = new PDPage(new PDRectangle(info.getPageWidth(), info.getPageHeight()));
            document.addPage(page);
            PDPageContentStream content = new PDPageContentStream(document, page);
            Bitmap bitmap = drawn.get(info.getPageNumber());
            BufferedImage picture = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                // what was left clear is the white paper
                pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffff : pixels[i];
            }
            picture.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
            content.drawImage(LosslessFactory.createFromImage(document, picture), 0, 0, info.getPageWidth(), info.getPageHeight());
            PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (Object[] text : texts.get(info.getPageNumber())) {
                // the text over its picture, unseen (as a scanned page's text is)
                content.beginText();
                content.setRenderingMode(RenderingMode.NEITHER);
                content.setFont(helvetica, Math.max(1f, (Float) text[3]));
                content.newLineAtOffset((Float) text[1], info.getPageHeight() - (Float) text[2]);
                try {
                    content.showText((String) text[0]);
                } catch (IllegalArgumentException e) {
                    // a character the standard font has not: the text is left out
                }
                content.endText();
            }
            content.setRenderingMode(RenderingMode.FILL);
            content.beginText();
            content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            content.newLineAtOffset(72, 72);
            content.showText("page " + info.getPageNumber());
            content.endText();
            content.close();
        }
        document.save(out, CompressParameters.NO_COMPRESSION);
        document.close();
    }

    @Implementation
    protected void close() {
    }
}
