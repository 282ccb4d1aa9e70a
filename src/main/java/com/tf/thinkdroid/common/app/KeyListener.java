package com.tf.thinkdroid.common.app;

import android.view.KeyEvent;

/**
 * Gets the key events of a document screen before the screen handles them.
 */
public interface KeyListener {

	/** @return true when the event was consumed */
	boolean dispatchKeyEvent(KeyEvent event);
}
