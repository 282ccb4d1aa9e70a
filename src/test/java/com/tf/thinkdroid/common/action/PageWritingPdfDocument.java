package com.tf.thinkdroid.common.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform's PdfDocument for tests: under Robolectric its native document is never made and
 * it writes nothing. This one writes each finished page at its size (in points), with its page
 * number as text ("page 3") in place of what was drawn, and a classic cross-reference table as the
 * platform's writer makes.
 */
@Implements(PdfDocument.class)
public class PageWritingPdfDocument {
    private final List<PdfDocument.PageInfo> pages = new ArrayList<PdfDocument.PageInfo>();
    /** What was drawn on each page, by its number (the page picture the platform would write). */
    public static final java.util.Map<Integer, Bitmap> drawn = new java.util.HashMap<Integer, Bitmap>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        drawn.put(info.getPageNumber(), bitmap);
        Canvas canvas = new Canvas(bitmap);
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
