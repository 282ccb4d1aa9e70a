package com.tf.thinkdroid.common.app;

/**
 * A screen that shows a document of one of the program's viewers (word processor, PDF, HWP,
 * chart grid): the launcher and the shared helpers tell the viewers by it.
 */
public interface ViewerHost {

	/** Told after the screen entered (true) or left (false) its full screen mode. */
	void onModeChanged(boolean fullScreen);
}
