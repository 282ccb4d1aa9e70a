package com.tf.thinkdroid.spopup.v2;

/**
 * The states a popup tells its components about.
 */
public enum ComponentStates {
	/** The popup is fixed to the screen's edge. */
	DOCKED,
	/** The popup floats over the document. */
	UNDOCKED
}
