package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

/**
 * A single shape drawn with the plain renderer.
 */
public class BasicDrawableShape extends DrawableShape {

    private final PlainShapeRenderer renderer;

    public BasicDrawableShape(IShape model) {
        super(model);
        this.renderer = new PlainShapeRenderer(model);
    }

    /** Draws the shape into bounds moved by (left, top), at the given opacity. */
    public void drawShape(Canvas canvas, Rect bounds, float left, float top, float alpha) {
        renderer.drawRotated(canvas, bounds, left, top, alpha);
    }

    public void draw(Canvas canvas, Rect org, RectF rendererRect, float scale) {
        Rect r = new Rect(Math.round(rendererRect.left), Math.round(rendererRect.top),
                Math.round(rendererRect.right), Math.round(rendererRect.bottom));
        renderer.draw(canvas, r, 1f);
    }
}
