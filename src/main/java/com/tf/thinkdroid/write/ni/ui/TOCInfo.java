package com.tf.thinkdroid.write.ni.ui;

/**
 * The table of contents at the caret, as the engine fills it in.
 */
public class TOCInfo {
}
