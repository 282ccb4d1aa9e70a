package com.tf.thinkdroid.write.ni.viewer;

/**
 * The actions an action event records.
 */
public enum CellAction {
	/** the screen orientation the document was last shown in */
	SET_SCREEN_ORIENTATION
}
