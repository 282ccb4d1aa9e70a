package com.tf.thinkdroid.common.spopup.v2;

/**
 * The formatting popups of a document screen.
 */
public interface SPopupManagerV2 {

	/** Whether the popup is opened to its full size. */
	boolean isExpanded();
}
