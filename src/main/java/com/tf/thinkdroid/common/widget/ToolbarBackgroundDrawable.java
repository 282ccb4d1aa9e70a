/*
 * Paints the format tool bar's background: draw fills the bounds with one paint, then lays a
 * one-pixel strip of a second paint along the bottom edge. The constructor takes both colours from
 * resources, and alpha and colour filter changes go to both paints alike.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background of the format tool bar: its colour, with a separator line along its bottom edge.
 */
public class ToolbarBackgroundDrawable extends Drawable {

	private final Paint fill = new Paint();
	private final Paint line = new Paint();

	public ToolbarBackgroundDrawable(FinderToolbar toolbar, Context context) {
		fill.setColor(context.getResources().getColor(R.color.format_toolbar_background));
		line.setColor(context.getResources().getColor(R.color.format_toolbar_separator));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.drawRect(bounds, fill);
		// The strip runs from bounds.bottom - 1 to bounds.bottom, so bounds 48 pixels high get it
		// on row 47, over the fill.
		canvas.drawRect(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom, line);
	}

	@Override
	public void setAlpha(int alpha) {
		fill.setAlpha(alpha);
		line.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fill.setColorFilter(colorFilter);
		line.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
