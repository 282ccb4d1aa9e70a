package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Draws a slide's background for the slide show, with the painters it uses. It draws no shape
 * itself: drawShapeBackground reports false and the caller hands the shape to the shape renderer.
 */
public final class SlideBackgroundRenderer {
    private final Context context;
    public Slide currentSlide;
    public Bitmap cache;
    public BackgroundFillPainter fillPainter = new BackgroundFillPainter();
    public ShapeFillPainter shapePainter = new ShapeFillPainter();

    public SlideBackgroundRenderer(Context context) {
        this.context = context;
    }

    /** Makes slide the one whose background is drawn. */
    public final void prepare(Slide slide) {
        currentSlide = slide;
        cache = null;
    }

    /** Fills the slide's area, at scale, with the slide's background. */
    public final void drawBackground(Canvas canvas, Slide slide, float scale) {
        if (slide == null) {
            return;
        }
        currentSlide = slide;
        Dimension size = slide.doc.getPageSetup().getSlideSize(1.0F);
        int count = canvas.save();
        canvas.scale(scale, scale);
        Rectangle bounds = new Rectangle(0, 0, Math.round(ShowUtils.dpToPx(size.width)), Math.round(ShowUtils.dpToPx(size.height)));
        canvas.clipRect(0, 0, bounds.width, bounds.height);
        IShape background = slide.getBackground();
        fillPainter.paint(canvas, background, bounds);
        canvas.restoreToCount(count);
    }

    public final boolean drawShapeBackground(Canvas canvas, IShape shape) {
        return false;
    }
}
