package com.tf.thinkdroid.show.text;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Where layout items draw: the view's canvas and the paint the text is drawn with.
 */
public class TextCanvas {
    public final Canvas canvas;
    public final Paint paint;

    public TextCanvas(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
    }
}
