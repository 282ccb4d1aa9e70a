package com.tf.thinkdroid.write.ni.action;

/**
 * A screen that shows the S-popup in place of the soft keyboard: it tells whether the keyboard is
 * showing and whether it was closed to open the popup.
 */
public interface IKeyboardStatusSPopup {

	boolean getShowingKeyboard();

	boolean getKeyboardIsClosedOpenSpopup();

	void setKeyboardIsClosedOpenSpopup(boolean closedOpenSpopup);
}
