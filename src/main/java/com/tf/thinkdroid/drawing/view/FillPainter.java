package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;

import java.awt.Rectangle;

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

    /**
     * A new paint filling a box of width by height pixels (from 0, 0) with the fill of the
     * shape, or null when the fill paints nothing.
     */
    public static Paint createPaint(Canvas canvas, IShape shape, FillFormat fill, int width, int height, Object context) {
        return ShapePaintFactory.createFillPaint(canvas, shape, fill, width, height, context, createPaint(), null, null);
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

    /** The width in pixels, at least one, of a line width in EMUs drawn at zoom (1 = 96 dpi). */
    public static float getScaledLineWidth(int widthEmu, float zoom) {
        return ShapePaintFactory.getStrokeWidth(widthEmu / 12700.0 * 96 / 72, zoom);
    }

    /**
     * Fills bounds (pixels) with the fill of background (a slide's background shape). A gradient
     * shaded to the title (FillFormat.SHADE_TITLE) centres on titleBounds when titleDefined and
     * they are given, else on bounds; other fills cover bounds. An unfilled background paints
     * white.
     */
    public static void fillBackground(Canvas canvas, Rectangle bounds, IShape background, boolean titleDefined,
            Rectangle titleBounds) {
        FillFormat fill = background != null ? background.getFillFormat() : null;
        if (fill == null || !fill.isFilled()) {
            canvas.drawColor(0xFFFFFFFF);
            return;
        }
        Rectangle box = titleDefined && titleBounds != null && fill.getType() == FillFormat.SHADE_TITLE
                ? titleBounds : bounds;
        Path boxPath = new Path();
        boxPath.addRect(box.x, box.y, box.x + box.width, box.y + box.height, Path.Direction.CW);
        Paint paint = ShapePaintFactory.createFillPaint(canvas, background, fill, box.width, box.height, null,
                createPaint(), null, boxPath);
        if (paint != null) {
            canvas.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, paint);
        }
    }
}
