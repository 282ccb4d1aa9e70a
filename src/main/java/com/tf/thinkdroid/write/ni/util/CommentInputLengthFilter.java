package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.text.InputFilter;

/**
 * Keeps a comment (memo) within the length a comment of the document can hold.
 */
public class CommentInputLengthFilter extends InputFilter.LengthFilter {

	/** the most characters a comment holds */
	public static final int MAX_LENGTH = 1024;

	public CommentInputLengthFilter(Context context) {
		super(MAX_LENGTH);
	}
}
