package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.SsCellValue;

import javax.swing.undo.AbstractUndoableEdit;

import lombok.SneakyThrows;

/**
 * Keeps before and after snapshots of one range plus the formats of the cells just outside it.
 * capturePreState must run before the edit and capturePostState after it, or undo() and redo() hit null
 * snapshots.
 */
class RangeEdit extends AbstractUndoableEdit implements SheetScopedEdit, StateCapturable {

	/** The sheet containing the range being edited */
	private CalcSheet m_sheet;
	/** The range being undone */
	private CellRange m_range;
	/**
	 * The cells of the range before and after the edit.
	 */
	private com.tf.calc.doc.edit.ClonedRange preCells = null, postCells = null;
	/**
	 * Merged ranges lying inside m_range at each capture. Undo and redo replace every merge inside
	 * the range with the stored list.
	 */
	private CellRange m_preMergedRanges[] = null, m_postMergedRanges[] = null;
	/**
	 * One entry per column of the range, at index c - leftCol. A top array stays null when the
	 * range starts at row 0; a bottom array stays null when the range ends at the sheet's last
	 * row.
	 */
	private short m_preAdjTopFormats[] = null;
	private short m_preAdjBottomFormats[] = null;
	private short m_postAdjTopFormats[] = null;
	private short m_postAdjBottomFormats[] = null;
	/*
	 * pre/post left and right formats need to save the format of the
	 * array immediatly right/left of the range that is being undone
	 * in case there is an empty cell in the range(with a format)
	 */
	private RunIndex preLeftFormats;
	/**
	 * Formats of the column just outside the range, read back by absolute row. They stay null when
	 * the range touches column 0 or the last column.
	 */
	private RunIndex preRightFormats;
	private RunIndex postLeftFormats;
	private RunIndex postRightFormats;

	RangeEdit(CalcSheet sheet, CellRange range) {
		m_sheet = sheet;
		// Copied so that later changes to the caller's range do not move this edit.
		m_range = range.clone();
    }

    /**
     * Restores the state captured before the edit.
     */
    @Override
    @SneakyThrows
    public final void undo() {
		int topRow, bottomRow, leftCol, rightCol, adjRow, adjCol;
		super.undo();

		topRow = m_range.getFirstRow();
		bottomRow = m_range.getLastRow();
		leftCol = m_range.getFirstCol();
		rightCol = m_range.getLastCol();

		// Restore the pre state
		for (int r = topRow; r <= bottomRow; r++) {
			for (int c = leftCol; c <= rightCol; c++) {
				SsCellValue pre = preCells.getCell(r, c);
				// Compared by reference, so a cell object present in both snapshots is skipped. A
				// changed cell is set as a clone, so the snapshot survives repeated undo and redo;
				// null clears the cell.
				if (pre != postCells.getCell(r, c)) {
                    m_sheet.setCell(r, c, pre != null ? ((Cell) pre).clone() : null);
			    }
		    }
	    }

		// Handle cells to top and bottom
		if (m_preAdjTopFormats != null || m_preAdjBottomFormats != null) {
			for (int c = leftCol; c <= rightCol; c++) {
				if (m_preAdjTopFormats != null) {
					adjRow = topRow - 1;
					adjCol = c;
                    // Example: with leftCol 3, column 5 reads index 2.
                    short value = m_preAdjTopFormats[adjCol - leftCol];
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    // Only non-blank neighbours get their format rewritten. Blank neighbours were
                    // recorded with the sheet default format.
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
				if (m_preAdjBottomFormats != null) {
					adjRow = bottomRow + 1;
					adjCol = c;
                    short value = m_preAdjBottomFormats[adjCol - leftCol];
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
		    }
	    }

		// Handle cells to left and right
		if (preLeftFormats != null || preRightFormats != null) {
			for (int row = topRow; row <= bottomRow; row++) {
				if (preLeftFormats != null) {
					adjRow = row;
					adjCol = leftCol - 1;
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    // getValueAt takes the absolute row, not an offset from topRow.
                    short value = preLeftFormats.getValueAt(row);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
				if (preRightFormats != null) {
					adjRow = row;
					adjCol = rightCol + 1;
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    short value = preRightFormats.getValueAt(row);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
		    }
	    }

		// Rows are refreshed before the merged range table is rebuilt.
		m_sheet.getBook().contentChanged();
		// A copy of the stored merges is added, so the snapshot array is never shared with the
		// table.
		m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_preMergedRanges.clone());
    }

    /**
     * Checks whether this edit applies to the given sheet.
     *
     * @param sheet The sheet to check
     */
    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        // Identity comparison, not equals.
        return m_sheet == sheet;
    }

    /**
     * Restores the state captured after the edit.
     */
    @Override
    @SneakyThrows
    public final void redo() {
		int topRow, bottomRow, leftCol, rightCol, adjRow, adjCol;
		super.redo();

		topRow = m_range.getFirstRow();
		bottomRow = m_range.getLastRow();
		leftCol = m_range.getFirstCol();
		rightCol = m_range.getLastCol();

		// Restore the post state
		for (int r = topRow; r <= bottomRow; r++) {
			for (int c = leftCol; c <= rightCol; c++) {
				SsCellValue post = postCells.getCell(r, c);
				// Same reference check as undo. Unchanged cells are not touched.
				if (post != preCells.getCell(r, c)) {
                    m_sheet.setCell(r, c, post != null ? ((Cell) post).clone()
                            : null);
			    }
		    }
	    }

		// Handle cells to top and bottom
		if (m_postAdjTopFormats != null || m_postAdjBottomFormats != null) {
			for (int c = leftCol; c <= rightCol; c++) {
				if (m_postAdjTopFormats != null) {
					adjRow = topRow - 1;
					adjCol = c;
                    short value = m_postAdjTopFormats[adjCol - leftCol];
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
				if (m_postAdjBottomFormats != null) {
					adjRow = bottomRow + 1;
					adjCol = c;
                    short value = m_postAdjBottomFormats[adjCol - leftCol];
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
			}
	    }

		// Handle cells to left and right
		if (postLeftFormats != null || postRightFormats != null) {
			for (int row = topRow; row <= bottomRow; row++) {
				if (postLeftFormats != null) {
					adjRow = row;
					adjCol = leftCol - 1;
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    short value = postLeftFormats.getValueAt(row);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
				if (postRightFormats != null) {
					adjRow = row;
					adjCol = rightCol + 1;
                    Cell cell = m_sheet.getCell(adjRow, adjCol);
                    short value = postRightFormats.getValueAt(row);
                    if (!cell.isBlank()) {
                        m_sheet.getBook();
                        cell.setFormatIndex(value);
                    }
				}
			}
		}

		m_sheet.getBook().contentChanged();
		m_sheet.getMergedCells().unmerge(m_range);
        m_sheet.getMergedCells().addAll(m_postMergedRanges.clone());
    }

    /**
     * Capture the state of the post cells, the post left formats,
     * post right formats and the top and bottom row respectively
     */
    @Override
    public final void capturePostState() {

        final int topRow = m_range.getFirstRow(), bottomRow = m_range.getLastRow(), leftCol = m_range.getFirstCol(), rightCol = m_range.getLastCol();

        // Captures the after-edit state; it must run once the edit is done and before the first
        // undo.
        postCells = new com.tf.calc.doc.edit.ClonedRange(m_sheet, m_range);

        // Handle cells to top and bottom
        // N : Condition where no cells should be preserved if the range
        // is touching the top or bottom. The m_postAdj* variables are
        // left null to indicate this.
        if (topRow != 0)
            m_postAdjTopFormats = new short[m_range.getColumnCount()];

        // Handle cells to left and right
        if (leftCol != 0)
            postLeftFormats = new RunIndex(m_sheet, topRow, bottomRow, leftCol - 1);

        // A range reaching the last row or last column has no neighbour on that side, so the
        // matching array or RunIndex stays null.
        int lastRow = m_sheet.getMaxRow();
        int lastCol = m_sheet.getMaxColumn();

        if (bottomRow != lastRow)
            m_postAdjBottomFormats = new short[m_range.getColumnCount()];

        if (rightCol != lastCol)
            postRightFormats = new RunIndex(m_sheet, topRow, bottomRow, rightCol + 1);

        // Capture the formats of the adjacent rows
        if (m_postAdjTopFormats != null) {
            int r = topRow - 1;
            for (int c = leftCol; c <= rightCol; c++) {
                Cell cell = m_sheet.getCell(r, c);
                if (cell.isBlank()) {
                    // A blank neighbour records the sheet default format for that position, so
                    // every column has a value.
                    m_postAdjTopFormats[c - leftCol] = m_sheet.getCellFormatIndex(r, c);
                } else {
                    m_postAdjTopFormats[c - leftCol] = (short) cell.getFormatIndex();
                }
            }
        }
        if (m_postAdjBottomFormats != null) {
            int r = bottomRow + 1;
            for (int c = leftCol; c <= rightCol; c++) {
                Cell cell = m_sheet.getCell(r, c);
                if (cell.isBlank()) {
                    m_postAdjBottomFormats[c - leftCol] = m_sheet.getCellFormatIndex(r, c);
                } else {
                    m_postAdjBottomFormats[c - leftCol] = (short) cell.getFormatIndex();
                }
            }
        }

        // Only merges lying inside m_range are recorded.
        m_postMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
    }

    /*
     * Capture the pre state, the pre cell formats, the pre left formats,
     * pre right formats and the top and bottom row respectively.
     */
	public final void capturePreState() {

		final int topRow = m_range.getFirstRow(), bottomRow = m_range.getLastRow(),
				leftCol = m_range.getFirstCol(), rightCol = m_range.getLastCol();

        // Must run before the edit changes the range, or undo would restore the edited state.
        preCells = new com.tf.calc.doc.edit.ClonedRange(m_sheet, m_range);

        // Handle cells to top and bottom
        // N : Condition where no cells should be preserved if the range
        // is touching the top or bottom. The m_preAdj* variables are
        // left null to indicate this.
		if (topRow != 0)
            m_preAdjTopFormats = new short[m_range.getColumnCount()];

        // Handle cells to left and right
		if (leftCol != 0)
            preLeftFormats = new RunIndex(m_sheet, topRow, bottomRow, leftCol - 1);

        int lastRow = m_sheet.getMaxRow();
        int lastCol = m_sheet.getMaxColumn();

		if (bottomRow != lastRow)
            m_preAdjBottomFormats = new short[m_range.getColumnCount()];

		if (rightCol != lastCol)
            preRightFormats = new RunIndex(m_sheet, topRow, bottomRow, rightCol + 1);

        // Capture the formats of the adjacent rows
        if (m_preAdjTopFormats != null) {
            int r = topRow - 1;
            for (int c = leftCol; c <= rightCol; c++) {
                Cell cell = m_sheet.getCell(r, c);
                if (cell.isBlank()) {
                    m_preAdjTopFormats[c - leftCol] = m_sheet.getCellFormatIndex(r, c);
                } else {
                    m_preAdjTopFormats[c - leftCol] = (short) cell.getFormatIndex();
                }
            }
        }
        if (m_preAdjBottomFormats != null) {
            int r = bottomRow + 1;
            for (int c = leftCol; c <= rightCol; c++) {
                Cell cell = m_sheet.getCell(r, c);
                if (cell.isBlank()) {
                    m_preAdjBottomFormats[c - leftCol] = m_sheet.getCellFormatIndex(r, c);
                } else {
                    m_preAdjBottomFormats[c - leftCol] = (short) cell.getFormatIndex();
                }
            }
        }

        // Merges inside m_range before the edit; undo adds these back after clearing the range.
        m_preMergedRanges = m_sheet.getMergedCells().getMergedRanges(m_range);
    }
}
