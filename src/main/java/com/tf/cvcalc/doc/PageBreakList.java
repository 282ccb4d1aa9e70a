package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual page breaks of a sheet in one direction, ordered by their row or column.
 */
public class PageBreakList {

	private final List<PageBreak> breaks = new ArrayList<PageBreak>();

	/** Adds a break before the row or column (once). */
	public void add(PageBreak brk) {
		int i = 0;
		while (i < breaks.size() && breaks.get(i).id < brk.id) {
			i++;
		}
		if (i < breaks.size() && breaks.get(i).id == brk.id) {
			breaks.set(i, brk);
		} else {
			breaks.add(i, brk);
		}
	}

	public int size() {
		return breaks.size();
	}

	public List<PageBreak> getBreaks() {
		return breaks;
	}
}
