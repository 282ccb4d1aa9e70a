package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the formats of the cells a selection covers, as the formatting buttons show them: for each
 * font attribute whether all the cells have it (1), none (0) or some (2), and the format they
 * share. It reads the active sheet's selection of its document ({@link #reset()}) or a given one
 * ({@link #moveTo}).
 */
public class CalcCellCursor {

	/** None of the cells has the attribute. */
	public static final int OFF = 0;
	/** All of them have it. */
	public static final int ON = 1;
	/** Some have it. */
	public static final int MIXED = 2;

	private final CalcDocument document;
	private CalcSheet sheet;
	private CellRange2 selection;

	/** The format indexes of the cells covered (cells without one have the default, 0). */
	private final Set<Integer> formats = new LinkedHashSet<Integer>();

	public CalcCellCursor(CalcDocument document) {
		this.document = document;
	}

	/** Reads the active sheet's selection. */
	public void reset() {
		sheet = document.getActiveSheet();
		moveTo(sheet == null ? null : sheet.getSelection());
	}

	/** Reads a selection of the active sheet. */
	public void moveTo(CellRange2 selection) {
		if (sheet != document.getActiveSheet()) {
			sheet = document.getActiveSheet();
		}
		this.selection = selection;
		formats.clear();
		if (sheet == null || selection == null) {
			return;
		}
		for (CellRange range : selection.getRanges()) {
			long stored = 0;
			for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (range.contains(c.getRow(), c.getCol())) {
					formats.add(c.getFormatIndex());
					stored++;
				}
			}
			if (stored < (long) range.getRowCount() * range.getColCount()) {
				formats.add(0);
			}
		}
	}

	/** The format of the selection's active cell. */
	public int getStyle() {
		return sheet == null || selection == null ? 0
				: sheet.getCellFormatIndex(selection.getActiveRow(), selection.getActiveColumn());
	}

	/** The number format id the cells share; -1 when they differ. */
	public short getCurrentFormatIndex() {
		int id = -1;
		for (int f : formats) {
			int n = book().getCellFormat(f).formatIndex;
			if (id >= 0 && n != id) {
				return -1;
			}
			id = n;
		}
		return (short) id;
	}

	public int getBoldState() {
		return state(FONT_BOLD);
	}

	public int getItalicState() {
		return state(FONT_ITALIC);
	}

	public int getUnderlineState() {
		return state(FONT_UNDERLINE);
	}

	public int getStrikeState() {
		return state(FONT_STRIKE);
	}

	public int getSuperState() {
		return state(FONT_SUPER);
	}

	public int getSubState() {
		return state(FONT_SUB);
	}

	private static final int FONT_BOLD = 0, FONT_ITALIC = 1, FONT_UNDERLINE = 2, FONT_STRIKE = 3, FONT_SUPER = 4,
			FONT_SUB = 5;

	/** Whether all, none or some of the cells' fonts have an attribute. */
	private int state(int attribute) {
		boolean on = false, off = false;
		for (int f : formats) {
			CellFormat format = book().getCellFormat(f);
			CellFont font = book().fontTable.get(format.fontIndex);
			boolean has;
			switch (attribute) {
			case FONT_BOLD:
				has = font.bold;
				break;
			case FONT_ITALIC:
				has = font.italic;
				break;
			case FONT_UNDERLINE:
				has = font.underline;
				break;
			case FONT_STRIKE:
				has = font.strikeout;
				break;
			case FONT_SUPER:
				has = font.isSuperscript();
				break;
			default:
				has = font.isSubscript();
				break;
			}
			on |= has;
			off |= !has;
		}
		return on && off ? MIXED : on ? ON : OFF;
	}

	private Workbook book() {
		return document.getBook();
	}
}
