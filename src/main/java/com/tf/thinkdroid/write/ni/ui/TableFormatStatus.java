package com.tf.thinkdroid.write.ni.ui;

/**
 * The format of the selected table, as the engine fills it in.
 */
public class TableFormatStatus {
}
