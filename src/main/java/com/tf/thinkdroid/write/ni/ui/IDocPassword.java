package com.tf.thinkdroid.write.ni.ui;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Asks the user for the password of an encrypted document.
 */
public interface IDocPassword {

	/**
	 * Asks and waits for the answer (not on the UI thread).
	 * @param path the document's path
	 * @param retry a password given before was wrong
	 * @return the password, or null if the user cancelled
	 */
	String getPassword(String path, boolean retry);

	/**
	 * Asks without waiting; the answer goes to the activity's handleOpenPasswordDocument.
	 */
	void getPassword(String path, boolean retry, AbstractWriteActivity activity);
}
