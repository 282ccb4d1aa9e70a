package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;

/**
 * Changes the formats of the cells of a range of a sheet: each cell's format is copied, the chosen
 * attributes and borders are set on the copy, and the cell gets the copy's index in the workbook
 * (added when new). What was not chosen keeps the cell's own value.
 */
public class FormatApplier {

	private final CalcSheet sheet;

	/** The count of cells above which a range is taken as whole rows or columns (see {@link #apply(CellRange)}). */
	private static final long LARGE = 1L << 20;

	private boolean setOn;
	private int on;
	private boolean setHorizontal;
	private byte horizontal;
	private boolean setOff;
	private int off;
	private boolean setLocked, locked, setHidden, hidden, setWrap, wrap, setIndent;
	private int indent;

	/** Left, top, right, bottom, inside vertical, inside horizontal, diagonal. */
	private final boolean[] setBorder = new boolean[7];
	private final byte[] borderColor = new byte[7];
	private final byte[] borderStyle = new byte[7];
	private boolean setDiagonalType;
	private byte diagonalType;
	private boolean setFormat;
	private int formatIndex;
	private boolean setUnderline, setFontName, setFontSize, setScript, setBold, bold, setItalic, italic;
	private boolean setStrikeout, strikeout, clearFormat;
	private byte underline, script;
	private String fontName;
	private float fontSize;

	public FormatApplier(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	/**
	 * Chooses the attributes to set.
	 *
	 * @param on the attribute bits ({@link CellFormat#getAttributes()}) turned on when {@code setOn}
	 * @param off the attribute bits turned off when {@code setOff}
	 */
	public void setAttributes(boolean setOn, int on, boolean setHorizontal, byte horizontal, boolean setOff,
			int off, boolean setLocked, boolean locked, boolean setHidden, boolean hidden, boolean setWrap,
			boolean wrap, boolean setIndent, int indent) {
		this.setOn = setOn;
		this.on = on;
		this.setHorizontal = setHorizontal;
		this.horizontal = horizontal;
		this.setOff = setOff;
		this.off = off;
		this.setLocked = setLocked;
		this.locked = locked;
		this.setHidden = setHidden;
		this.hidden = hidden;
		this.setWrap = setWrap;
		this.wrap = wrap;
		this.setIndent = setIndent;
		this.indent = indent;
	}

	/**
	 * Chooses the borders to set, each as (set, color index, line style): the left, top, right and
	 * bottom edges of the range, the lines inside it between its columns and between its rows, the
	 * diagonals, then the diagonal type (1 down, 2 up, 3 both).
	 */
	public void setBorders(boolean l, byte lc, byte ls, boolean t, byte tc, byte ts, boolean r, byte rc, byte rs,
			boolean b, byte bc, byte bs, boolean v, byte vc, byte vs, boolean h, byte hc, byte hs, boolean d, byte dc,
			byte ds, boolean setDiagonalType, byte diagonalType) {
		boolean[] set = {l, t, r, b, v, h, d};
		byte[] colors = {lc, tc, rc, bc, vc, hc, dc};
		byte[] styles = {ls, ts, rs, bs, vs, hs, ds};
		System.arraycopy(set, 0, setBorder, 0, 7);
		System.arraycopy(colors, 0, borderColor, 0, 7);
		System.arraycopy(styles, 0, borderStyle, 0, 7);
		this.setDiagonalType = setDiagonalType;
		this.diagonalType = diagonalType;
	}

	/**
	 * Chooses the font attributes to set (each as set, value) and whether the cells' formats are
	 * cleared first (back to the workbook's default format).
	 *
	 * @param keepOthers what was not chosen keeps the cell's own value (always so here)
	 * @param widthChanged whether the change makes the columns' widths fit again (the caller's
	 *            autofit reads it)
	 */
	public void setOptions(boolean setUnderline, byte underline, boolean setFontName, String fontName,
			boolean setFontSize, float fontSize, boolean setScript, byte script, boolean setBold, boolean bold,
			boolean setItalic, boolean italic, boolean setStrikeout, boolean strikeout, boolean keepOthers,
			boolean widthChanged, boolean clearFormat) {
		this.setUnderline = setUnderline;
		this.underline = underline;
		this.setFontName = setFontName;
		this.fontName = fontName;
		this.setFontSize = setFontSize;
		this.fontSize = fontSize;
		this.setScript = setScript;
		this.script = script;
		this.setBold = setBold;
		this.bold = bold;
		this.setItalic = setItalic;
		this.italic = italic;
		this.setStrikeout = setStrikeout;
		this.strikeout = strikeout;
		this.clearFormat = clearFormat;
	}

	/** Chooses a number format (its id in the workbook's number formats) to set. */
	public void setFormatIndex(int formatIndex) {
		setFormat = true;
		this.formatIndex = formatIndex;
	}

	/** Sets the chosen attributes and borders on every range of the sheet's selection. */
	public void apply() {
		apply(sheet.getSelection());
	}

	/** Sets the chosen attributes and borders on every range of a selection. */
	public void apply(CellSelection selection) {
		for (CellRange range : selection.getRanges()) {
			apply(range);
		}
	}

	/**
	 * Sets the chosen attributes and borders on every cell of the range. Turning the merge
	 * attribute on merges the range; turning it off unmerges what it meets.
	 */
	public void apply(CellRange range) {
		if (setOn && (on & CellFormat.ATTR_MERGE) != 0) {
			sheet.getMergedCells().merge(range);
		} else if (setOff && (off & CellFormat.ATTR_MERGE) != 0) {
			sheet.getMergedCells().unmerge(range);
		}
		Workbook book = sheet.getBook();
		CellRange cells = range;
		if ((long) range.getRowCount() * range.getColCount() > LARGE) {
			// whole rows or columns: the cells in use get the format (the build keeps no row or
			// column formats for the others)
			CellRange used = sheet.getUsedRange();
			cells = new CellRange();
			if (used == null || !cells.setIntersection(range, used)) {
				return;
			}
		}
		for (int row = cells.getFirstRow(); row <= cells.getLastRow(); row++) {
			for (int col = cells.getFirstCol(); col <= cells.getLastCol(); col++) {
				short old = sheet.getCellFormatIndex(row, col);
				CellFormat f = book.getCellFormat(clearFormat ? 0 : old).clone();
				apply(f, range, row, col);
				int index = book.addCellFormat(f);
				if (index != old) {
					sheet.setCellFormatIndex(row, col, index);
				}
			}
		}
	}

	private void apply(CellFormat f, CellRange range, int row, int col) {
		if (setHorizontal) {
			f.horizontalAlignment = horizontal;
		}
		if (setFormat) {
			f.formatIndex = formatIndex;
		}
		if (setUnderline || setFontName || setFontSize || setScript || setBold || setItalic || setStrikeout) {
			FontTable fonts = sheet.getBook().fontTable;
			CellFont font = fonts.get(f.fontIndex).clone();
			if (setUnderline) {
				font.underline = underline != 0;
			}
			if (setFontName) {
				font.name = fontName;
			}
			if (setFontSize) {
				font.size = fontSize;
			}
			if (setScript) {
				font.script = script;
			}
			if (setBold) {
				font.bold = bold;
			}
			if (setItalic) {
				font.italic = italic;
			}
			if (setStrikeout) {
				font.strikeout = strikeout;
			}
			f.fontIndex = fonts.getFontIndex(font);
		}
		f.setAttributes(setOn ? on : 0, setOff ? off : 0);
		if (setLocked) {
			f.locked = locked;
		}
		if (setHidden) {
			f.hidden = hidden;
		}
		if (setWrap) {
			f.wrapText = wrap;
		}
		if (setIndent) {
			f.indent = (byte) indent;
		}
		// an edge of the range takes its edge's line, a cell inside it the inside line
		int left = col == range.getFirstCol() ? 0 : 4;
		int right = col == range.getLastCol() ? 2 : 4;
		int top = row == range.getFirstRow() ? 1 : 5;
		int bottom = row == range.getLastRow() ? 3 : 5;
		if (setBorder[left]) {
			f.leftBorderStyle = borderStyle[left];
			f.leftBorderColor = borderColor[left];
		}
		if (setBorder[right]) {
			f.rightBorderStyle = borderStyle[right];
			f.rightBorderColor = borderColor[right];
		}
		if (setBorder[top]) {
			f.topBorderStyle = borderStyle[top];
			f.topBorderColor = borderColor[top];
		}
		if (setBorder[bottom]) {
			f.bottomBorderStyle = borderStyle[bottom];
			f.bottomBorderColor = borderColor[bottom];
		}
		if (setBorder[6]) {
			f.diagonalBorderStyle = borderStyle[6];
			f.diagonalBorderColor = borderColor[6];
		}
		if (setDiagonalType) {
			f.diagonalBorderType = diagonalType;
		}
	}
}
