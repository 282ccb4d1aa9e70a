package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The edits the editor's cell commands share: the active sheet and its selected ranges, a change
 * of the selected cells' formats, and an undoable step made of an undo and a redo.
 */
final class SheetEdits {

	/** A change of one cell format (a copy of the cell's format); the book gives fonts and codes. */
	interface FormatChange {
		void apply(CellFormat format, Workbook book);
	}

	/** More cells than this in a range of whole rows or columns are cut to the sheet's used part. */
	private static final int MAX_CELLS = 1 << 16;

	private SheetEdits() {
	}

	static CalcSheet activeSheet(CalcViewerActivity activity) {
		CalcDocument book = activity.getBook();
		return book == null ? null : book.getActiveSheet();
	}

	/** The selected ranges of a sheet, first the active one. */
	static CellRange[] selectedRanges(CalcSheet sheet) {
		CellRange2 selection = sheet.getSelection();
		int count = selection.getRangeCount();
		if (count == 0) {
			return new CellRange[] { selection.getActiveCellRange() };
		}
		CellRange[] ranges = new CellRange[count];
		for (int i = 0; i < count; i++) {
			ranges[i] = selection.getRangeAt(i);
		}
		return ranges;
	}

	/**
	 * The part of a range whose cells an edit visits: a range of whole rows or columns (more cells
	 * than a sheet's used part usually has) is cut to the used part and the active cell.
	 */
	static CellRange clip(CalcSheet sheet, CellRange range) {
		if ((long) range.getRowCount() * range.getColCount() <= MAX_CELLS) {
			return range;
		}
		CellRange used = sheet.getUsedRange();
		CellRange2 selection = sheet.getSelection();
		int lastRow = Math.max(selection.getActiveRow(), used == null ? 0 : used.getLastRow());
		int lastCol = Math.max(selection.getActiveColumn(), used == null ? 0 : used.getLastCol());
		return new CellRange(range.getFirstRow(), range.getFirstCol(), Math.min(range.getLastRow(), lastRow),
				Math.min(range.getLastCol(), lastCol));
	}

	/**
	 * Changes the formats of the selected cells, as one undoable step named name, and tells the
	 * screen the cells changed. Returns false without a worksheet.
	 */
	static boolean changeFormats(CalcViewerActivity activity, String name, final FormatChange change) {
		return changeFormats(activity, name, new PlacedChange() {
			public void apply(CellFormat format, Workbook book, CellRange range, int row, int col) {
				change.apply(format, book);
			}
		});
	}

	/** A change of a cell format that depends on the cell's place in its selected range. */
	interface PlacedChange {
		void apply(CellFormat format, Workbook book, CellRange range, int row, int col);
	}

	static boolean changeFormats(final CalcViewerActivity activity, String name, PlacedChange change) {
		final CalcSheet sheet = activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return false;
		}
		Workbook book = sheet.getBook();
		final List<int[]> changed = new ArrayList<int[]>();
		for (CellRange range : selectedRanges(sheet)) {
			CellRange r = clip(sheet, range);
			for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
				for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
					int old = sheet.getCellFormatIndex(row, col);
					CellFormat format = book.getCellFormat(old).clone();
					change.apply(format, book, range, row, col);
					int index = book.addCellFormat(format);
					if (index != old) {
						sheet.setCellFormatIndex(row, col, index);
						changed.add(new int[] { row, col, old, index });
					}
				}
			}
		}
		if (!changed.isEmpty()) {
			addEdit(activity, edit(name, new Runnable() {
				public void run() {
					for (int[] c : changed) {
						sheet.setCellFormatIndex(c[0], c[1], c[2]);
					}
					fireChanged(activity, sheet);
				}
			}, new Runnable() {
				public void run() {
					for (int[] c : changed) {
						sheet.setCellFormatIndex(c[0], c[1], c[3]);
					}
					fireChanged(activity, sheet);
				}
			}));
		}
		fireChanged(activity, sheet);
		return true;
	}

	/** Changes the font of a cell format through a copy of it, kept in the book's font table. */
	static void changeFont(CellFormat format, Workbook book, FontChange change) {
		CellFont font = book.fontTable.get(format.fontIndex).clone();
		change.apply(font);
		int index = book.fontTable.indexOf(font);
		format.fontIndex = index >= 0 ? index : book.fontTable.add(font);
	}

	interface FontChange {
		void apply(CellFont font);
	}

	/** The cell format of the active cell. */
	static CellFormat activeFormat(CalcSheet sheet) {
		CellRange2 selection = sheet.getSelection();
		return sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn());
	}

	/** An undoable step that runs undo and redo. */
	static UndoableEdit edit(final String name, final Runnable undo, final Runnable redo) {
		return new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;

			@Override
			public void undo() {
				super.undo();
				undo.run();
			}

			@Override
			public void redo() {
				super.redo();
				redo.run();
			}

			@Override
			public String getPresentationName() {
				return name;
			}
		};
	}

	static void addEdit(CalcViewerActivity activity, UndoableEdit edit) {
		UndoManager manager = activity.getUndoManager();
		if (manager != null) {
			manager.addEdit(edit);
		}
	}

	/** Tells the screen that the cells of the sheet's selection changed (they are drawn again). */
	static void fireChanged(CalcViewerActivity activity, CalcSheet sheet) {
		activity.propertyChange(CVMutableEvent.obtain(activity, "cellContent", null,
				new CellRange2(TextUtil.toReference(sheet), sheet.getSelection().getActiveRange())));
	}

	/** The cells of a range that hold something, in row order. */
	static List<Cell> cellsIn(CalcSheet sheet, CellRange range) {
		List<Cell> cells = new ArrayList<Cell>();
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			if (range.contains(c.getRow(), c.getCol())) {
				cells.add(c);
			}
		}
		return cells;
	}

	/**
	 * The palette index of the colour a command was given: the picked colour (an ARGB Integer,
	 * or the automatic or "no colour" choice, index 64: no fill, the automatic text or line
	 * colour), the colour of the result intent of the colour screen ("automatic" or "color"),
	 * else the command's preset colour; -1 for no colour.
	 */
	static int pickedColor(Workbook book, ActionContext context, int presetRgb) {
		Object selected = ActionEventUtils.getExtraSelected(context);
		if (selected == ActionEventUtils.SELECTED_AUTOMATIC
				|| Integer.valueOf(ColorChooserItem.NO_COLOR).equals(selected)) {
			return 64;
		}
		if (selected instanceof Integer) {
			return book.palette.nearestIndex(((Integer) selected).intValue() & 0xFFFFFF);
		}
		Intent intent = ActionEventUtils.getExtraIntent(context);
		if (intent != null) {
			if (intent.getBooleanExtra("automatic", false)) {
				return 64;
			}
			if (intent.hasExtra("color")) {
				return book.palette.nearestIndex(intent.getIntExtra("color", 0) & 0xFFFFFF);
			}
		}
		return presetRgb < 0 ? -1 : book.palette.nearestIndex(presetRgb);
	}

	/**
	 * Takes the contents and formats of the cells of ranges; running the result puts them back
	 * (cells empty then are emptied again).
	 */
	static Runnable cellSnapshot(final CalcSheet sheet, CellRange[] ranges) {
		final List<CellRange> clipped = new ArrayList<CellRange>();
		final List<Object[]> cells = new ArrayList<Object[]>();
		for (CellRange range : ranges) {
			CellRange r = clip(sheet, range);
			clipped.add(r);
			for (Cell c : cellsIn(sheet, r)) {
				cells.add(new Object[] { Integer.valueOf(c.getRow()), Integer.valueOf(c.getCol()), c.getFormula(),
						c.getValue(), Integer.valueOf(c.getFormatIndex()) });
			}
		}
		return new Runnable() {
			public void run() {
				for (CellRange r : clipped) {
					for (Cell c : cellsIn(sheet, r)) {
						sheet.setCellValue(c.getRow(), c.getCol(), null);
						sheet.setCellFormatIndex(c.getRow(), c.getCol(), 0);
					}
				}
				for (Object[] c : cells) {
					int row = ((Integer) c[0]).intValue();
					int col = ((Integer) c[1]).intValue();
					if (c[2] != null) {
						try {
							sheet.setFormula(row, col, (String) c[2]);
						} catch (FormulaException e) {
							sheet.setCellValue(row, col, c[3]);
						}
					} else {
						sheet.setCellValue(row, col, c[3]);
					}
					sheet.setCellFormatIndex(row, col, ((Integer) c[4]).intValue());
				}
			}
		};
	}

	/**
	 * Makes a change of the cells of ranges one undoable step: their contents and formats before
	 * and after the change are kept.
	 */
	static void editCells(final CalcViewerActivity activity, String name, final CalcSheet sheet, CellRange[] ranges,
			Runnable change) {
		final Runnable before = cellSnapshot(sheet, ranges);
		change.run();
		final Runnable after = cellSnapshot(sheet, ranges);
		addEdit(activity, edit(name, new Runnable() {
			public void run() {
				before.run();
				fireChanged(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				after.run();
				fireChanged(activity, sheet);
			}
		}));
		fireChanged(activity, sheet);
	}

	/** The text of the cells of a range: tab between cells, a line feed after each row. */
	static String rangeText(CalcSheet sheet, CellRange range) {
		CellRange r = clip(sheet, range);
		StringBuilder text = new StringBuilder();
		for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
			if (sheet.isRowHidden(row)) {
				continue;
			}
			for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
				if (col > r.getFirstCol()) {
					text.append('\t');
				}
				text.append(sheet.getCellText(row, col));
			}
			if (r.getRowCount() > 1) {
				text.append('\n');
			}
		}
		return text.toString();
	}

	/** The text of a string resource; null when the application has none under the id. */
	static CharSequence text(android.content.Context context, int resID) {
		try {
			return resID == 0 ? null : context.getText(resID);
		} catch (android.content.res.Resources.NotFoundException e) {
			return null;
		}
	}

	/** A number typed by the user (a dot or a comma as the decimal point); null when it is none. */
	static Double number(String text) {
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Font properties the font commands set on the selected cells. */
	static final int BOLD = 0, ITALIC = 1, STRIKEOUT = 2;

	/**
	 * Changes the formats of the selected cells without an undo step of its own (the caller
	 * records the step around it).
	 */
	static void applyToSelection(CalcSheet sheet, FormatChange change) {
		Workbook book = sheet.getBook();
		for (CellRange range : selectedRanges(sheet)) {
			CellRange r = clip(sheet, range);
			for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
				for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
					CellFormat format = book.getCellFormat(sheet.getCellFormatIndex(row, col)).clone();
					change.apply(format, book);
					sheet.setCellFormatIndex(row, col, book.addCellFormat(format));
				}
			}
		}
	}

	static void applyFont(CalcSheet sheet, final FontChange change) {
		applyToSelection(sheet, new FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				changeFont(format, book, change);
			}
		});
	}

	/** Sets bold, italic or strikeout on the selected cells' fonts. */
	static void setFontFlag(CalcSheet sheet, final int flag, final boolean on) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				if (flag == BOLD) {
					font.bold = on;
				} else if (flag == ITALIC) {
					font.italic = on;
				} else {
					font.strikeout = on;
				}
			}
		});
	}

	/** Underlines the selected cells' text (0 none, 1 single). */
	static void setUnderline(CalcSheet sheet, final byte underline) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				font.underline = underline != 0;
			}
		});
	}

	/** Gives the selected cells' fonts a size in points. */
	static void setFontSize(CalcSheet sheet, final double points) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				font.size = points;
			}
		});
	}

	static void setFontName(CalcSheet sheet, final String name) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				font.name = name;
			}
		});
	}

	/** Colours the selected cells' text with a palette index. */
	static void setFontColor(CalcSheet sheet, final int colorIndex) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				font.colorIndex = colorIndex;
			}
		});
	}

	/** Makes the selected cells' text a point larger (1) or smaller (-1), within 1..409 points. */
	static void changeFontSize(CalcSheet sheet, final int delta) {
		applyFont(sheet, new FontChange() {
			public void apply(CellFont font) {
				font.size = Math.max(1, Math.min(com.tf.thinkdroid.calc.edit.CalcEditorActivity.MAX_FONT_SIZE, font.size + delta));
			}
		});
	}

	/** The selected ranges of a sheet as a range set of it. */
	static com.tf.spreadsheet.doc.CellRangeSet selectionSet(CalcSheet sheet) {
		com.tf.spreadsheet.doc.CellRangeSet set = new com.tf.spreadsheet.doc.CellRangeSet();
		set.sheetIndex = sheet.getIndex();
		for (CellRange range : selectedRanges(sheet)) {
			set.add(clip(sheet, range));
		}
		return set;
	}

	/** Aligns the selected cells' contents across the cell (the file formats' codes: 1 left, 2 centre, 3 right). */
	static void setHorizontalAlignment(CalcSheet sheet, final byte alignment) {
		applyToSelection(sheet, new FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.horizontalAlignment = alignment;
			}
		});
	}
}
