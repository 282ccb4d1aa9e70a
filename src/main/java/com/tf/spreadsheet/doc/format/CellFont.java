package com.tf.spreadsheet.doc.format;

/**
 * A font of cell text: name, size in points, style and color index.
 */
public class CellFont implements Cloneable {

	public String name = "Calibri";
	public double size = 11;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strikeout;
	/** 0 normal, 1 superscript, 2 subscript. */
	public byte script;
	/** The index of the color in the palette (8 = black ... 64 = automatic). */
	public int colorIndex = 64;

	/** The font's family as files keep it (0 not known, 1 roman, 2 swiss, 3 modern, 4 script, 5 decorative). */
	public byte family;

	public CellFont() {
	}

	/**
	 * A font by its attributes.
	 *
	 * @param underline 0 none, else single
	 * @param script 0 none, 1 superscript, 2 subscript
	 */
	public CellFont(String name, double size, byte family, boolean bold, boolean italic, byte underline,
			boolean strikeout, byte script) {
		this.name = name;
		this.size = size;
		this.family = family;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline != 0;
		this.strikeout = strikeout;
		this.script = script;
	}

	/** The text size in pixels of the font at a zoom (96 pixels an inch: 4/3 pixel a point). */
	public static float toTextSize(CellFont font, float zoom) {
		return (float) (font.size * 4 / 3 * zoom);
	}

	public String getName() {
		return name;
	}

	/** The size in whole points. */
	public short getSize() {
		return (short) Math.round(size);
	}

	/** 0 none, 1 single. */
	public int getUnderline() {
		return underline ? 1 : 0;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public boolean isSuperscript() {
		return script == 1;
	}

	public boolean isSubscript() {
		return script == 2;
	}

	@Override
	public CellFont clone() {
		try {
			return (CellFont) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CellFont)) {
			return false;
		}
		CellFont f = (CellFont) o;
		return f.name.equals(name) && f.size == size && f.bold == bold && f.italic == italic
				&& f.underline == underline && f.strikeout == strikeout && f.script == script
				&& f.colorIndex == colorIndex;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + (int) (size * 10) + (bold ? 1 : 0) + (italic ? 2 : 0) + colorIndex * 7;
	}
}
