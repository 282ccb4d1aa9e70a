/*
 * Draws a comment's frame as a rounded rectangle filled with one color and outlined with another.
 * setBounds rebuilds the cached path whenever the bounds change, and draw paints that path twice,
 * fill and then stroke. The colors and bounds must therefore be set before drawing; until
 * setBounds runs the path is empty and nothing appears.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class CommentFrameDrawable extends Drawable {
    private int strokeColor;
    private int fillColor;
    
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * Both sizes are read once, at construction, so CommentDimens.resources must already be set
     * when this drawable is created.
     */
    private final float strokeWidth = CommentDimens.resources.getDimension(R.dimen.show_comment_frame_stroke_width);
    private final float cornerRadius = CommentDimens.resources.getDimension(R.dimen.show_comment_frame_corner_radius);

    final void setStrokeColor(int color) {
        strokeColor = color;
    }
    
    final void setFillColor(int color) {
        fillColor = color;
    }
    
    /*
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    @Override
    public final void draw(Canvas canvas) {
        Path path = this.path;
        Paint paint = this.paint;

        // The paint's settings are saved here and restored at the end, so draw leaves color, style
        // and width as it found them.
        int prevColor = paint.getColor();
        Paint.Style prevStyle = paint.getStyle();
        float prevWidth = paint.getStrokeWidth();

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        
        paint.setColor(prevColor);
        paint.setStyle(prevStyle);
        paint.setStrokeWidth(prevWidth);
    }

    /*
     * @see android.graphics.drawable.Drawable#getOpacity()
     */
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /*
     * @see android.graphics.drawable.Drawable#setAlpha(int)
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    /*
     * @see android.graphics.drawable.Drawable#setBounds(int, int, int, int)
     */
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        Path path = this.path;
        path.reset();
        RectF bounds = new RectF(copyBounds());
        // Insetting by half the stroke keeps the whole outline inside the bounds: with a stroke of
        // 2 and bounds 0..100, the path runs 1..99 and the stroke covers 0..100.
        bounds.left += strokeWidth / 2;
        bounds.right -= strokeWidth / 2;
        bounds.top += strokeWidth / 2;
        bounds.bottom -= strokeWidth / 2;
        
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    /*
     * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {
    }
}
