package com.tf.thinkdroid.common.util.samsung.sidesync;

/**
 * A screen that tells SideSync which document it shows.
 */
public interface ISideSyncImpl {

	/** The path of the shown document's file; null when there is none. */
	String getSideSyncDocPath();

	/** The page (0-based) the user is on. */
	int getSideSyncFocusedPage();
}
