package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

import java.awt.Rectangle;

/**
 * A shape laid out in pixels, ready to be drawn.
 */
public abstract class DrawableShape {

    protected final IShape model;
    protected Rectangle bounds = new Rectangle();

    protected DrawableShape(IShape model) {
        this.model = model;
    }

    public final IShape getModel() {
        return model;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    /** Where the shape is drawn; with children, the whole extent they take. */
    public Rectangle getBounds(boolean withChildren) {
        return new Rectangle(bounds);
    }

    /** Works out where the parts of the shape go in its bounds. */
    public void layout() {
    }

    /** Draws the shape at its bounds; org is its rectangle in model units, scale points per pixel. */
    public abstract void draw(Canvas canvas, Rect org, RectF rendererRect, float scale);
}
