/*
 * Fills a right triangle in the bottom right corner of its bounds, with its two legs along the
 * right and bottom edges. It is drawn with an anti-aliased paint of fixed colour, and the alpha
 * and colour filter given to the drawable are passed on to that paint.
 */
package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The small triangle in the bottom right corner of an item that opens more choices.
 */
public class ArrowBackground extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;

	public ArrowBackground(Context context) {
		paint.setColor(0xFF757575);
		// The legs are 6 dp in pixels, e.g. 12 px at density 2.
		size = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		Path path = new Path();
		path.moveTo(bounds.right, bounds.bottom - size);
		path.lineTo(bounds.right, bounds.bottom);
		path.lineTo(bounds.right - size, bounds.bottom);
		path.close();
		canvas.drawPath(path, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent, since only the corner triangle is painted and the rest of the bounds is
		// left see-through.
		return PixelFormat.TRANSLUCENT;
	}
}
