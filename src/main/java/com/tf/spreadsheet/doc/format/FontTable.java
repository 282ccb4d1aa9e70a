package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of a book; font 0 is the default font.
 */
public class FontTable {

	private final List<CellFont> fonts = new ArrayList<CellFont>();

	/** The font of a cell without one (the workbook's default font). */
	public static final CellFont DEFAULT = new CellFont();

	public FontTable() {
		fonts.add(new CellFont());
	}

	public CellFont get(int index) {
		return fonts.get(index >= 0 && index < fonts.size() ? index : 0);
	}

	public int indexOf(CellFont font) {
		return fonts.indexOf(font);
	}

	/** The index of a font like the one given, the font added when the table has none. */
	public int getFontIndex(CellFont font) {
		int i = indexOf(font);
		return i >= 0 ? i : add(font);
	}

	/** Adds a font; returns its index. */
	public int add(CellFont font) {
		fonts.add(font);
		return fonts.size() - 1;
	}

	/** Replaces the font at an index (files list font 0 too). */
	public void set(int index, CellFont font) {
		while (fonts.size() <= index) {
			fonts.add(new CellFont());
		}
		fonts.set(index, font);
	}

	public int size() {
		return fonts.size();
	}
}
