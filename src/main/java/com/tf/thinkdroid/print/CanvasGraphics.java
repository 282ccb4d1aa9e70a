package com.tf.thinkdroid.print;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.List;

/**
 * <code>CanvasGraphics</code> is the page canvas of a print job seen as a graphics target. Each
 * drawing call of a {@link PrintCanvas} is made between {@link #begin(Matrix, List)} and
 * {@link #end()}, which put the caller's transform and clip on the page canvas and take them off
 * again, so the page canvas never holds clip operations it cannot take (such as a replaced clip).
 */
public class CanvasGraphics {
    private final Canvas canvas;

    public CanvasGraphics(Canvas canvas) {
        this.canvas = canvas;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    public final int getWidth() {
        return canvas.getWidth();
    }

    public final int getHeight() {
        return canvas.getHeight();
    }

    /**
     * Sets the clip (paths in page coordinates, each kept inside or cut out) and the transform for
     * one drawing call and returns the canvas to draw on.
     */
    final Canvas begin(Matrix matrix, List<PrintCanvas.Clip> clips) {
        canvas.save();
        for (PrintCanvas.Clip clip : clips) {
            if (clip.out) {
                canvas.clipOutPath(clip.path);
            } else {
                canvas.clipPath(clip.path);
            }
        }
        canvas.concat(matrix);
        return canvas;
    }

    final void end() {
        canvas.restore();
    }

    static Path pathOf(float left, float top, float right, float bottom, Matrix matrix) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        path.transform(matrix);
        return path;
    }
}
