package com.tf.thinkdroid.write.ni.ui;

/**
 * The format of the selected table cells, as the engine fills it in.
 */
public class CellFormatStatus {
}
