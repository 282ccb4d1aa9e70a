package com.tf.thinkdroid.drawing.view;

import android.graphics.Paint;

/**
 * Gives the paints the views draw with.
 */
public final class FillPainter {

    private static Paint sharedPaint;

    private FillPainter() {
    }

    /** A new anti-aliased paint. */
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        return paint;
    }

    /** A new paint with the default settings. */
    public static Paint newPaint() {
        return new Paint();
    }

    /** A paint shared by callers drawing on the UI thread. */
    public static Paint getPaint() {
        if (sharedPaint == null) {
            sharedPaint = createPaint();
        }
        return sharedPaint;
    }
}
