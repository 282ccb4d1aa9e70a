/*
 * Checks that PrintCanvas reports clips in the drawing's current coordinates after translate and
 * scale, that a REPLACE clip ignores the earlier clip, and that restoreToCount brings back the
 * full 600 by 800 page. The page canvas underneath must keep its own save count of 1.
 */
package com.tf.thinkdroid.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page drawing keeps its transform and clip on the print canvas, replaced clips included. */
@RunWith(RobolectricTestRunner.class)
public class PrintCanvasTest {

    @Test
    public void clipsFollowTheDrawingsTransformAndSaves() {
        Canvas page = new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888));
        PrintCanvas canvas = new PrintCanvas(new CanvasGraphics(page));
        Rect clip = new Rect();

        int saved = canvas.save();
        canvas.translate(100, 200);
        canvas.clipRect(0f, 0f, 300f, 400f, Region.Op.REPLACE);
        canvas.scale(2f, 2f);
        assertTrue(canvas.getClipBounds(clip));
        // The clip sits at device (100,200)-(400,600); undoing the translate and then the 2x scale
        // gives (0,0)-(150,200).
        assertEquals(new Rect(0, 0, 150, 200), clip);
        // Left edge 160 lies past the clip's right edge of 150.
        assertTrue(canvas.quickReject(160, 0, 170, 10));
        assertFalse(canvas.quickReject(140, 190, 170, 210));

        // a replaced clip takes no account of the earlier one
        canvas.clipRect(-100f, -100f, 500f, 500f, Region.Op.REPLACE);
        assertTrue(canvas.getClipBounds(clip));
        // The new clip maps to device (-100,0)-(1100,1200), is cut to the page (0,0)-(600,800),
        // and maps back to (-50,-100)-(250,300).
        assertEquals(new Rect(-50, -100, 250, 300), clip);

        canvas.restoreToCount(saved);
        assertEquals(1, canvas.getSaveCount());
        assertTrue(canvas.getClipBounds(clip));
        assertEquals(new Rect(0, 0, 600, 800), clip);
        canvas.drawRect(0, 0, 10, 10, new android.graphics.Paint());
        // The check comes after a draw, so any saves made while drawing are counted too.
        assertEquals("the page canvas keeps no drawing's state", 1, page.getSaveCount());
    }
}
