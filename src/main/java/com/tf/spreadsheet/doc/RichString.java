package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * A text with formatting runs, as a chart's text records hold it, with its style and flags; a
 * sheet's shape holds its text as one too.
 */
public class RichString implements com.tf.drawing.IClientTextbox, Cloneable {

	private static final long serialVersionUID = 1L;


	public String text;
	public FormattingRun[] runs;
	/** The text record's flags (alignment, rotation...). */
	public short textStringFlags;
	private short style;

	/** As a shape's text: its alignment across (0 left, 1 center, 2 right, 3 justify) and down (0 top, 1 middle, 2 bottom). */
	private int horizontalAlignment;
	private int verticalAlignment;
	/** As a shape's text: its orientation (0 horizontal, 1 rotated 90 degrees, 2 rotated 270, 3 stacked). */
	public int orientation;
	/** As a shape's text: 0 by context, 1 left to right, 2 right to left. */
	public int textDirection;

	/** An empty text. */
	public RichString() {
		this("", null);
	}

	public RichString(String text, FormattingRun[] runs) {
		this.text = text;
		this.runs = runs;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short style) {
		this.style = style;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int alignment) {
		horizontalAlignment = alignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(int alignment) {
		verticalAlignment = alignment;
	}

	/** A copy with its own list of runs (the runs themselves do not change). */
	@Override
	public RichString clone() {
		try {
			RichString copy = (RichString) super.clone();
			copy.runs = runs == null ? null : runs.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
