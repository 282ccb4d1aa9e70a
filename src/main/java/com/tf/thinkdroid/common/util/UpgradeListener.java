package com.tf.thinkdroid.common.util;

/**
 * Receives the user's choice in the upgrade dialog.
 */

public interface UpgradeListener {
	
	/**
	 * called after the market page was opened
	 */
	public void onConfirm();
	
	/**
	 * Called when the Cancel button is pressed or the dialog is cancelled.
	 */
	public void onCancel();
	
}
