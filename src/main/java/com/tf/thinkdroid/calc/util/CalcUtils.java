package com.tf.thinkdroid.calc.util;

import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Range helpers of the spreadsheet screens.
 */
public final class CalcUtils {

	private CalcUtils() {
	}

	/**
	 * Cuts the ranges[from..to) out of the target where what is left stays one rectangle: a range
	 * spanning the target's whole width takes its rows off the target's top or bottom, one spanning
	 * its whole height takes its columns off the left or right. Other overlaps leave the target.
	 */
	public static void excludeRanges(CellRange target, CellRange[] ranges, int from, int to) {
		for (int i = from; i < to; i++) {
			CellRange r = ranges[i];
			if (r == null || !target.intersects(r) || r.contains(target)) {
				continue;
			}
			if (r.getFirstCol() <= target.getFirstCol() && r.getLastCol() >= target.getLastCol()) {
				if (r.getFirstRow() <= target.getFirstRow()) {
					target.setFirstRow(r.getLastRow() + 1);
				} else if (r.getLastRow() >= target.getLastRow()) {
					target.setLastRow(r.getFirstRow() - 1);
				}
			} else if (r.getFirstRow() <= target.getFirstRow() && r.getLastRow() >= target.getLastRow()) {
				if (r.getFirstCol() <= target.getFirstCol()) {
					target.setFirstCol(r.getLastCol() + 1);
				} else if (r.getLastCol() >= target.getLastCol()) {
					target.setLastCol(r.getFirstCol() - 1);
				}
			}
		}
	}

	/** The link's target as the link dialog edits it: its address, with "#" and the place in it when it has one. */
	public static String getHyperlinkAddress(Hyperlink link) {
		String address = link.address == null ? "" : link.address;
		return link.hasLocation() ? address + "#" + link.getLocation() : address;
	}
}
