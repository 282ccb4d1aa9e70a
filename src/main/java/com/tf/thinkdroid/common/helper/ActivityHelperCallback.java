package com.tf.thinkdroid.common.helper;

/**
 * A document screen that hands its lifecycle to a helper made by {@link ActivityHelpers}; the
 * helper's sharing add-on (S Beam) asks it for its document's files.
 */
public interface ActivityHelperCallback extends SbeamCallback {
}
