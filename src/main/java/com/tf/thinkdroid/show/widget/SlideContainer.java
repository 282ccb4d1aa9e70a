package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the shown slide view; it knows whether the slide's change animation has
 * finished.
 */
public class SlideContainer extends FrameLayout {

	/** Set by the animation listener when the slide change animation ends. */
	public boolean animationFinished = true;

	public SlideContainer(Context context) {
		super(context);
	}

	public SlideContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
