/*
 * Checks PageRenderer's page lifecycle through a subclass whose createPageCanvas returns one
 * shared canvas and whose savePage only records a name. It also checks PdfPageRenderer's merged
 * export when a page file cannot be read. Both pages are scaled before endPage, and the recorded
 * names and final save count show whether that scale reaches savePage or outlives its page. Ending
 * a page with a canvas the renderer did not hand out must throw IllegalArgumentException, and a
 * failed merge must throw IOException and leave no file.
 */
package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.tf.thinkdroid.common.action.PageWritingPdfDocument;
import com.tf.thinkdroid.print.pdf.PdfPageRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A page renderer hands out one canvas per page and saves the page only with the canvas it gave. */
@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {

    /** Pages drawn on one reused canvas, as a screen buffer is. */
    static final class ReusedCanvasRenderer extends PageRenderer {
        /**
         * Returned for every page, so a transform or save left by one page would show on the next.
         */
        final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        final List<String> saved = new ArrayList<String>();

        ReusedCanvasRenderer() {
            super("page");
        }

        @Override
        protected byte getPageType() {
            return 1;
        }

        @Override
        protected Canvas createPageCanvas(int width, int height) {
            return canvas;
        }

        @Override
        protected void savePage(Canvas c) {
            Matrix m = new Matrix();
            c.getMatrix(m);
            // The index is the count already saved, giving page0 then page1; the suffix marks a
            // canvas that still has a non-identity matrix when saved.
            saved.add(namePrefix + saved.size() + (m.isIdentity() ? "" : " scaled"));
        }

        @Override
        protected void closeDocument() {
        }
    }

    @Test
    public void eachPageStartsFromTheCanvasAsItWas() {
        ReusedCanvasRenderer renderer = new ReusedCanvasRenderer();
        for (int page = 0; page < 2; page++) {
            Canvas c = renderer.startPage2(100, 100);
            Matrix m = new Matrix();
            c.getMatrix(m);
            // On the second pass this proves the 2x scale applied to page 0 was undone.
            assertTrue("page " + page + " starts unscaled", m.isIdentity());
            c.scale(2f, 2f);
            renderer.endPage(c);
        }
        assertEquals("[page0, page1]", renderer.saved.toString());
        // A fresh canvas has save count 1, so every save the renderer made was matched by a
        // restore.
        assertEquals(1, renderer.canvas.getSaveCount());

        renderer.startPage2(100, 100);
        try {
            renderer.endPage(new Canvas());
            fail("another canvas than the page's");
        } catch (IllegalArgumentException expected) {
        }
        // The third page stays open after its rejected endPage; finish still runs, and
        // closeDocument does nothing here.
        renderer.finish();
    }

    @Test
    @Config(shadows = PageWritingPdfDocument.class)
    public void aMergeThePdfLibraryFailsWritesNoFileAndSaysSo() throws Exception {
        PdfPageRenderer renderer = new PdfPageRenderer("merge");
        renderer.endPage(renderer.startPage2(100, 100));
        renderer.finish();
        // the page as the library cannot read it
        File page = new File((File) ReflectionHelpers.getField(renderer, "outputDir"), "1.pdf");
        Files.write(page.toPath(), "%PDF-1.4\nno objects here\n".getBytes(StandardCharsets.ISO_8859_1));
        File merged = new File(page.getParentFile().getParentFile(), "merged-export.pdf");
        try {
            renderer.writeMergedPdf(merged.getPath());
            fail("the merge failed, yet the export ends as written");
        } catch (IOException expected) {
        }
        // The failed merge must leave no partial file behind.
        assertFalse(merged.exists());
    }
}
