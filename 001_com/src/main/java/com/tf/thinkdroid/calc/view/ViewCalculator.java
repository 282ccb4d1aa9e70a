package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calcchart.view.data.HorizontalPosition;
import com.tf.thinkdroid.calcchart.view.data.VerticalPosition;

/**
 * A layout of a sheet drawn apart from the book view (a thumbnail, a page image): scrolled to an
 * origin cell ({@link #setOrigin}), it finds the rows and columns an extent of pixels covers.
 */
public class ViewCalculator extends ShapeRectCalculator {

	public ViewCalculator(BookView bookView, CalcSheet sheet, float zoom) {
		super(null, sheet, zoom);
	}

	/**
	 * Tells the first row in view (and how far into it the origin is) and returns the row at the
	 * extent below the origin.
	 */
	public int locate(int quadrant, int extent, VerticalPosition first) {
		first.index = findRowAt(scrollY[1]);
		first.offset = getRowTop(first.index, false) - scrollY[1];
		return findRowAt(scrollY[1] + extent);
	}

	/** The same for columns. */
	public int locate(int quadrant, int extent, HorizontalPosition first) {
		first.index = findColumnAt(scrollX[1]);
		first.offset = getColumnLeft(first.index, false) - scrollX[1];
		return findColumnAt(scrollX[1] + extent);
	}
}
