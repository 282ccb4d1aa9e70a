package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;

/**
 * Draws one shape of the drawing model on a canvas.
 */
public interface ShapeRenderer extends ShapeDrawer {

    IShape getModel();

    /** The size of the shape in model units (twips), which its geometry is computed for. */
    void setSize(int width, int height);

    /** Draws the shape filling location. */
    void draw(Canvas canvas, Rect location);

    /** Draws the shape filling bounds, at the given opacity (0 to 1). */
    void draw(Canvas canvas, Rect bounds, float alpha);

    /** Draws the shape whose document bounds are org into the screen rectangle ratio. */
    void draw(Canvas canvas, Rect org, RectF ratio);
}
