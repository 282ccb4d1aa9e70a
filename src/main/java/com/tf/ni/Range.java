package com.tf.ni;

/**
 * A text range of a document, as the native engine reports it: the start and end offsets, and
 * whether the engine found a range at all.
 */
public class Range {

	public int mStart;
	public int mEnd;
	public boolean mValid;
}
