package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;

/**
 * Works on lists of cell ranges: copies them, bounds them, makes a selection of them, writes them
 * as A1 references.
 */
public final class RangeUtil {

	private RangeUtil() {
	}

	/** Copies of the ranges (null stays null). */
	public static CellRange[] copy(CellRange[] ranges) {
		if (ranges == null) {
			return null;
		}
		CellRange[] copy = new CellRange[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			copy[i] = ranges[i] == null ? null : new CellRange(ranges[i]);
		}
		return copy;
	}

	/** The smallest range holding all the ranges; null when there is none. */
	public static CellRange boundingRange(CellRange[] ranges) {
		CellRange bounds = null;
		for (CellRange r : ranges) {
			if (r == null) {
				continue;
			}
			if (bounds == null) {
				bounds = new CellRange(r);
			} else {
				bounds.set(Math.min(bounds.getFirstRow(), r.getFirstRow()), Math.min(bounds.getFirstCol(), r.getFirstCol()),
						Math.max(bounds.getLastRow(), r.getLastRow()), Math.max(bounds.getLastCol(), r.getLastCol()));
			}
		}
		return bounds;
	}

	/**
	 * Appends to out the parts of a range that lie outside every range of cut, as rectangles (the
	 * rows above and below each cut range, then the columns beside it).
	 */
	public static void subtract(CellRange from, com.tf.spreadsheet.doc.AutofitTarget cut,
			com.tf.spreadsheet.doc.AutofitTarget out) {
		java.util.List<CellRange> parts = new java.util.ArrayList<CellRange>();
		parts.add(new CellRange(from));
		for (int i = 0; i < cut.getCount(); i++) {
			CellRange c = cut.getRange(i);
			java.util.List<CellRange> next = new java.util.ArrayList<CellRange>();
			for (CellRange p : parts) {
				if (!p.intersects(c)) {
					next.add(p);
					continue;
				}
				int top = Math.max(p.getFirstRow(), c.getFirstRow());
				int bottom = Math.min(p.getLastRow(), c.getLastRow());
				if (p.getFirstRow() < top) {
					next.add(new CellRange(p.getFirstRow(), p.getFirstCol(), top - 1, p.getLastCol()));
				}
				if (bottom < p.getLastRow()) {
					next.add(new CellRange(bottom + 1, p.getFirstCol(), p.getLastRow(), p.getLastCol()));
				}
				if (p.getFirstCol() < c.getFirstCol()) {
					next.add(new CellRange(top, p.getFirstCol(), bottom, c.getFirstCol() - 1));
				}
				if (c.getLastCol() < p.getLastCol()) {
					next.add(new CellRange(top, c.getLastCol() + 1, bottom, p.getLastCol()));
				}
			}
			parts = next;
		}
		for (CellRange p : parts) {
			out.add(p);
		}
	}

	/** A selection of the ranges on the sheet at hand, the first cell of the first active. */
	public static CellRange2 toSelection(CellRange[] ranges) {
		return ranges.length == 0 ? new CellRange2() : new CellRange2(0, ranges);
	}

	/** The ranges as A1 references separated by commas ("A1:B2,D4"). */
	public static String toRangeString(CellRange[] ranges) {
		StringBuilder sb = new StringBuilder();
		for (CellRange r : ranges) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(toA1(r.getFirstRow(), r.getFirstCol()));
			if (!r.isSingleCell()) {
				sb.append(':').append(toA1(r.getLastRow(), r.getLastCol()));
			}
		}
		return sb.toString();
	}

	/** A cell's A1 reference (row and column from 0). */
	public static String toA1(int row, int col) {
		StringBuilder name = new StringBuilder();
		for (int c = col + 1; c > 0; c = (c - 1) / 26) {
			name.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return name.append(row + 1).toString();
	}
}
