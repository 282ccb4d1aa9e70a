package com.tf.thinkdroid.write.ni.ui;

/**
 * A comment (memo) of the document, as the engine fills it in.
 */
public class CommentInfo {

	/** The comment's text. */
	public String data;
	/** The author's initials. */
	public String initial;
	/** The comment's index in the document, from 0. */
	public int index;
	/** The number of comments in the document. */
	public int total;
}
