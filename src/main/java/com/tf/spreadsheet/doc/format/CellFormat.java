package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

/**
 * A cell format (xf): the number format id, the font index, alignment, borders, fill and
 * protection.
 */
public class CellFormat implements Cloneable {

	/** The id of the number format (see {@link FormatTable}). */
	public int formatIndex;
	/** The index of the font in the book's font table. */
	public int fontIndex;
	/** 0 general, 1 left, 2 center, 3 right, 4 fill, 5 justify, 6 center across, 7 distributed. */
	public byte horizontalAlignment;
	/** 0 top, 1 center, 2 bottom, 3 justify, 4 distributed (the BIFF codes); bottom by default. */
	public byte verticalAlignment = 2;
	public boolean wrapText;
	public byte indent;
	public short rotation;
	public boolean shrinkToFit;
	public boolean mergeCells;

	/** Border line styles (0 none, 1 thin ...) and colors (palette indexes). */
	public byte topBorderStyle, bottomBorderStyle, leftBorderStyle, rightBorderStyle, diagonalBorderStyle;
	public int topBorderColor = 64, bottomBorderColor = 64, leftBorderColor = 64, rightBorderColor = 64,
			diagonalBorderColor = 64;
	/** 1 down, 2 up, 3 both. */
	public byte diagonalBorderType;

	/** Fill pattern (0 none, 1 solid ...), its foreground and background colors. */
	public byte fillPattern;
	public int foregroundColor = 64;
	public int backgroundColor = 65;

	public boolean locked = true;
	public boolean hidden;
	public boolean quotePrefix;
	/** 0 by context, 131072 left to right, Integer.MIN_VALUE right to left. */
	public int readingOrder;
	public boolean pivotButton;

	/** Bits of {@link #getAttributes()}. */
	public static final int ATTR_QUOTE_PREFIX = 0x80000, ATTR_ALIGN_RIGHT = 0x800000, ATTR_MERGE = 0x1000000;

	public CellFormat() {
	}

	public CellFormat(int formatIndex, int fontIndex) {
		this.formatIndex = formatIndex;
		this.fontIndex = fontIndex;
	}

	/** A format with every attribute, as the BIFF XF record gives them. */
	public CellFormat(short formatIndex, short fontIndex, byte hAlign, byte vAlign, boolean wrap, byte indent,
			short rotation, boolean shrinkToFit, boolean mergeCells, byte topStyle, int topColor, byte bottomStyle,
			int bottomColor, byte leftStyle, int leftColor, byte rightStyle, int rightColor, byte diagonalStyle,
			int diagonalColor, byte diagonalType, int backgroundColor, byte fillPattern, int foregroundColor,
			boolean locked, boolean hidden, boolean wrapText, int readingOrder) {
		this.formatIndex = formatIndex & 0xffff;
		this.fontIndex = fontIndex;
		this.horizontalAlignment = hAlign;
		this.verticalAlignment = vAlign;
		this.wrapText = wrap || wrapText;
		this.indent = indent;
		this.rotation = rotation;
		this.shrinkToFit = shrinkToFit;
		this.mergeCells = mergeCells;
		this.topBorderStyle = topStyle;
		this.topBorderColor = topColor;
		this.bottomBorderStyle = bottomStyle;
		this.bottomBorderColor = bottomColor;
		this.leftBorderStyle = leftStyle;
		this.leftBorderColor = leftColor;
		this.rightBorderStyle = rightStyle;
		this.rightBorderColor = rightColor;
		this.diagonalBorderStyle = diagonalStyle;
		this.diagonalBorderColor = diagonalColor;
		this.diagonalBorderType = diagonalType;
		this.backgroundColor = backgroundColor;
		this.fillPattern = fillPattern;
		this.foregroundColor = foregroundColor;
		this.locked = locked;
		this.hidden = hidden;
		this.readingOrder = readingOrder;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isQuotePrefix() {
		return quotePrefix;
	}

	public boolean isWrapText() {
		return wrapText;
	}

	public short getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public short getVerticalAlignment() {
		return verticalAlignment;
	}

	public short getRotation() {
		return rotation;
	}

	/** The cell's text prefix, right alignment and merging as one word of {@code ATTR_} bits. */
	public int getAttributes() {
		return (quotePrefix ? ATTR_QUOTE_PREFIX : 0) | (horizontalAlignment == 3 ? ATTR_ALIGN_RIGHT : 0)
				| (mergeCells ? ATTR_MERGE : 0);
	}

	/** Turns the {@code ATTR_} bits of {@code off} off, then those of {@code on} on. */
	public void setAttributes(int on, int off) {
		int a = (getAttributes() & ~off) | on;
		quotePrefix = (a & ATTR_QUOTE_PREFIX) != 0;
		if ((off & ATTR_ALIGN_RIGHT) != 0 && horizontalAlignment == 3) {
			horizontalAlignment = 0;
		}
		if ((on & ATTR_ALIGN_RIGHT) != 0) {
			horizontalAlignment = 3;
		}
		mergeCells = (a & ATTR_MERGE) != 0;
	}

	public int getIndent() {
		return indent;
	}

	public boolean isShrinkToFit() {
		return shrinkToFit;
	}

	public boolean isMergeCells() {
		return mergeCells;
	}

	public int getReadingOrder() {
		return readingOrder;
	}

	/**
	 * The attributes of the format that differ from a plain format's, as typed properties (see
	 * {@link FormatProperty}): what a differential format of the file (DXFN) holds.
	 */
	public java.util.Iterator<FormatProperty> getProperties() {
		java.util.List<FormatProperty> p = new java.util.ArrayList<FormatProperty>();
		CellFormat plain = new CellFormat();
		if (fillPattern != plain.fillPattern) {
			p.add(new IntProperty(0, fillPattern));
		}
		if (foregroundColor != plain.foregroundColor) {
			p.add(new ColorProperty(1, ColorInfo.indexed(foregroundColor)));
		}
		if (backgroundColor != plain.backgroundColor) {
			p.add(new ColorProperty(2, ColorInfo.indexed(backgroundColor)));
		}
		byte[] styles = {topBorderStyle, bottomBorderStyle, leftBorderStyle, rightBorderStyle, diagonalBorderStyle};
		int[] colors = {topBorderColor, bottomBorderColor, leftBorderColor, rightBorderColor, diagonalBorderColor};
		for (int i = 0; i < styles.length; i++) {
			if (styles[i] != 0) {
				p.add(new BorderProperty(6 + i, styles[i], ColorInfo.indexed(colors[i])));
			}
		}
		if ((diagonalBorderType & 2) != 0) {
			p.add(new IntProperty(13, 1));
		}
		if ((diagonalBorderType & 1) != 0) {
			p.add(new IntProperty(14, 1));
		}
		if (horizontalAlignment != plain.horizontalAlignment) {
			p.add(new IntProperty(15, horizontalAlignment));
		}
		if (verticalAlignment != plain.verticalAlignment) {
			p.add(new IntProperty(16, verticalAlignment));
		}
		if (rotation != plain.rotation) {
			p.add(new IntProperty(17, rotation));
		}
		if (indent != plain.indent) {
			p.add(new ShortProperty(18, indent));
		}
		if (readingOrder != plain.readingOrder) {
			p.add(new IntProperty(19, readingOrder == Integer.MIN_VALUE ? 2 : 1));
		}
		if (wrapText) {
			p.add(new IntProperty(20, 1));
		}
		if (shrinkToFit) {
			p.add(new IntProperty(22, 1));
		}
		if (mergeCells) {
			p.add(new IntProperty(23, 1));
		}
		if (formatIndex != plain.formatIndex) {
			p.add(new ShortProperty(41, (short) formatIndex));
		}
		if (locked != plain.locked) {
			p.add(new IntProperty(43, locked ? 1 : 0));
		}
		if (hidden) {
			p.add(new IntProperty(44, 1));
		}
		return p.iterator();
	}

	@Override
	public CellFormat clone() {
		try {
			return (CellFormat) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CellFormat)) {
			return false;
		}
		CellFormat f = (CellFormat) o;
		return f.formatIndex == formatIndex && f.fontIndex == fontIndex
				&& f.horizontalAlignment == horizontalAlignment && f.verticalAlignment == verticalAlignment
				&& f.wrapText == wrapText && f.indent == indent && f.rotation == rotation
				&& f.fillPattern == fillPattern && f.foregroundColor == foregroundColor
				&& f.backgroundColor == backgroundColor && f.topBorderStyle == topBorderStyle
				&& f.bottomBorderStyle == bottomBorderStyle && f.leftBorderStyle == leftBorderStyle
				&& f.rightBorderStyle == rightBorderStyle && f.locked == locked && f.hidden == hidden
				&& f.topBorderColor == topBorderColor && f.bottomBorderColor == bottomBorderColor
				&& f.leftBorderColor == leftBorderColor && f.rightBorderColor == rightBorderColor
				&& f.diagonalBorderStyle == diagonalBorderStyle && f.diagonalBorderColor == diagonalBorderColor
				&& f.diagonalBorderType == diagonalBorderType && f.quotePrefix == quotePrefix
				&& f.pivotButton == pivotButton && f.mergeCells == mergeCells
				&& f.shrinkToFit == shrinkToFit && f.readingOrder == readingOrder;
	}

	@Override
	public int hashCode() {
		return formatIndex * 31 + fontIndex;
	}
}
