package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.drawing.IShape;
import com.tf.drawing.RectBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.drawing.view.PlainShapeRenderer;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Rectangle;

/**
 * Draws a slide's shape for the slide show, at its place on the slide in pixels (the canvas is
 * already scaled to the show's size). Hidden shapes and shapes with no rectangle are skipped.
 */
public final class ShapeRenderer {
    private final Context context;

    public ShapeRenderer(Context context) {
        this.context = context;
    }

    public final void drawShape(Canvas canvas, Slide slide, IShape shape, Object extra) {
        if (shape == null || shape.isHidden()) {
            return;
        }
        ShapeBounds bounds = shape.getBounds();
        if (!(bounds instanceof RectBounds)) {
            return;
        }
        Rectangle r = ((RectBounds) bounds).getRectangle(shape);
        Rect location = new Rect(Math.round(ShowUtils.dpToPx(r.x)), Math.round(ShowUtils.dpToPx(r.y)),
                Math.round(ShowUtils.dpToPx(r.x + r.width)), Math.round(ShowUtils.dpToPx(r.y + r.height)));
        new PlainShapeRenderer(shape).draw(canvas, location);
    }
}
