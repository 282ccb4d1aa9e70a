package com.tf.thinkdroid.calcchart;

/**
 * Told around the editing or inserting of a chart of a host document.
 */
public interface ChartEditListener extends ChartActionCallback {
}
