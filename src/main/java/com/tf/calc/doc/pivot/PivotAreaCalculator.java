/*
 * Computes, from a PivotConfig, the cell ranges a pivot table occupies on a sheet: the header
 * block of data items, the whole body, two label blocks and the data block between them.
 * computeAreas fills all range fields in one pass, from the field layout or, without one, from
 * fixed default sizes in computeAreas2. Each getter triggers that pass lazily while its field is
 * still null, and recompute forces a fresh pass. The pass can shift config.location downward in
 * place.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellFlags;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.TextUtil;

public final class PivotAreaCalculator implements PivotLayout {

	private PivotConfig config;

	private CellRange pivotArea;
	private CellRange headerRange;
	private CellRange rowLabelsArea;
	private CellRange columnLabelsArea;
	private CellRange dataArea;

	public PivotAreaCalculator(PivotConfig config) {
		this.config = config;
	}

	@Override
	public CellRange getBodyRange() {
		if (pivotArea == null) {
			computeAreas();
		}

		return pivotArea;
	}

	/**
	 * Before computeAreas runs, this falls back to a header range anchored at row 0, column 0,
	 * which has the right size but is not yet placed above the location.
	 */
	private CellRange getHeaderRangeOrDefault() {
		return (headerRange == null) ? computeHeaderRange() : headerRange;
	}

	/**
	 * This method returns an AutoFitTarget for the Pivot Table.
	 * 
	 * @return an AutoFitTarget object for the pivot table.
	 */
	@Override
	public AutofitTarget getDataHeaderTarget() {
		AutofitTarget at = null;
		final int df = config.itemOrder.size();
		if (df != 0) {
			if (columnLabelsArea == null) {
				computeAreas();
			}
			CellRange hr = getHeaderRangeOrDefault();
			int sRow = hr.getFirstRow();
			int sCol = hr.getFirstCol();
			at = new AutofitTarget();

			FieldOptions dataFieldsOptions = config.options;

			// Each data item takes two adjacent cells plus one gap column, so items step three
			// columns apart; row-major places item i at row i / dev and column offset 3 * (i %
			// dev). With dev 2, item 3 lands one row down at offset 3, covering offsets 3 and 4.
			int dev = dataFieldsOptions.getGroupSize();
			boolean col = dataFieldsOptions.isRowMajor();

			// without a wrap count all items run along the other direction
			if (dev == 0) {
				col = !col;
				dev = 1;
			}

			for (int i = 0; i < df; i++) {
				int row = 0;
				int col2 = 0;
				if (col) {
					row = sRow + (i / dev);
					col2 = ((i % dev) * 3) + sCol;
				} else {
					row = sRow + (i % dev);
					col2 = ((i / dev) * 3) + sCol;
				}

				at.add(new com.tf.spreadsheet.doc.CellRange(row, col2, row, col2 + 1));
			}
		}
		return at;		
	}

	@Override
	public int getHeaderRowCount() {
		CellRange hr = getHeaderRangeOrDefault();
		if (hr != null) {
			return hr.getLastRow() - hr.getFirstRow() + 1;
		}
		return 0;
	}

	@Override
	public int getHeaderColumnCount() {
		CellRange hr = getHeaderRangeOrDefault();
		if (hr != null) {
			// Converts the header width back to an item count: a header spanning columns 0 to 10
			// gives (10 - 1 - 0) / 3 + 1 = 4 items.
			return (hr.getLastCol() - 1 - hr.getFirstCol()) / 3 + 1;
		}
		return 0;
	}

	@Override
	public CellRange getRowRange() {
		// Returns the vertical label block stored in columnLabelsArea, whose width follows the
		// row-axis field count.
		if (columnLabelsArea == null) {
			computeAreas();
		}

		return columnLabelsArea;
	}

	@Override
	public CellRange getColumnRange() {
		if (rowLabelsArea == null) {
			computeAreas();
		}

		return rowLabelsArea;
	}

	@Override
	public CellRange getDataRange() {
		if (dataArea == null) {
			computeAreas();
		}

		// dataArea only serves as the computed flag here; the range is rebuilt from just under
		// rowLabelsArea down to the last row of columnLabelsArea, which matches what computeAreas
		// stores in dataArea.
		return new CellRange(rowLabelsArea.getLastRow() + 1, rowLabelsArea.getFirstCol(), columnLabelsArea.getLastRow(), rowLabelsArea.getLastCol());
	}

	@Override
	public AutofitTarget getHeaderTarget() {
		if (columnLabelsArea == null) {
			computeAreas();
		}

		AutofitTarget labelOnly = new AutofitTarget(getFormatArea());

		CellRange hr = getHeaderRangeOrDefault();
		if (hr != null) {
			labelOnly.add(hr);
		}

		return labelOnly;
	}

	@Override
	public AutofitTarget getPivotTarget() {
		if (columnLabelsArea == null) {
			computeAreas();
		}

		AutofitTarget labelOnly = new AutofitTarget(getFormatArea());

		CellRange hr = getBodyRange();
		if (hr != null) {
			labelOnly.add(hr);
		}
		return labelOnly;
	}

	/**
	 * This method returns a rectangular area object applied the format.
	 * 
	 * @return A rectangular area object applied the format.
	 */
	@Override
	public CellRange getFormatArea() {
		if (columnLabelsArea == null) {
			computeAreas();
		}

		// Bounding box of both label blocks: rows run from the top of rowLabelsArea to the bottom
		// of columnLabelsArea, and columns from the left of columnLabelsArea to the right of
		// rowLabelsArea.
		return new CellRange(rowLabelsArea.getFirstRow(), columnLabelsArea.getFirstCol(), columnLabelsArea.getLastRow(), rowLabelsArea.getLastCol());
	}

	@Override
	public CellRange getFieldHeaderArea() {
		if (columnLabelsArea == null) {
			computeAreas();
		}

		// Field header cells sit above columnLabelsArea and to the left of rowLabelsArea. None are
		// reported when there are at least two filters, orientation is 1 and the column axis is
		// empty.
		boolean useFieldHeaders = !(config.filters.items.size() >= 2 && config.orientation == 1 && config.colAxis.size() == 0);
		if (useFieldHeaders) {
			return new CellRange(rowLabelsArea.getFirstRow(), columnLabelsArea.getFirstCol(), columnLabelsArea.getFirstRow() - 1, rowLabelsArea.getFirstCol() - 1);
		}
		return null;
	}

	private CellRange computeHeaderRange() {
		CellRange hr = null;
		final int df = config.itemOrder.size();
		if (df == 0) {
			return null;
		}

		FieldOptions dataFieldsOptions = config.options;

		int dev = dataFieldsOptions.getGroupSize();
		boolean col = dataFieldsOptions.isRowMajor();

		int maxRow = 0;
		int maxCol = 0;

		// Since n items in a line span n * 3 - 1 columns and end at offset n * 3 - 2, four items
		// in one row end at column 10. A group size of 0 lays items out in the opposite direction
		// to a group size of 1.
		if (dev == 0) {
			if (col) {
				maxRow = 0;
				maxCol = (df * 3 - 1) - 1;
				hr = new CellRange(maxRow, 0, maxRow, maxCol);
			} else {
				maxRow = df - 1;
				maxCol = 0 + 1;
				hr = new CellRange(0, 0, maxRow, maxCol);
			}
		} else if (dev == 1) {
			if (col) {
				maxRow = df - 1;
				maxCol = 1;
				hr = new CellRange(0, 0, maxRow, maxCol);
			} else {
				maxRow = 0;
				maxCol = (df * 3 - 1) - 1;
				hr = new CellRange(maxRow, 0, maxRow, maxCol);
			}
		} else {
			// Five items with group size 2 make two full lines plus a remainder, so three lines;
			// row-major, that covers rows 0 to 2 and columns 0 to 4.
			int row = df / dev;
			int col2 = df % dev;
			// fewer items than one full line: the line holds only the remainder
			if (row <= 0) {
				dev = col2;
			}
			if (col2 > 0) {
				row++;
			}

			if (col) {
				maxRow = row - 1;
				maxCol = (dev * 3 - 1) - 1;
				hr = new CellRange(0, 0, maxRow, maxCol);
			} else {
				maxRow = dev - 1;
				maxCol = (row * 3 - 1) - 1;
				hr = new CellRange(0, 0, maxRow, maxCol);
			}
		}

		return hr;
	}

	private void computeAreas() {
		if (config.hasFieldLayout()) {
			CellRange area = config.location;
			int df = config.itemOrder.size();
			int rowx = config.rowAxis.size();
			int rowLabelItemCount = config.rowAxis.getIndices().size();
			int colx = config.colAxis.size();
			int colLabelItemCount = config.colAxis.getIndices().size();
			final FilterList f = config.filters;
			final boolean useTwoReportFilterFields = (f.items.size() >= 2);
			final byte layout = config.orientation;
			final boolean isReportFilterFieldUsing = f.items.size() > 0;

			// Without report filters, an axis with no fields also contributes no label items.
			if (!isReportFilterFieldUsing) {
				if (rowx == 0) {
					rowLabelItemCount = 0;
				}
				if (colx == 0) {
					colLabelItemCount = 0;
				}
			}

			int firstprow = 0;
			int firstpcol = 0;
			int lastprow = 0;

			headerRange = computeHeaderRange();
			if (headerRange != null) {
				// place the header block above the location, shifting the location down if needed
				int dis = area.getFirstRow() - headerRange.getRowCount() - 1;
				final int lc = area.getFirstCol();
				if (dis < 0) {
					area.offset(Math.abs(dis), 0);
					dis = 0;
				}
				headerRange.moveTo(dis, lc);
				firstprow = headerRange.getFirstRow();
				firstpcol = headerRange.getFirstCol();
				lastprow = headerRange.getLastRow();
			} else {
				// Without data items the body is a single row, two rows above the location.
				lastprow = area.getFirstRow() - 2;
				firstpcol = area.getFirstCol();
				firstprow = lastprow;
			}

			int firstccol = area.getFirstCol();
			int firstcrow = 0;
			int lastcrow = 0;
			int lastccol = 0;

			// With no row fields the vertical label block starts below the column-field rows, and
			// it gets a fixed 13 rows when it has no items.
			if (rowx == 0) {
				firstcrow = lastprow + 1 + 2 + colx;
				if (rowLabelItemCount != 0) {
					lastccol = firstccol;
					lastcrow = rowLabelItemCount + firstcrow - 1;
				} else {
					lastccol = firstccol;
					lastcrow = firstcrow + 13 - 1;
				}
			} else {
				// With row fields it starts three rows under the header, plus colx - 1 more when
				// column fields exist, or one row higher in the two-filter, orientation-1 case
				// without column fields. It is one column wide per row field.
				firstcrow = lastprow + 1 + 2;
				if (colx > 0) {
					firstcrow = firstcrow + colx - 1;
				} else if (useTwoReportFilterFields && layout == 1 && colx == 0) {
					firstcrow = lastprow + 1 + 1;
				}
				lastcrow = firstcrow + rowLabelItemCount;
				if (rowx >= 2) {
					lastccol = firstccol + rowx - 1;
				} else {
					lastccol = firstccol;
				}
			}

			int firstp2row = lastprow + 1 + 1;
			int firstp2col = 0;
			int lastp2row = 0;
			int lastp2col = 0;

			// Without column fields the horizontal label block starts just right of the row-field
			// columns, is one or two rows tall, and is one column wide when filters exist or six
			// columns otherwise. With column fields it spans colx + 1 rows and one column per
			// column-label item.
			if (colx == 0) {
				lastp2col = area.getFirstCol() + 1;
				if (rowx >= 2) {
					lastp2col += rowx - 1;
				}
				if (useTwoReportFilterFields && layout == 1 || rowx == 0) {
					lastp2row = firstp2row;
				} else {
					lastp2row = firstp2row + 1;
				}
				if (isReportFilterFieldUsing) {
					firstp2col = lastp2col;
				} else {
					firstp2col = lastp2col;
					lastp2col = lastp2col + 6 - 1;
				}
			} else {
				firstp2col = area.getFirstCol() + 1;
				if (rowx >= 2) {
					firstp2col += rowx - 1;
				}
				lastp2row = firstp2row + colx;
				lastp2col = colLabelItemCount + firstp2col - 1;
			}

			// The body's right edge, the right edge of rowLabelsArea and the bottom of
			// columnLabelsArea are clipped to the document's maximum column and row.
			int lastcol = headerRange != null ? Math.max(headerRange.getLastCol(), lastp2col) : lastp2col;
			CalcDocument wb = config.sheet.getDocument();
			int mr = wb.getMaxRow();
			int mc = wb.getMaxColumn();
			int clippedLastCol = Math.min(lastcol, mc);
			int clippedP2Col = Math.min(lastp2col, mc);
			int clippedCRow = Math.min(lastcrow, mr);

			pivotArea = new CellRange(firstprow, firstpcol, lastprow, clippedLastCol);
			if (df == 0) {
				// no pivot area while the first row already holds flagged cells
				CellFlags cellflagarray = config.sheet.getCellFlags(firstprow);
				if (cellflagarray != null) {
					int tempfpc = firstpcol;
					while (tempfpc < clippedLastCol) {
						int flag = cellflagarray.get(tempfpc);
						if (flag != 0) {
							pivotArea = null;
							break;
						}
						tempfpc++;
					}
				}
			}

			columnLabelsArea = new CellRange(firstcrow, firstccol, clippedCRow, lastccol);
			rowLabelsArea = new CellRange(firstp2row, firstp2col, lastp2row, clippedP2Col);
			dataArea = new CellRange(lastp2row + 1, firstp2col, clippedCRow, clippedP2Col);
		} else {
			computeAreas2();
		}
	}

	private void computeAreas2() {
		// Without a field layout, the header is placed as in computeAreas. The vertical label
		// block then takes 13 rows (14 when row fields exist) and one column per row field, at
		// least one. The horizontal label block takes six columns to its right and colx + 1 rows.
		CellRange area = config.location;
		headerRange = computeHeaderRange();

		int firstprow = 0;
		int firstpcol = 0;
		int lastprow = 0;

		if (headerRange != null) {
			// place the header block above the location, shifting the location down if needed
			int dis = area.getFirstRow() - headerRange.getRowCount() - 1;
			int lc = area.getFirstCol();
			if (dis < 0) {
				area.offset(Math.abs(dis), 0);
				dis = 0;
			}
			headerRange.moveTo(dis, lc);
			firstprow = headerRange.getFirstRow();
			firstpcol = headerRange.getFirstCol();
			lastprow = headerRange.getLastRow();
		} else {
			lastprow = area.getFirstRow() - 2;
			firstpcol = area.getFirstCol();
			firstprow = lastprow;
		}

		int colx = config.colAxis.size();
		int rowx = config.rowAxis.size();

		int firstp2row = lastprow + 1 + 1;
		int lastp2row = firstp2row + colx;

		int firstcrow = 0;
		if (rowx == 0) {
			firstcrow = lastp2row + 1;
		} else {
			firstcrow = lastp2row;
		}

		int lastcrow = 0;
		if (rowx == 0) {
			lastcrow = firstcrow + 13 - 1;
		} else {
			lastcrow = firstcrow + 13;
		}

		int firstccol = area.getFirstCol();
		int lastccol = 0;
		if (rowx == 0) {
			lastccol = firstccol;
		} else {
			lastccol = firstccol + rowx - 1;
		}

		int firstp2col = lastccol + 1;
		int lastp2col = firstp2col + 6 - 1;

		int lastcol = 0;
		if (headerRange != null) {
			lastcol = Math.max(headerRange.getLastCol(), lastp2col);
		} else {
			lastcol = lastp2col;
		}

		pivotArea = new CellRange(firstprow, firstpcol, lastprow, lastcol);
		if (config.itemOrder.size() == 0) {
			// no pivot area while the first row already holds flagged cells
			CellFlags cellflagarray = config.sheet.getCellFlags(firstprow);
			if (cellflagarray != null) {
				int tempfpc = firstpcol;
				while (tempfpc < lastcol) {
					int flag = cellflagarray.get(tempfpc);
					if (flag != 0) {
						pivotArea = null;
						break;
					}
					tempfpc++;
				}
			}
		}
		columnLabelsArea = new CellRange(firstcrow, firstccol, lastcrow, lastccol);
		rowLabelsArea = new CellRange(firstp2row, firstp2col, lastp2row, lastp2col);
		dataArea = new CellRange(lastp2row + 1, firstp2col, lastcrow, lastp2col);
	}

	@Override
	public void recompute() {
		computeAreas();
	}

	@Override
	public boolean isInside(int row, int col) {
		if (rowLabelsArea == null) {
			computeAreas();
		}

		// Cells outside the format bounding box still count as inside when they fall within the
		// bounds of the data header target.
		if (row < rowLabelsArea.getFirstRow() || row > columnLabelsArea.getLastRow() || col < columnLabelsArea.getFirstCol() || col > rowLabelsArea.getLastCol()) {
			AutofitTarget dataRegion = getDataHeaderTarget();
			if (dataRegion == null || !dataRegion.getBounds().contains(row, col)) {
				return false;
			}
		}

		return true;
	}

}
