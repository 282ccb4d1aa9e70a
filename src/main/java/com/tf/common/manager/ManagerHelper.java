package com.tf.common.manager;

/**
 * What the platform tells the document managers: the user's name, the application's name.
 */
public interface ManagerHelper {

	/** The name the user goes by as a document's author, or null. */
	String getUserName();

	/** The application's name as written into documents, or null. */
	String getApplicationName();
}
