package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The shadow of a drag: a picture of the dragged thing at a size, held at its center.
 */
public class DrawableDragShadowBuilder extends View.DragShadowBuilder {

	private final Drawable drawable;
	private final int width;
	private final int height;

	public DrawableDragShadowBuilder(View view, Drawable drawable, int width, int height) {
		super(view);
		this.drawable = drawable;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onProvideShadowMetrics(Point size, Point touch) {
		size.set(width, height);
		touch.set(width / 2, height / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
	}
}
