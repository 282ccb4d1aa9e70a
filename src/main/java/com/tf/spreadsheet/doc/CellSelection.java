package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells selected on a sheet: one or more ranges, the active range among them and the active
 * cell. The freeze point a selection gives is its active cell (rows above it and columns left of
 * it are frozen).
 */
public class CellSelection {

	protected final List<CellRange> ranges = new ArrayList<CellRange>();
	public int activeIndex;
	protected int activeRow;
	protected int activeColumn;

	public CellSelection(CellRange range) {
		ranges.add(new CellRange(range));
		activeRow = range.getFirstRow();
		activeColumn = range.getFirstCol();
	}

	public int getRangeCount() {
		return ranges.size();
	}

	public CellRange getRangeAt(int index) {
		return ranges.get(index);
	}

	/** The range holding the active cell. */
	public CellRange getActiveRange() {
		return ranges.get(activeIndex);
	}

	public int getActiveRow() {
		return activeRow;
	}

	public int getActiveColumn() {
		return activeColumn;
	}

	/** The active cell as a range of one cell. */
	public CellRange getActiveCellRange() {
		return new CellRange(activeRow, activeColumn, activeRow, activeColumn);
	}

	/** Makes the cell active; the selection becomes that cell when it lies outside the ranges. */
	public void setActiveCell(int row, int col) {
		activeRow = row;
		activeColumn = col;
		for (int i = 0; i < ranges.size(); i++) {
			if (ranges.get(i).contains(row, col)) {
				activeIndex = i;
				return;
			}
		}
		setRange(row, col, row, col);
		activeRow = row;
		activeColumn = col;
	}

	/** Makes the selection the one range; its first cell becomes active. */
	public void setRange(int row1, int col1, int row2, int col2) {
		ranges.clear();
		ranges.add(new CellRange(row1, col1, row2, col2));
		activeIndex = 0;
		activeRow = ranges.get(0).getFirstRow();
		activeColumn = ranges.get(0).getFirstCol();
	}

	/** Makes the selection the one range; its first cell becomes active. */
	public void setRange(CellRange range) {
		setRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
	}

	/** Selects the range alone. */
	public void select(CellRange range) {
		setRange(range);
	}

	/** The ranges, in order. */
	public CellRange[] getRanges() {
		return ranges.toArray(new CellRange[ranges.size()]);
	}

	/** Makes the selection these ranges (none: it stays); the first cell of the first becomes active. */
	public void setRanges(CellRange[] newRanges) {
		if (newRanges.length == 0) {
			// a selection always has a range: it stays as it is
			return;
		}
		ranges.clear();
		for (CellRange range : newRanges) {
			ranges.add(new CellRange(range));
		}
		activeIndex = 0;
		activeRow = ranges.get(0).getFirstRow();
		activeColumn = ranges.get(0).getFirstCol();
	}

	/** Whether a range of the selection holds the cell. */
	public boolean contains(int row, int col) {
		for (CellRange range : ranges) {
			if (range.contains(row, col)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a range of the selection holds the whole range. */
	public boolean contains(CellRange range) {
		for (CellRange r : ranges) {
			if (r.contains(range)) {
				return true;
			}
		}
		return false;
	}

	/** The smallest range holding every range of the selection. */
	public CellRange getBounds() {
		CellRange bounds = new CellRange(ranges.get(0));
		for (CellRange r : ranges) {
			bounds.set(Math.min(bounds.getFirstRow(), r.getFirstRow()),
					Math.min(bounds.getFirstCol(), r.getFirstCol()),
					Math.max(bounds.getLastRow(), r.getLastRow()),
					Math.max(bounds.getLastCol(), r.getLastCol()));
		}
		return bounds;
	}

	/** Makes another selection the same as this one: its ranges, active range and active cell. */
	public void copyTo(CellSelection target) {
		target.setRanges(getRanges());
		target.activeIndex = activeIndex;
		target.activeRow = activeRow;
		target.activeColumn = activeColumn;
	}

	/** Whether the selection is one cell. */
	public boolean isSingleCell() {
		return ranges.size() == 1 && ranges.get(0).isSingleCell();
	}

	public int getFreezeRow() {
		return activeRow;
	}

	public int getFreezeColumn() {
		return activeColumn;
	}
}
