package com.tf.thinkdroid.show;

import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.TextAttributes;

/**
 * The text formatting of a range of a shape's text, as the text popup shows it: a value the whole
 * range shares, or the mixed marker (-1 for numbers and flags, "-" for names and sizes,
 * Integer.MAX_VALUE for the colour). The style bits (1 bold, 2 italic, 4 underline, 8 strike) are
 * those every run has.
 */
public final class TextRange {

	public static final int BOLD = 1;

	public static final int ITALIC = 2;

	public static final int UNDERLINE = 4;

	public static final int STRIKEOUT = 8;

	/** The style bits every run of the range has. */
	public int style = BOLD | ITALIC | UNDERLINE | STRIKEOUT;

	/** The smallest font size of the range. */
	public float sizeValue = -1f;

	public String fontName;

	/** The highest paragraph level of the range (0 to 8). */
	public int indentLevel = 0;

	public int bulletType = -2;

	public int bulletSubtype = -2;

	public int bulletChar = -2;

	public int bulletFont = -2;

	/** The paragraphs' alignment (0 left, 1 centre, 2 right, 3 justify). */
	public int alignment = -2;

	private boolean mixedSize = false;

	private Integer color;

	private boolean bulletOn = true;

	/** The formatting of the document's text from start to end (exclusive). */
	public TextRange(DefaultStyledDocument doc, int start, int end) {
		int length = doc.getLength();
		int to = Math.min(Math.max(end, start + 1), Math.max(length, 1));
		int offset = Math.max(start, 0);
		do {
			Element run = doc.getCharacterElement(offset);
			addRun(run.getAttributes());
			int next = run.getEndOffset();
			offset = next > offset ? next : offset + 1;
		} while (offset < to);
		offset = Math.max(start, 0);
		do {
			Element paragraph = doc.getParagraphElement(offset);
			addParagraph(paragraph.getAttributes());
			int next = paragraph.getEndOffset();
			offset = next > offset ? next : offset + 1;
		} while (offset < to);
	}

	private void addRun(AttributeSet a) {
		int runStyle = (TextAttributes.isBold(a) ? BOLD : 0) | (TextAttributes.isItalic(a) ? ITALIC : 0)
				| (TextAttributes.isUnderline(a) ? UNDERLINE : 0) | (TextAttributes.isStrike(a) ? STRIKEOUT : 0);
		style &= runStyle;
		float size = TextAttributes.getFontSize(a);
		if (sizeValue != -1f && size != sizeValue) {
			mixedSize = true;
		}
		sizeValue = sizeValue == -1f ? size : Math.min(sizeValue, size);
		String name = TextAttributes.getFontName(a);
		if (fontName == null) {
			fontName = name;
		} else if (!fontName.equals(name)) {
			fontName = "-";
		}
		Integer runColor = TextAttributes.getColor(a);
		int rgb = runColor == null ? 0 : runColor.intValue();
		if (color == null) {
			color = Integer.valueOf(rgb);
		} else if (color.intValue() != rgb) {
			color = Integer.valueOf(Integer.MAX_VALUE);
		}
	}

	private void addParagraph(AttributeSet a) {
		bulletOn &= AttributeSetUtils.isBulletOn(a);
		indentLevel = Math.max(indentLevel, TextAttributes.getLevel(a));
		bulletType = merge(bulletType, TextAttributes.getBulletType(a));
		bulletChar = merge(bulletChar, AttributeSetUtils.getBulletChar(a));
		bulletSubtype = merge(bulletSubtype, intOf(a.getAttribute(TextAttributes.BULLET_SUBTYPE)));
		bulletFont = merge(bulletFont, intOf(a.getAttribute(TextAttributes.BULLET_FONT_INDEX)));
		alignment = merge(alignment, TextAttributes.getAlignment(a));
	}

	private static int intOf(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** -2: nothing seen yet; -1: mixed. */
	private static int merge(int current, int value) {
		if (current == -2) {
			return value;
		}
		return current == value ? current : -1;
	}

	public final boolean isBold() {
		return (style & BOLD) != 0;
	}

	public final boolean isItalic() {
		return (style & ITALIC) != 0;
	}

	public final boolean isUnderline() {
		return (style & UNDERLINE) != 0;
	}

	public final boolean isStrikeout() {
		return (style & STRIKEOUT) != 0;
	}

	public final boolean isBulletOn() {
		return bulletOn;
	}

	/** The size rounded to whole points, or "-" when the runs differ. */
	public final String getFontSize() {
		return mixedSize ? "-" : String.valueOf(Math.round(sizeValue));
	}

	/** The colour (RGB) the runs share, or Integer.MAX_VALUE when they differ. */
	public final Integer getColor() {
		return color == null ? Integer.valueOf(0) : color;
	}
}
