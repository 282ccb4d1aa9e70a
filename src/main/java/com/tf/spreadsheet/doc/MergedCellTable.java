package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The merged ranges of a sheet, looked up by the cells they cover.
 */
public class MergedCellTable {

	private final List<CellRange> ranges;

	/** The sheet whose merged ranges these are (their cells are read); null when not known. */
	private Worksheet sheet;

	public MergedCellTable(List<CellRange> ranges) {
		this.ranges = ranges;
	}

	/** The merged ranges of a sheet (changes go to the sheet). */
	public MergedCellTable(Worksheet sheet) {
		this(sheet.getMergedRegions());
		this.sheet = sheet;
	}

	/** The count of merged ranges. */
	public int size() {
		return ranges.size();
	}

	/** The merged ranges that share a cell with the range. */
	public List<CellRange> findIntersecting(CellRange range) {
		List<CellRange> found = new ArrayList<CellRange>();
		for (CellRange merged : ranges) {
			if (merged.intersects(range)) {
				found.add(merged);
			}
		}
		return found;
	}

	/** The merged ranges that share a cell with the range, as an array. */
	public CellRange[] getMergedRanges(CellRange range) {
		List<CellRange> found = findIntersecting(range);
		return found.toArray(new CellRange[found.size()]);
	}

	/** The merged ranges that lie wholly inside the range. */
	public List<CellRange> findContained(CellRange range) {
		List<CellRange> found = new ArrayList<CellRange>();
		for (CellRange merged : ranges) {
			if (range.contains(merged)) {
				found.add(merged);
			}
		}
		return found;
	}

	/** The merged ranges that lie wholly inside the range, as an array. */
	public CellRange[] getMergedIn(CellRange range) {
		List<CellRange> found = findContained(range);
		return found.toArray(new CellRange[found.size()]);
	}

	/** Whether a merged range shares a cell with one of the ranges. */
	public boolean containsAnyRange(CellRange[] others) {
		for (CellRange r : others) {
			if (!findIntersecting(r).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Whether the range is merged as it stands. */
	public boolean isMerged(CellRange range) {
		return ranges.contains(range);
	}

	/** Merges the range: the merged ranges it meets are merged into it no more. */
	public void merge(CellRange range) {
		ranges.removeAll(findIntersecting(range));
		if (!range.isSingleCell()) {
			ranges.add(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol()));
		}
	}

	/** Merges each of the ranges. */
	public void addAll(CellRange[] merged) {
		for (CellRange r : merged) {
			merge(r);
		}
	}

	/** Unmerges the merged ranges that share a cell with the range. */
	public void unmerge(CellRange range) {
		ranges.removeAll(findIntersecting(range));
	}

	/** The merged ranges, in the order they were merged. */
	public CellRange[] toArray() {
		return ranges.toArray(new CellRange[ranges.size()]);
	}

	/**
	 * Whether merging the ranges would drop data: a range holds a value or formula in another cell
	 * than its top-left one (merging keeps the top-left cell's only).
	 */
	public boolean hasConflictingCells(CellRange[] toMerge) {
		if (sheet == null) {
			return false;
		}
		for (CellRange r : toMerge) {
			for (java.util.Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
				Cell c = it.next();
				if (r.contains(c.getRow(), c.getCol()) && !c.isBlank()
						&& (c.getRow() != r.getFirstRow() || c.getCol() != r.getFirstCol())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The merged range that holds the first cell of range; null when that cell is not merged. */
	public CellRange getMergedRange(CellRange range) {
		for (CellRange merged : ranges) {
			if (merged.contains(range.getFirstRow(), range.getFirstCol())) {
				return merged;
			}
		}
		return null;
	}

	/** The merged range that holds the cell; null when it is not merged. */
	public CellRange find(int row, int col) {
		return getMergedRange(new CellRange(row, col, row, col));
	}
}
