package com.tf.thinkdroid.write.ni.ui;

/**
 * The page setup at the caret, as the engine fills it in.
 */
public class PageInfo {

	public boolean portrait;
}
