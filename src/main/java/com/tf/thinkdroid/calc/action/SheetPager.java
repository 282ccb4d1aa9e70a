/*
 * Works out, for one sheet, how many rows and columns from the current start cell fit the
 * printable height and width at that sheet's scale in owner.scales. appendRange sets the start
 * through setStartRow and setStartCol, which also write it into the sheet's print layout. It then
 * calls fitToPage and reads the exclusive endRow and endCol to cut a page and begin the next.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.PageBreaks;

public final class SheetPager {

	final CalcPrintAction owner;
	/**
	 * Sheet index into owner.scales.
	 */
	private int index = 0;
	private float prevSpan;
	private float spanWidth;
	int startRow;
	int endRow;
	int startCol;
	int endCol;

	public SheetPager(CalcPrintAction owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void setStartRow(int row, CalcSheet document) {
		startRow = row;
		document.getPrintLayout().startRow = startRow;
	}

	/**
	 * Adds row heights times the scale and the vertical factor until the total passes the
	 * printable height or the row passes maxRow + 1, then steps back one row but keeps at least
	 * one. A manual break ends the page early, keeping the breaking row only if it fits after
	 * rounding. Columns work the same way with widths and the horizontal factor.
	 */
	public final void fitToPage(CalcSheet document) {
		// rows that fit into the printable height
		float y_marginF = 0.0F;

		endRow = startRow;
		prevSpan = 0.0F;
		float height = (float) document.getPageSetup().getPrintableHeight();

		int maxRow = document.getMaxRow();
		while (true) {
			if (!(y_marginF <= height) || endRow > maxRow + 1) {
				--endRow;
				if (startRow == endRow) {
					++endRow;
				}
				break;
			}
			prevSpan = y_marginF;
			int h = (int) Math.round(document.getRowHeight(endRow));
			++endRow;
			if (!PageBreaks.hasBreak(document, endRow, true)) {
				y_marginF += h * ((float) owner.scales[index] * document.getPageSetup().getScaleFactors()[1]);
				continue;
			}
			// page break: keep the row only if it still fits
			if ((int) (y_marginF + (float) (h * (owner.scales[index] * document.getPageSetup().getScaleFactors()[1]) + 0.5)) > (int) (height + 0.5)) {
				--endRow;
			}
			break;
		}

		// columns that fit into the printable width
		float x_marginF = 0.0F;
		endCol = startCol;
		spanWidth = 0.0F;
		float width = (float) document.getPageSetup().getPrintableWidth();

		short maxCol = document.getMaxCol();
		while (x_marginF <= width && endCol <= maxCol + 1) {
			spanWidth = x_marginF;
			short w = document.getColumnInfo().getWidth(endCol++);
			if (!PageBreaks.hasBreak(document, endCol, false)) {
				x_marginF = (float) (x_marginF + w * (owner.scales[index] * document.getPageSetup().getScaleFactors()[0]));
				continue;
			}
			// page break: keep the column only if it still fits
			if ((int) (x_marginF + (float) (w * (owner.scales[index] * document.getPageSetup().getScaleFactors()[0])) + 0.5) > (int) (width + 0.5)) {
				--endCol;
			}
			return;
		}
		if (endCol != startCol + 1) {
			--endCol;
		}
	}

	public final void setStartCol(int startCol, CalcSheet document) {
		this.startCol = startCol;
		document.getPrintLayout().startCol = startCol;
	}
}
