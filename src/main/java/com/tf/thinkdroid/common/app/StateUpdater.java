package com.tf.thinkdroid.common.app;

/**
 * Keeps a document screen's state (its action items) in step with the document; a screen whose
 * actions update themselves has none.
 */
public interface StateUpdater {
}
