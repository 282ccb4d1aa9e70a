/*
 * View that previews a pen: a white filled circle whose diameter is penSize pixels, centred in a
 * square maxSize view, with the size in points drawn over it by an XOR text paint. The code that
 * owns this view sets both fields; the view never changes them itself.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.view.View;

import com.tf.thinkdroid.common.app.DisplayInfo;

/**
 * A simple pen size preview
 */
final class PenSizePreview extends View {

    private final Paint circlePaint, textPaint;
    private final float textBaseline;

    /**
     * Side length in pixels used for both measured dimensions; it is package-private so code in
     * this package sets it.
     */
    int maxSize;
    /**
     * Pen width in pixels, drawn as the circle's diameter; setting it does not invalidate the
     * view.
     */
    int penSize;

    public PenSizePreview(final Context context) {
        super(context);

        final Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        circlePaint = p;

        final Paint t = new Paint(p);
        t.setColor(Color.BLACK);
        t.setTextSize(24);
        t.setTextAlign(Paint.Align.CENTER);
        t.setXfermode(new PixelXorXfermode(Color.WHITE));
        textPaint = t;

        // ascent() is negative, so this is half the ascent below the centre, and text drawn at cy
        // + textBaseline sits vertically centred on the circle.
        textBaseline = -0.5f * textPaint.ascent();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int viewWidth = getWidth(), viewHeight = getHeight();
        final float cx = viewWidth * 0.5f, cy = viewHeight * 0.5f;
        final int ps = this.penSize;
        // Pixels to points at 72 per inch over the display dpi, e.g. a 40 px pen at 160 dpi gives
        // 40 * 72 / 160 = 18.
        final String ptSize = (ps * 72 / DisplayInfo.dpi) + " " + "pt";
        // Radius is half the pen width, so the circle shows the stroke's full thickness.
        canvas.drawCircle(cx, cy, 0.5f * ps, circlePaint);
        canvas.drawText(ptSize, cx, cy + textBaseline, textPaint);
    }

    /**
     * Always a square of maxSize, whatever the parent asks, so maxSize must be set before
     * layout.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int viewSize = this.maxSize;
        setMeasuredDimension(viewSize, viewSize);
    }
}
