package com.tf.thinkdroid.write.ni.ui;

/**
 * The character format at the caret or selection, as the engine fills it in. An attribute is 1
 * when the whole selection has it.
 */
public class FormatStatus {

	public int bold;
	public int italic;
	public int underline;
	/** The underline style. */
	public int underlineType;
	/** Not 0 when the underline has a color of its own. */
	public int underlineColorFlag;
	public int underlineColorValue;
	public int strike;
	/** 0 baseline, 1 superscript, 2 subscript. */
	public int vertAlign;
	public int allCaps;
	public int smallCaps;
	public int outline;
	public int shadow;
	public int emboss;
	public int imprint;
	/** 1 for right-to-left text. */
	public int bidi;
}
