package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The PDF viewer, started with a file as another app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A PDF of pages, each with its lines of text and a blue box. */
    private File pdf(String name, String[]... pages) throws Exception {
        File file = folder.newFile(name);
        PDDocument doc = new PDDocument();
        for (String[] lines : pages) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.setNonStrokingColor(0f, 0f, 1f);
                cs.addRect(60, 100, 300, 200);
                cs.fill();
                cs.setNonStrokingColor(0f, 0f, 0f);
                for (int i = 0; i < lines.length; i++) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(60, 700 - i * 40);
                    cs.showText(lines[i]);
                    cs.endText();
                }
            }
        }
        doc.save(file);
        doc.close();
        return file;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private UnifiedRenderScreen open(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        UnifiedRenderScreen screen = Robolectric.buildActivity(UnifiedRenderScreen.class, intent).setup().get();
        waitFor(() -> screen.renderView.getRenderState().documentOpen);
        return screen;
    }

    private static Bitmap draw(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if ((bitmap.getPixel(x, y) & 0xffffff) == (color & 0xffffff))
                    n++;
        return n;
    }

    @Test
    public void opensAPdfHandedOverAndShowsItsFirstPage() throws Exception {
        UnifiedRenderScreen screen = open(pdf("report.pdf", new String[] { "Annual report" }, new String[] { "Second page" }, new String[] { "Third" }));
        RenderView view = screen.renderView;
        assertEquals(3, view.getNumPages());
        assertEquals(1, view.getPageNum());
        waitFor(() -> count(draw(view), 0x0000ff) > 100);
        assertTrue("the page's blue box is drawn", count(draw(view), 0x0000ff) > 100);
    }
}
