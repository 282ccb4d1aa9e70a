package com.tf.ni;

/**
 * The hyperlink at the caret or selection, as the native engine reports it.
 */
public class HyperlinkInfo {

	/** 0 no hyperlink, 1 a link to an address (web page, mail), 2 a link to a bookmark. */
	public int type;
	/** The address, or the bookmark name. */
	public String data;
	/** The text the link shows. */
	public String text;

	/** The selection holds this one link and nothing else. */
	public boolean single;
	/** The address can be followed. */
	public boolean valid;
	/** The shown text is more than plain text (fields, pictures), so it cannot be edited as text. */
	public boolean resultComplex;

	public boolean isSingle() {
		return single;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isResultComplex() {
		return resultComplex;
	}
}
