package com.tf.thinkdroid.write.ni.ui;

/**
 * The paragraph format at the caret or selection, as the engine fills it in.
 */
public class ParagraphFormatStatus {
}
