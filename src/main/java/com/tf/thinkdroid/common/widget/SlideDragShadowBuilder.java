package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The shadow of a dragged slide: its picture at a size, held at its center.
 */
public class SlideDragShadowBuilder extends DrawableDragShadowBuilder {

	public SlideDragShadowBuilder(View view, Drawable drawable, int width, int height) {
		super(view, drawable, width, height);
	}
}
