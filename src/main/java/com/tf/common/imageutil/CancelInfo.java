package com.tf.common.imageutil;

/**
 * Tells a long drawing whether it has been cancelled, so that it stops.
 */
public interface CancelInfo {

	boolean isCanceled();
}
