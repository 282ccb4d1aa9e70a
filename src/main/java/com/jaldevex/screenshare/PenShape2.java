/*
 * A stroke drawn as an Android path with its own color, width and mode, which update refuses to
 * change; copy and clone both return a deep duplicate with its own Path and point array.
 */
package com.jaldevex.screenshare;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

public final class PenShape2 extends AbstractShape {

    /**
     * DST_OUT clears whatever lies under the stroke, so mode 3 strokes act as an eraser.
     */
    static final Xfermode eraseMode;
    int color;
    Path path;
    short pointCount;
    short offsetY;
    short offsetX;
    short strokeWidth;
    int[] points;

    static {
        eraseMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    public final Shape2 copy() {
        return duplicate();
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    private PenShape2(int pointCount, int lineWidth, int mode) {
        super(lineWidth, mode);
        this.path = new Path();
        this.points = new int[pointCount];
    }

    private PenShape2 duplicate() {
        // The point array is sized to pointCount, so the copy holds only the used points, filled
        // below.
        final PenShape2 clone = new PenShape2(this.pointCount, this.size, this.mode);
        clone.closed = this.closed;
        clone.path.set(this.path);
        clone.pointCount = this.pointCount;
        clone.color = this.color;
        clone.strokeWidth = this.strokeWidth;
        clone.offsetX = this.offsetX;
        clone.offsetY = this.offsetY;
        System.arraycopy(this.points, 0, clone.points, 0, this.pointCount);
        return clone;
    }

    @Override
    public final void draw(Canvas canvas, Paint strokePaint) {
        // The paint is shared by all shapes, so width, color and transfer mode are set on every
        // draw; non-erase strokes reset the mode to null so an earlier erase does not carry over.
        strokePaint.setStrokeWidth((float) this.strokeWidth);
        strokePaint.setColor(this.color);
        strokePaint.setXfermode((this.mode != 3) ? null : eraseMode);

        canvas.drawPath(this.path, strokePaint);
    }

    @Override
    public final boolean update() {
        throw new RuntimeException("PenShape is immutable");
    }

    public final Path getPath() {
        return this.path;
    }

}
