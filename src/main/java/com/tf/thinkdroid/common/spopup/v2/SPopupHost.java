package com.tf.thinkdroid.common.spopup.v2;

/**
 * A document screen with formatting popups.
 */
public interface SPopupHost {

	SPopupManagerV2 getSPopupManagerV2();
}
