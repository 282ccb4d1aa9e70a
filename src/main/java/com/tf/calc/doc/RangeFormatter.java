/*
 * Writes one representative cell's value and formatting over whole cell ranges of a sheet, and
 * registers multi-cell ranges with the sheet's style manager. The public entry points usually
 * resolve the representative value with resolveCellForRange, clear the target, and then hand off
 * to applyRangeStyle. That method branches three ways: entire columns, entire rows, or an ordinary
 * block whose outer borders are merged and whose reference entries are dropped. Restyling goes
 * through per-pass maps from an old style index to a newly added one, so each distinct source
 * style is cloned and added to the book's style table once per pass. The cellFlag field carries
 * state from one call to the next.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.BaseSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellIndex;
import com.tf.cvcalc.doc.CellRangeList;
import com.tf.cvcalc.doc.RangeEntry;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SpanBlock;
import com.tf.spreadsheet.doc.SpanIterator;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.RowFormat;
import com.tf.spreadsheet.doc.format.CellStyleTable;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.util.IndexRange;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.cvcalc.doc.util.StyleSpec;
import com.tf.calc.doc.formula.calculation.CalcEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * This is not a thread-safe class.
 */
public final class RangeFormatter {
	protected BaseSheet doc;
	protected CellIndex refTable;
	/**
	 * Diagonal type of the first cell of the range last resolved, or 0 when resolveCellForRange
	 * found cells that do not agree; setCellFormat reads it to decide whether the diagonal border
	 * is kept.
	 */
	protected byte cellFlag = 0;

	public RangeFormatter(CalcSheet doc) {
		this.doc = doc;
		refTable = doc.getRefIndex();
	}

	/**
	 * Restyles an entire-rows range. The spec first takes the fill of cv's style and has its
	 * border values zeroed. When that style has borders, row records get a copy of the spec
	 * carrying those borders, while every cell up to the widest used column gets the border-free
	 * spec. Without borders, row records are restyled along with each non-blank cell, plus column
	 * 0 of the first row.
	 */
	private void applyBlockStyle(CellRange range, SsCellValue cv,
			StyleSpec orgSpec) {
		CellStyleTable cellStyleTable = doc.getBookContext().cellStyleTable;
		CellFormat cf = (CellFormat)cellStyleTable.get(cv.getStyleIndex());

		orgSpec.setFillSet(true);
		// A fore color of 56 is replaced by the back color, so both fill colors in the spec come
		// out equal; any other fore color is copied as is.
		if (cf.fillForeColor == 56) {
			orgSpec.setFill(true, cf.fillBackColor, true, cf.fillBackColor, true, cf.fillPattern);
		} else {
			orgSpec.setFill(true, cf.fillForeColor, true, cf.fillBackColor, true, cf.fillPattern);
		}
		// Sets the left, top, right, bottom and diagonal values in the spec to 0, while the two
		// slots passed false are left unset.
		orgSpec.setBorders(true, (byte)0, (byte)0, true,
				(byte)0, (byte)0, true, (byte)0, (byte)0, true,
				(byte)0, (byte)0, false, (byte)0, (byte)0, false, (byte)0, (byte)0, true,
				(byte)0, (byte)0, true, (byte)0);

		/* Prepare the row spec and column spec. */
		if (cf.hasBorder()) {
			StyleSpec cloned = (StyleSpec)orgSpec.clone();
			cloned.setBorders(true, cf.leftStyle, cf.leftColor, true, cf.topStyle, cf.topColor, true, cf.rightStyle, cf.rightColor,
					true, cf.bottomStyle, cf.bottomColor, false, (byte)0, (byte)0, false, (byte)0,
					(byte)0, true, cf.diagonalStyle, cf.diagonalColor, true, cf.diagonalType);

			// Every column up to this bound is restyled, blank cells included, unlike the
			// border-free branch, which skips blanks.
			final int c2 = doc.getMaxColumn(range.getFirstRow(), range.getLastRow());
			// Separate caches are needed because the two specs differ, so the same source index
			// maps to different new styles for rows and for cells.
			Map styleTable = new HashMap();
			Map rowStyleTable = new HashMap();
			for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
				RowInfo rowInfo = applyColumnStyle(cloned, cellStyleTable, r,
						styleTable);
				for (int c = 0; c <= c2; c++)
					applyCellStyle(orgSpec, cellStyleTable, r, c,
							rowInfo.getCell(c), rowStyleTable);
			}
		} else {
			Map rtable = new HashMap();
			Map ctable = new HashMap();
			for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
				RowInfo rowInfo = applyColumnStyle(orgSpec, cellStyleTable, r,
						rtable);
				// Column 0 of the first row is restyled even when it is blank, which the loop
				// below would skip.
				if(r == range.getFirstRow()){
					applyCellStyle(orgSpec, cellStyleTable, r, 0,
							doc.getCell(r, 0), ctable);
				}
				// A last column below 0 means the row holds no cells, so only its row record
				// changes.
				if (rowInfo.getLastColumn() < 0)
					continue;
				for (int c = 0; c <= rowInfo.getLastColumn(); c++) {
					SsCellValue v = rowInfo.getCell(c);
					if (v.isBlank())
						continue;
					applyCellStyle(orgSpec, cellStyleTable, r, c, v, ctable);
				}
			}
		}
	}

	/**
	 * Gives the format at this index in getColumnFormats a style built from the
	 * getColumnStyleIndex style with the spec applied, creating the entry if absent. The map
	 * caches old-to-new indexes for the current pass. The first call for a source style adds a
	 * format to the book's table, and later calls reuse it; for example, ten indexes sharing style
	 * 7 add one format.
	 */
	private RowFormat applyRowStyle(StyleSpec spec,
			CellStyleTable cellStyleTable, int row, Map styleTable) {
		short si = doc.getColumnStyleIndex(row);
		Short sii = (Short)styleTable.get(si);
		RowFormat rf = doc.getColumnFormats().getOrCreate(row);

		if (sii == null) {
			// Cloned so the table entry shared by other cells stays unchanged.
			CellFormat cf = (CellFormat)cellStyleTable.get(si).clone();
			spec.applyTo(cf, true, true, true, true);
			sii = new Short((short)cellStyleTable.add(cf));
			styleTable.put(si, sii);
		}
		rf.setStyleIndex(sii.shortValue());
		return rf;
	}

	/**
	 * Same caching scheme as applyRowStyle, applied to the row record: the source index comes from
	 * getRowStyleIndex, and the record is created if absent and returned so callers can walk its
	 * cells.
	 */
	private RowInfo applyColumnStyle(StyleSpec spec,
			CellStyleTable cellStyleTable, int column, Map styleTable) {
		short si = doc.getRowStyleIndex(column);
		Short sii = (Short)styleTable.get(si);
		RowInfo ri = doc.getOrCreateRow(column);

		if (sii == null) {
			CellFormat cf = (CellFormat)cellStyleTable.get(si).clone();
			spec.applyTo(cf, true, true, true, true);
			sii = new Short((short)cellStyleTable.add(cf));
			styleTable.put(si, sii);
		}
		ri.setStyleIndex(sii.shortValue());
		return ri;
	}

	/**
	 * Cell counterpart of the two methods above: the cell's current style index is the cache key,
	 * and setCellStyle writes the mapped index whether or not it was already cached.
	 */
	private void applyCellStyle(StyleSpec spec, CellStyleTable cellStyleTable,
			int row, int column, SsCellValue cv, Map styleTable) {
		short si = cv.getStyleIndex();
		Short sii = (Short)styleTable.get(si);
		if (sii == null) {
			CellFormat cf = (CellFormat)cellStyleTable.get(cv.getStyleIndex()).clone();
			spec.applyTo(cf, true, true, true, true);
			sii = new Short((short) cellStyleTable.add(cf));
			styleTable.put(si, sii);
		}
		doc.setCellStyle(row, column, sii.shortValue());
	}

	/**
	 * Writes cv over range. The entire-columns and entire-rows branches change orgSpec in place,
	 * setting its fill and zeroing its borders, so the caller's spec leaves altered.
	 */
	private void applyRangeStyle(CellRange range, SsCellValue cv,
			StyleSpec orgSpec) {

		// Only multi-cell ranges become style-manager regions, which hasConflictingCells and
		// resolveCellForRange later find through indexOf.
		if (!range.isSingleCell()) {
			doc.getStyleMgr().add(range.toRegion());
		}

		if (range.isEntireColumns(doc)) {
			// Passing false places the value at the first cell without rebuilding its format; the
			// column and cell passes below do the styling.
			setCellFormat(orgSpec, range, cv, false);

			CellStyleTable cellStyleTable = doc.getBookContext().cellStyleTable;
			CellFormat cf = (CellFormat)cellStyleTable.get(cv.getStyleIndex());

			orgSpec.setFillSet(true);
			if (cf.fillForeColor == 56) {
				orgSpec.setFill(true, cf.fillBackColor, true, cf.fillBackColor, true, cf.fillPattern);
			} else {
				orgSpec.setFill(true, cf.fillForeColor, true, cf.fillBackColor, true, cf.fillPattern);
			}
			orgSpec.setBorders(true, (byte)0, (byte)0, true,
					(byte)0, (byte)0, true,
					(byte)0, (byte)0, true,
					(byte)0, (byte)0, false, (byte)0,
					(byte)0, false, (byte)0, (byte)0, true,
					(byte)0, (byte)0, true,
					(byte)0);
			
			/* Prepare the row spec and column spec. */
			if (cf.hasBorder()) {
				StyleSpec cloned = (StyleSpec)orgSpec.clone(); // column spec.
				cloned.setBorders(true, cf.leftStyle, cf.leftColor, true, cf.topStyle, cf.topColor, true, cf.rightStyle, cf.rightColor,
						true, cf.bottomStyle, cf.bottomColor, false, (byte)0, (byte)0, false,
						(byte)0, (byte)0, true, cf.diagonalStyle, cf.diagonalColor, true, cf.diagonalType);

				Map styleTable = new HashMap();
				Map rowStyleTable = new HashMap();
				// Formats at each column index, through applyRowStyle, take the spec carrying the
				// borders.
				for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
					applyRowStyle(cloned, cellStyleTable, c, styleTable);
				}

				// Rows stop at getMaxRow for the range's columns instead of at the range's own
				// last row.
				final int lastRow = doc.getMaxRow(range.getFirstColumn(), range.getLastColumn());
				for (int r = range.getFirstRow(); r <= lastRow; r++) {
					doc.getRow(r);
					RowInfo rowInfo;
					// Row 0 is created if missing; any other missing row is skipped.
					if (r == 0) {
						rowInfo = doc.getOrCreateRow(r);
					} else {
						rowInfo = doc.getRow(r);
					}
					if (rowInfo == null)
						continue;

					for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
						applyCellStyle(orgSpec, cellStyleTable, r, c, rowInfo
								.getCell(c), rowStyleTable);
					}
				}
			} else {
				Map ctable = new HashMap();
				Map rtable = new HashMap();
				for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
					// Row 0 of the first column is restyled even if blank, mirroring the column-0
					// case in applyBlockStyle.
					if(c == range.getFirstColumn()){
						applyCellStyle(orgSpec, cellStyleTable, 0, c,
								doc.getCell(0, c), rtable);
					}
					applyRowStyle(orgSpec, cellStyleTable, c, ctable);
				}
				// Walks only stored span blocks inside the range, clipping each block to the
				// range's columns, so empty stretches of whole columns are not visited cell by
				// cell.
				for (SpanIterator itr = doc.spanIterator(range.getFirstRow(), range.getFirstColumn(),
						range.getLastRow(), range.getLastColumn()); itr.next();) {
					SpanBlock span = itr.block;
					final int r = itr.getRow();
					int start = Math.max(range.getFirstColumn(), span.getFirstColumn());
					final int end = Math.min(range.getLastColumn(), span.getLastColumn());
					for (int c = start; c <= end; c++) {
						SsCellValue v = span.getCell(c);
						if (v.isBlank())
							continue;
						applyCellStyle(orgSpec, cellStyleTable, r, c, v, rtable);
					}
				}
			}
		} else if (range.isEntireRows(doc)) {
			setCellFormat(orgSpec, range, cv, false);
			applyBlockStyle(range, cv, orgSpec);
		} else {
			// Ordinary block: the first cell gets cv with a rebuilt format, the outer edges are
			// merged over the range, and reference entries other than the first cell are dropped.
			setCellFormat(orgSpec, range, cv, true);
			mergeBorderStyles(orgSpec, range);

			removeDependents(range);
		}
	}

	/**
	 * Returns the bounding range of the referenced cells within the given
	 * range, or null if there are none.
	 */
	private CellRange unionRange(CellRange range) {
		Iterator it = refTable.iterator(range);
		// needInit stays true until the first referenced cell seeds all four bounds; for example,
		// cells (3,2) and (5,1) give rows 3..5 and columns 1..2.
		boolean needInit = true;
		int r0 = 0, r1 = 0, c0 = 0, c1 = 0;
		while (it.hasNext()) {
			CalcCell cell = (CalcCell)it.next();
			if (needInit == true) {
				r0 = r1 = cell.row;
				c0 = c1 = cell.col;
				needInit = false;
				continue;
			}
			r0 = Math.min(r0, cell.row);
			r1 = Math.max(r1, cell.row);
			c0 = Math.min(c0, cell.col);
			c1 = Math.max(c1, cell.col);
		}
		return needInit == true ? null : new CellRange(r0, c0, r1, c1);
	}

	/**
	 * Returns the columns to inspect in one row: the range's columns clipped to the row's used
	 * columns, widened to the referenced bounds only when those bounds cover this row. A missing
	 * or empty row yields the referenced columns, or null when nothing is referenced. For example,
	 * range columns 0..9, row cells 2..12 and references in columns 1..3 give 1..9.
	 */
	private IndexRange findCellSpan(int row, CellRange range, CellRange spanned) {
		IndexRange intersection;
		RowInfo rowInfo = doc.getRow(row);
		if (rowInfo == null || rowInfo.getCellCount() <= 0) {
			intersection = (spanned == null) ? null : spanned.getColumnRange();
		} else {
			int i, j;
			if (spanned == null || !spanned.containsRow(row)) {
				i = Math.max(range.getFirstColumn(), rowInfo.getFirstColumn());
				j = Math.min(range.getLastColumn(), rowInfo.getLastColumn());
			} else {
				i = Math.max(range.getFirstColumn(), rowInfo.getFirstColumn());
				j = Math.min(range.getLastColumn(), rowInfo.getLastColumn());
				i = Math.min(i, spanned.getFirstColumn());
				j = Math.max(j, spanned.getLastColumn());
			}
			intersection = new IndexRange(i, j);
		}
		return intersection;
	}

	/**
	 * Clips the range's rows to the sheet's used rows, then widens them to the referenced bounds.
	 * For example, range rows 0..100 on a sheet using rows 4..20 give 4..20. Callers skip the row
	 * walk when the end is -1.
	 */
	private IndexRange clampRowRange(CellRange range, CellRange spanned) {
		int i = Math.max(range.getFirstRow(), doc.getFirstUsedRow());
		int j = Math.min(range.getLastRow(), doc.getLastUsedRow());

		/* extend to the spanned range */
		if (spanned != null) {
			i = Math.min(i, spanned.getFirstRow());
			j = Math.max(j, spanned.getLastRow());
		}
		return new IndexRange(i, j);
	}

	/**
	 * Returns whether a range that is not yet known to the style manager
	 * holds more than one defined or referenced cell.
	 */
	public final boolean hasConflictingCells(CellRange[] ranges) {
		boolean isIntersected = false;

		for (int k = 0; k < ranges.length; ++k) {
			CellRange range = ranges[k];
			// Ranges already registered with the style manager are not counted.
			if (doc.getStyleMgr().indexOf(range) >= 0) {
				continue;
			}

			/* Collect a boundary. */
			CellRange spanned = unionRange(range);
			IndexRange rowRange = clampRowRange(range, spanned);
			if (rowRange.end != -1 && rowRange.size() > 0) {
				int countedCells = 0;
				// The labelled block lets the second counted cell leave both loops at once; the
				// outer loop still goes on through later ranges, though the result can no longer
				// change.
				out: {
					for (int r = rowRange.start; r <= rowRange.end; ++r) {
						IndexRange colRange = findCellSpan(r, range, spanned);
						if (colRange == null || colRange.size() <= 0)
							continue;

						for (int c = colRange.start; c <= colRange.end; ++c) {
							// A cell counts when it is non-empty or has an entry in the reference
							// index; for example, one value plus one referenced blank cell makes
							// two, so the result is true.
							if (doc.isEmptyCell(r, c)
									&& refTable.get(r, c) == null) {
								continue; // cell is really empty.
							}
							if (++countedCells > 1) {
								isIntersected = true;
								break out;
							}
						}
					}
				}
			}
		}
		return isIntersected;
	}

	/**
	 * This clears reference info, so if cell reference position is same with
	 * given range, this method don't clear it.
	 */
	private void removeDependents(CellRange range) {
		// The first cell is kept because setCellFormat has just written the range's value there.
		Iterator itr = refTable.iterator(range);
		while (itr.hasNext()) {
			CalcCell rp = (CalcCell)itr.next();
			if (rp.row == range.getFirstRow() && rp.col == range.getFirstColumn()) // saved range
				continue;
			refTable.remove(rp);
		}
	}

	/**
	 * Does nothing when getOverlapping returns null. Otherwise those ranges are unregistered, and
	 * a fresh spec holding only the given alignment values is applied to them.
	 */
	public final void resetFormat(CellRange range) {
		CellRange[] as = doc.getStyleMgr().getOverlapping(range);
		if (as != null) {
			doc.getStyleMgr().remove(as);
			StyleSpec spec = new StyleSpec(doc);
			spec.setAlignment(true, 0, false, (byte)0,
					false, 0, true, false, false, false,
					false, false, false, (short)0);
			spec.applyToRanges(as);
		}
	}

	/**
	 * Unlike resetFormat, the spec is applied to the given range rather than to the overlapping
	 * ranges, and only when getOverlapping returns non-null.
	 */
	public final void applyFormatOverRange(CellRange range, StyleSpec spec) {
		CellRange[] as = doc.getStyleMgr().getOverlapping(range);
		if (as != null) {
			doc.getStyleMgr().remove(as);
			spec.applyToRange(range);
		}
	}

	/**
	 * Each registered range overlapping the selection is unregistered and restyled. Before that,
	 * the indent, shrink-to-fit and rotation of the range's first cell are copied into the
	 * alignment, so those values survive. The spec is changed for each range and ends up holding
	 * the last range's values.
	 */
	public final void applyStyleToSelection(CellRange2 sel, StyleSpec spec) {

		CellRange[] as = doc.getStyleMgr().getOverlappingInSelection(sel);
		if (as != null) {
			doc.getStyleMgr().remove(as);
			for (int k = 0; k < as.length; ++k) {
				CellFormat cf = doc.getCellFormat(as[k].getFirstRow(),
						as[k].getFirstColumn());
				spec.setAlignment(true, 0, true,
						(byte)0, true, cf.getIndent(),
						true, false, true, cf.isShrinkToFit(), false, false,
						true, cf.getRotation());
				spec.applyToRange(as[k]);
			}
		}
	}

	/**
	 * Same as applyStyleToSelection, but the spec's alignment is left untouched.
	 */
	public final void refreshSelection(CellRange2 sel, StyleSpec spec) {
		CellRange[] as = doc.getStyleMgr().getOverlappingInSelection(sel);
		if (as != null) {
			doc.getStyleMgr().remove(as);
			for (int k = 0; k < as.length; ++k) {
				spec.applyToRange(as[k]);
			}
		}
	}

	/**
	 * Applies the style of the range's first cell to the whole range. An
	 * outer border edge that the spec does not set keeps its value only if it
	 * is the same along that edge.
	 */
	private void mergeBorderStyles(StyleSpec spec, CellRange range) {
		int r0 = range.getFirstRow(), r1, c0 = range.getFirstColumn(), c1;

		CellFormat cf = doc.getCellFormat(r0, c0);
		CellFont cfont = doc.getFont(cf);

		// newSpec rebuilds the first cell's whole style: alignment, font, number format, fill and
		// protection.
		StyleSpec newSpec = new StyleSpec(doc);

		newSpec.setAlignment(true, cf.getHorizontalAlign(), true, cf.getVerticalAlign(),
				true, cf.getIndent(), true, cf.isWrapText(), true, cf
						.isShrinkToFit(), true, cf.isJustifyLast(), true, cf.getRotation());
		newSpec.setFont(true, cfont.name, true,
				cfont.getHeight(), true, cfont.isBold(), true,
				cfont.isItalic(), true, cfont.getUnderline(), true, cfont
						.isStrikeout(), true, cfont.getColor(), true, cfont
						.getScript(), cfont.getCharset());
		newSpec.setNumberFormat(cf.numberFormat);
		// With pattern 1, the fore and back colors go into the spec swapped; other patterns keep
		// their order.
		if (cf.fillPattern == 1) {
			newSpec.setFill(true, cf.fillBackColor, true, cf.fillForeColor, true, cf.fillPattern);
		} else {
			newSpec.setFill(true, cf.fillForeColor, true, cf.fillBackColor, true, cf.fillPattern);
		}
		newSpec.setProtection(true, cf.isLocked(), true, cf.isHidden());

		r0 = range.getFirstRow();
		r1 = range.getLastRow();
		c0 = range.getFirstColumn();
		c1 = range.getLastColumn();

		// topVal and topCol hold the left edge, val and col the top edge, bottomVal and bottomCol
		// the right edge, and right and rightCol the bottom edge.
		byte topVal = cf.leftStyle;
		byte topCol = cf.leftColor;
		{
			byte val = cf.topStyle;
			byte col = cf.topColor;
			// The right and bottom edges are seeded from the last cell (r1, c1); the left and top
			// edges come from the first cell.
			CellFormat last = doc.getCellFormat(r1, c1);
			byte bottomVal = last.rightStyle;
			byte bottomCol = last.rightColor;
			byte right = last.bottomStyle;
			byte rightCol = last.bottomColor;

			{
				/* 1. Border edge along the first column. */
				if (spec.isLeftBorderSet() == true) {
					topVal = spec.getLeftBorderStyle();
					topCol = spec.getLeftBorderColor();
				} else {
					newSpec.setLeftBorderSet(false);
					// Starts at r0 + 1 because row r0 was the seed. Any mismatch sets style 56
					// with color 0; for example, left borders 2, 2, 5 down the column stop at the
					// third row.
					for (int k = r0 + 1; k <= r1; ++k) {
						CellFormat other = doc.getCellFormat(k, c0);
						if (other.leftStyle != topVal || other.leftColor != topCol) {
							topVal = 56;
							topCol = 0;
							break;
						}
					}
				}
				/* 2. Border edge along the last column. */
				if (spec.isRightBorderSet() == true) {
					bottomCol = spec.getRightBorderColor();
					bottomVal = spec.getRightBorderStyle();
				} else {
					newSpec.setRightBorderSet(false);
					// Starts at r0, because this seed came from row r1.
					for (int k = r0; k <= r1; ++k) {
						CellFormat other = doc.getCellFormat(k, c1);
						if (other.rightStyle != bottomVal || other.rightColor != bottomCol) {
							bottomVal = 56;
							bottomCol = 0;
							break;
						}
					}
				}
				/* 3. Border edge along the first row. */
				if (spec.isTopBorderSet() == true) {
					col = spec.getTopBorderColor();
					val = spec.getTopBorderStyle();
				} else {
					newSpec.setTopBorderSet(false);
					for (int k = c0 + 1; k <= c1; ++k) {
						CellFormat other = doc.getCellFormat(r0, k);
						if (other.topStyle != val || other.topColor != col) {
							val = 56;
							col = 0;
							break;
						}
					}
				}
				/* 4. Border edge along the last row. */
				if (spec.isBottomBorderSet() == true) {
					rightCol = spec.getBottomBorderColor();
					right = spec.getBottomBorderStyle();
				} else {
					newSpec.setBottomBorderSet(false);
					// Starts at c0, because this seed came from column c1.
					for (int k = c0; k <= c1; ++k) {
						CellFormat other = doc.getCellFormat(r1, k);
						if (other.bottomStyle != right || other.bottomColor != rightCol) {
							right = 56;
							rightCol = 0;
							break;
						}
					}
				}
			}

			// Edges are passed in left, top, right, bottom order, followed by the first cell's
			// diagonal.
			newSpec.setBorders(true, topVal, topCol, true, val,
					col, true, bottomVal, bottomCol, true, right,
					rightCol, false, (byte)0, (byte)0, false, (byte)0,
					(byte)0, true, cf.diagonalStyle, cf.diagonalColor, true,
					cf.diagonalType);

			newSpec.applyToRange(range);
		}
	}

	/**
	 * True as soon as any given range intersects a registered range; an empty array gives false.
	 */
	public final boolean containsAnyRange(CellRange[] arranges) {
		boolean isIncluded = false;
		for (int i = 0; i < arranges.length; ++i) {
			if (doc.getStyleMgr().intersects(arranges[i])) {
				isIncluded = true;
				break;
			}
		}
		return isIncluded;
	}

	/**
	 * Recalculate after adding formats.
	 */
	public final void applyWithRecalc(CellRange2 sel, StyleSpec spec,
			boolean hasAlign) {
		CellRange[] as = sel.getRanges();

		// resolve the cell that represents each range
		SsCellValue[] cvs = new SsCellValue[as.length];
		// resolveCellForRange overwrites cellFlag on each call, so each range's flag is saved here
		// and restored before that range is applied.
		byte[] flags = new byte[as.length];
		for (int k = 0; k < as.length; ++k) {
			cvs[k] = resolveCellForRange(as[k]);
			flags[k] = this.cellFlag;
		}

		CalcSheet doc = (CalcSheet)this.doc;
		// Representatives are resolved before the selection is cleared, since resolution reads the
		// cells being cleared.
		doc.clearRange(sel);

		spec.setFillSet(false);

		CalcEngine ce = doc.getCalcEngine();
		// Dependents are collected and marked dirty before the ranges change, and they are
		// recalculated at the end.
		ce.markDirty(doc, ce.collectDependents(doc, as));

		for (int k = 0; k < as.length; ++k) {
			CellFormat cf = doc
					.getStyle(cvs[k].getStyleIndex());
			// Alignment is reset for each range, copying indent and rotation from that range's
			// representative style.
			spec.setAlignment(true, 16777216, false,
					(byte)0, true, cf.getIndent(), true, true,
					false, false, false, false, true, cf.getRotation());

			this.cellFlag = flags[k];
			applyRangeStyle(as[k], cvs[k], spec);
		}

		sel.sheetRef = TextUtil.getSheetRef(doc);

		// calculate dependent formulas
		try {
			ce.recalculate(doc, as);
		} catch (CircularRefException e) {
			// A circular reference found while recalculating is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Picks the value to keep for rg. A registered range uses its first cell's value. Otherwise it
	 * takes the first non-blank, non-empty cell, row by row and left to right, met before any
	 * array-formula cell; failing that, it takes the first cell. cellFlag starts as the first
	 * cell's diagonal type and drops to 0 when the used rows or columns do not match the range
	 * exactly, or when a visited cell with a value or reference entry has diagonal type 0.
	 * Referenced cells with no value, and the fallback first cell, get a cloned format marked
	 * spanned.
	 */
	@SneakyThrows
	private SsCellValue resolveCellForRange(CellRange rg) {

		SsCellValue cv = null;
		this.cellFlag = doc.getCellFormat(rg.getFirstRow(),
				rg.getFirstColumn()).diagonalType;
		if (doc.getStyleMgr().indexOf(rg) >= 0) {
			cv = (SsCellValue)doc.getCell(rg.getFirstRow(), rg.getFirstColumn())
					.clone();
		} else {
			/* Collect a boundary. */
			CellRange spanned = unionRange(rg);
			IndexRange rowRange = clampRowRange(rg, spanned);
			// When the used rows found differ from the range's rows, the diagonal flag is cleared.
			if (rg.matchesRows(rowRange.start, rowRange.end) != true) {
				this.cellFlag = 0;
			}
			CalcSheet sheet = (CalcSheet)doc;
			if (rowRange.end != -1) {
				// once an array formula cell is met, no later cell is taken
				boolean inArrayRange = false;
				CellRangeList rangeListforRange = sheet.getArrayFormulaRanges();
				for (int i = rowRange.start; i <= rowRange.end; ++i) {
					IndexRange cr = findCellSpan(i, rg, spanned);
					if (cr != null) {
						if (rg.matchesColumns(cr.start, cr.end) != true) {
							this.cellFlag = 0;
						}
					}
					if (cr == null || cr.size() <= 0) {
						continue;
					}

					for (int j = cr.start; j <= cr.end; ++j) {
						final SsCellValue av = sheet.getCell(i, j);
						if (inArrayRange == false && rangeListforRange.find(i, j) != null) {
							inArrayRange = true;
						}
						if (sheet.isBlankCell(i, j) != true) {
							if (av.isEmpty()) {
								if (sheet.getFormatOf(av).diagonalType == 0) {
									this.cellFlag = 0;
								}
							} else {
								if (sheet.getFormatOf(av).diagonalType == 0) {
									this.cellFlag = 0;
								}
								if (inArrayRange == false && cv == null) {
									cv = (SsCellValue)av.clone();
								}
							}
						}

						// A referenced position with no value gets a spanned copy of its format,
						// and its cell is then read back and cloned if no representative has been
						// taken yet.
						if (refTable.get(i, j) != null) {
							if (av == null) {
								CellFormat cfe = (CellFormat)sheet.getCellFormat(
										i, j).clone();
								cfe.setSpanned(true);
								sheet.setCellStyle(i, j, (short)sheet.getBookContext()
										.cellStyleTable.add(cfe));
								if (inArrayRange == false && cv == null) {
									cv = (SsCellValue)sheet.getCell(i,
											j).clone();
								}
								this.cellFlag = 0;
							} else if (sheet.getFormatOf(av).diagonalType == 0) {
								this.cellFlag = 0;
							}
						}
					}
				}
			}
			// Fallback when no usable cell was found: the first cell gets a spanned copy of its
			// format and becomes the representative.
			if (cv == null) {
				CellFormat cfe = (CellFormat)sheet.getCellFormat(rg
						.getFirstRow(), rg.getFirstColumn()).clone();
				cfe.setSpanned(true);
				sheet.setCellStyle(rg.getFirstRow(), rg.getFirstColumn(), (short)sheet
						.getBookContext().cellStyleTable.add(cfe));
				cv = (SsCellValue)sheet.getCell(rg.getFirstRow(),
						rg.getFirstColumn()).clone();
			}
		}
		return cv;
	}

	/**
	 * Puts the cell value at the first cell of the range and, if asked,
	 * rebuilds the format of that cell from the spec.
	 */
	private void setCellFormat(StyleSpec orgSpec, CellRange range,
			SsCellValue cv, boolean isFormula) {
		int r = range.getFirstRow(), c = range.getFirstColumn();
		doc.setCell(r, c, cv);

		if (isFormula) {
			CellFormat cf = doc.getCellFormat(r, c);
			CellFormat newCf = (CellFormat)doc
					.getStyle(cv.getStyleIndex()).clone();
			orgSpec.applyTo(newCf, true, true, true, true);

			// The new format keeps the first cell's existing left and top borders and clears right
			// and bottom; mergeBorderStyles then runs over the whole range.
			newCf.leftStyle = cf.leftStyle;
			newCf.leftColor = cf.leftColor;
			newCf.topStyle = cf.topStyle;
			newCf.topColor = cf.topColor;

			newCf.rightStyle = 0;
			newCf.rightColor = 0;
			newCf.bottomStyle = 0;
			newCf.bottomColor = 0;

			// The diagonal is kept only when resolveCellForRange left cellFlag nonzero.
			if (this.cellFlag == 0) {
				newCf.diagonalType=0;
				newCf.diagonalStyle=0;
				newCf.diagonalColor=0;
			}

			if (range.isSingleCell()) {
				newCf.setSpanned(false);
			}

			short si = (short)doc.getBookContext().cellStyleTable.add(newCf);
			doc.setCellStyle(r, c, si);

			// The value is read back from the sheet rather than taken from cv. A formula gets the
			// first cell's position and the sheet, and is registered with the sheet.
			cv = doc.getCell(range.getFirstRow(), range.getFirstColumn());
			if (cv.isFormula() == true) {
				FormulaCell fr = (FormulaCell)cv;
				fr.setRow(range.getFirstRow());
				fr.setColumn(range.getFirstColumn());
				fr.setSheet((CalcSheet)doc);

				((CalcSheet)doc).addFormulaCell(fr);
			}
		}
	}

	/**
	 * Returns false when a range of the selection intersects an array-formula range it does not
	 * wholly contain, or wholly contains one starting on that range's first row. Otherwise it
	 * returns true, including for an empty selection.
	 */
	public static boolean canApplyToSelection(CalcSheet doc, CellRange2 sel) {
		boolean result = false;

		CellRangeList arrRanges = doc.getArrayFormulaRanges();
		for (int i = 0; i < sel.getRangeCount(); ++i) {
			CellRange rg = sel.getRange(i);
			CellRangeList arrproSels = arrRanges.intersecting(rg);

			if (arrproSels.size() > 0) {
				CellRangeList arrSIs = arrRanges.contained(rg);
				if (arrSIs.size() != arrproSels.size()) {
					return result;
				}

				for (int k = 0; k < arrSIs.size(); ++k) {
					RangeEntry si = (RangeEntry)arrSIs
							.get(k);
					if (si.range.getFirstRow() == rg.getFirstRow()) {
						return result;
					}
				}
			}
		}

		return true;
	}

	public final void clampRangeStyle(CellRange rg) {
		// Resolving before clearing keeps the cell being replaced; this call also sets cellFlag
		// for the apply step.
		final SsCellValue cv = resolveCellForRange(rg);
		((CalcSheet)doc).clearRange(new CellRange2(TextUtil
				.getSheetRef(doc), rg));

		{ // This is same with 'setRangeStyle'.
			StyleSpec spec = new StyleSpec(doc);
			spec.setAlignment(false, 0, false,
					(byte)0, false, 0, true, true,
					false, false, false, false,
					false, (short)0);
			spec.setFillSet(false);
			applyRangeStyle(rg, cv, spec);
		}
	}

	/**
	 * cellFlag is not set here, so setCellFormat sees whatever value the last resolve call left.
	 */
	public final void setRangeStyle(CellRange rg, SsCellValue cvalue) {
		((CalcSheet)doc).clearRange(new CellRange2(TextUtil
				.getSheetRef(doc), rg));

		{ // This is same with 'clampRangeStyle'.
			StyleSpec spec = new StyleSpec(doc);
			spec.setAlignment(false, 0, false,
					(byte)0, false, 0, true, true,
					false, false, false, false,
					false, (short)0);
			spec.setFillSet(false);
			applyRangeStyle(rg, cvalue, spec);
		}
	}
}
