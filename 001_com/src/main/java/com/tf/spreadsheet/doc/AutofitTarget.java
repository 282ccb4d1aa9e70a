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
