package com.tf.thinkdroid.show.widget.adapter;

import java.util.EventListener;

/**
 * Told when the drawing of a slide changes.
 */
public interface DrawableChangeListener extends EventListener {

	void onDrawableChanged(DrawableChangeEvent event);
}
