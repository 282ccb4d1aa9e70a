package com.lordedor.show.animation;

import android.graphics.Bitmap;

import com.tf.drawing.IShape;

/** The shape fill the background renderer holds: the shape it was painted for and its picture. */
public final class ShapeFillPainter {
    public IShape source;
    public Bitmap cache;
}
