package com.tf.thinkdroid.spopup.v2;

/**
 * Told when a popup is shown, hidden, fixed to the screen's edge (docked) or set floating; the
 * event source says what caused it.
 */
public interface OnPopupListener extends ItemListener {

	void onPopupShown(int eventSource);

	void onPopupHidden(int eventSource);

	void onPopupDocked(int eventSource);

	void onPopupUndocked(int eventSource);
}
