package com.tf.thinkdroid.calc.edit.view;

/**
 * Told when the editor's book view changes its size.
 */
public interface SizeChangeListener {

	void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
