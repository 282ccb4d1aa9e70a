package com.tf.thinkdroid.common.spopup;

/**
 * A popup view that runs its action itself once the user has made the choice in it.
 */
public interface PerformableView {

	void performAction();
}
