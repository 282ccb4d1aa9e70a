package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges that a formula operand stands for (a union such as (A1:B2,D4) or a name's
 * area). Ranges that are no longer valid ({@link ErrorRange}) stay in the list but are not
 * counted as valid.
 */
public class AutofitTarget {

	private final List<CellRange> ranges = new ArrayList<CellRange>();

	public AutofitTarget() {
	}

	public AutofitTarget(CellRange range) {
		add(range);
	}

	public void add(CellRange range) {
		ranges.add(range);
	}

	public int getCount() {
		return ranges.size();
	}

	public int getValidCount() {
		int n = 0;
		for (CellRange r : ranges) {
			if (!(r instanceof ErrorRange)) {
				n++;
			}
		}
		return n;
	}

	public CellRange getRange(int index) {
		return ranges.get(index);
	}

	public CellRange get(int index) {
		return getRange(index);
	}

	public int size() {
		return getCount();
	}

	/** Whether a range of the list shares a cell with the range. */
	public boolean intersects(CellRange range) {
		for (CellRange r : ranges) {
			if (r.intersects(range)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The valid ranges, each once, ordered from top to bottom and left to right (a range lying
	 * wholly in another is left out).
	 */
	public AutofitTarget normalized() {
		List<CellRange> kept = new ArrayList<CellRange>();
		for (int i = 0; i < ranges.size(); i++) {
			CellRange r = ranges.get(i);
			boolean inside = r instanceof ErrorRange;
			for (int j = 0; j < ranges.size() && !inside; j++) {
				// of two equal ranges the first is kept
				inside = j != i && ranges.get(j).contains(r) && !(ranges.get(j).equals(r) && j > i);
			}
			if (!inside) {
				kept.add(r);
			}
		}
		java.util.Collections.sort(kept, (a, b) -> a.getFirstRow() != b.getFirstRow() ? a.getFirstRow() - b.getFirstRow()
				: a.getFirstCol() - b.getFirstCol());
		AutofitTarget result = new AutofitTarget();
		for (CellRange r : kept) {
			result.add(r);
		}
		return result;
	}

	/** Same as {@link #normalized()}. */
	public AutofitTarget normalize() {
		return normalized();
	}

	/** The smallest range holding all the ranges, or null when there are none. */
	public CellRange getBounds() {
		CellRange b = null;
		for (CellRange r : ranges) {
			if (b == null) {
				b = new CellRange(r);
			} else {
				b.set(Math.min(b.getFirstRow(), r.getFirstRow()), Math.min(b.getFirstCol(), r.getFirstCol()),
						Math.max(b.getLastRow(), r.getLastRow()), Math.max(b.getLastCol(), r.getLastCol()));
			}
		}
		return b;
	}

	/** Takes the range at an index out of the list. */
	public CellRange remove(int index) {
		return ranges.remove(index);
	}
}
