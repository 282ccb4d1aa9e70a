package com.tf.thinkdroid.common.helper;

/**
 * A document screen that hands its lifecycle to a helper made by {@link ActivityHelpers}.
 */
public interface ActivityHelperCallback {
}
