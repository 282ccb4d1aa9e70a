package com.tf.thinkdroid.write.ni.ui;

/**
 * Keeps the enabled and checked states of the screen's actions in step with the document.
 */
public interface IWriteStatusManager {

	/** Reads the state the action (menu item) depends on from the document and shows it. */
	void updateUIStatus(int actionId);
}
