package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelInfo;

/**
 * Something that draws a shape into a rectangle of a canvas: the shape renderers, and the drawers
 * of charts and tables that stand in shapes.
 */
public interface ShapeDrawer {

    /** Draws the shape whose document bounds are org into the screen rectangle ratio. */
    void draw(Canvas canvas, Rect org, RectF ratio);

    /** Draws the shape filling bounds, at the given opacity (0 to 1) or zoom. */
    void draw(Canvas canvas, Rect bounds, float alpha);

    /** Tells the drawer where to ask whether a long drawing was cancelled; drawers that are quick ignore it. */
    default void setCancelInfo(CancelInfo cancelInfo) {
    }
}
