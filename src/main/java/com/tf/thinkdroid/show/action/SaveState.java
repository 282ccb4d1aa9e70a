package com.tf.thinkdroid.show.action;

/**
 * What the last save left to do on the open document.
 */
final class SaveState {

	/**
	 * True when the document must be read again from the saved file after the save (the save
	 * changed what the open document holds); false keeps the document and reopens its source.
	 */
	static boolean reloadRequired;

	private SaveState() {
	}
}
