package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page renderer hands out one canvas per page and saves the page only with the canvas it gave. */
@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {

    /** Pages drawn on one reused canvas, as a screen buffer is. */
    static final class ReusedCanvasRenderer extends PageRenderer {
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
            assertTrue("page " + page + " starts unscaled", m.isIdentity());
            c.scale(2f, 2f);
            renderer.endPage(c);
        }
        assertEquals("[page0, page1]", renderer.saved.toString());
        assertEquals(1, renderer.canvas.getSaveCount());

        renderer.startPage2(100, 100);
        try {
            renderer.endPage(new Canvas());
            fail("another canvas than the page's");
        } catch (IllegalArgumentException expected) {
        }
        renderer.finish();
    }
}
