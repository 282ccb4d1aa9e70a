/*
 * Builds a chart's series from the cells selected on a sheet. setupChartData splits the selection
 * into one range per series, by rows when byRow and by columns otherwise. It asks resolveDataRange
 * whether the first range holds categories and filterRanges whether each range starts with a name
 * cell, trims those cells off, and checks that bubble and surface charts keep at least two value
 * ranges. buildSeries then reuses, drops or adds series so their count matches the value ranges,
 * writing each link through fillSeriesRanges and writeRangeRecord. Bubble charts finally fold
 * every second series into the one before it. The split ranges are new objects and are trimmed in
 * place.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;

public final class ChartRangeBuilder {
	/**
	 * Returns the first split range when it should serve as categories, else null.
	 */
	private static CellRange resolveDataRange(CalcSheet activeSheet,
			CellRange[] dataRanges) {
		CellRange priorFirstRange;
		CellRange originalFirstRange = dataRanges[0];
		FormatTable fmt = activeSheet.getWorkbook().numberFormats;
		// A whole row or column that splits into a single range never gives categories.
		if (dataRanges.length == 1
				&& (originalFirstRange.isEntireColumn(activeSheet) || originalFirstRange.isEntireRow(activeSheet))) {
			priorFirstRange = null;
		} else {
			// The first range only counts as a header when none of its filled cells holds a plain number
			if (!isBlank(activeSheet, originalFirstRange.getFirstRow(),
					originalFirstRange.getFirstColumn())) {
				CellNumberFormat cnf;
				for (int i = originalFirstRange.getFirstRow(); i <= originalFirstRange
						.getLastRow(); ++i) {
					for (int j = originalFirstRange.getFirstColumn(); j <= originalFirstRange
							.getLastColumn(); ++j) {
						cnf = fmt.getFormat(activeSheet.getCellFormat(i, j).formatIndex);

						// Blank cells, non-numbers and numbers with a date format are allowed: a
						// column holding "Jan" and "Feb" passes, one holding 12 does not.
						if (isBlank(activeSheet, i, j) || !(activeSheet.getCellValue(i, j) instanceof Number)
								|| fmt.getCategory(cnf.formatCode) == NumberFormatter.DATE) {
							continue;
						}
						return null;
					}
				}

			}
			priorFirstRange = originalFirstRange;
		}
		return priorFirstRange;
	}

	public static void setupChartData(ChartModel chartModel,
			CalcSheet activeSheet, AutofitTarget atf,
			boolean byRow, byte chartGroupType)
			throws InsufficientBubbleDataException,
					InsufficientSurfaceDataException {
		boolean oneRange = false;
		CellRange[] dataRanges;
		ArrayList list;
		int k;
		int i;
		CellRange[] splittedRanges;
		// With several areas, each is split on its own and the pieces are joined in area order, so
		// an area of 2 columns and one of 3 give 5 ranges.
		if (atf.getCount() > 1) {
			list = new ArrayList();
			for (i = 0; i < atf.getCount(); i++) {
				splittedRanges = splitRange(atf.getRange(i), byRow);
				for (k = 0; k < splittedRanges.length; k++) {
					list.add(splittedRanges[k]);
				}
			}
			dataRanges = new CellRange[list.size()];
			for (i = 0; i < dataRanges.length; i++) {
				dataRanges[i] = (CellRange) list.get(i);
			}
		} else {
			CellRange range = atf.getRange(0);
			// A whole-sheet selection shrinks to its filled cells; with none, every series is
			// removed and nothing else changes.
			if (range.isEntireSheet(activeSheet)) {
				range = usedRange(activeSheet, range);
				if (range == null) {
					chartModel.getSeriesList().clear();
					return;
				}
			}
			dataRanges = splitRange(range, byRow);
			oneRange = range.isEntireRow(activeSheet)
					|| range.isEntireColumn(activeSheet) ? true
					: false;
		}
		CellRange dataRange = resolveDataRange(activeSheet, dataRanges);
		CellRange[] headerRanges;
		// The name-cell search is skipped only when the selection was one whole row or column and
		// its first piece became the category range.
		if (dataRanges[0].equals(dataRange) && oneRange) {
			headerRanges = null;
		} else {
			headerRanges = filterRanges(activeSheet, dataRanges, byRow);
		}
		ChartFormatModel firstGroup = ChartUtils.getChartGroup(chartModel, 0);
		// When chart group 0 has a default-text label, the first of several ranges is taken as
		// categories even though it failed the test.
		if (dataRange == null && dataRanges.length > 1 && firstGroup != null && firstGroup.firstDefaultText != null
				&& firstGroup.firstDefaultText.label != null) {
			dataRange = dataRanges[0];
		}
		if (dataRange != null) {
			// The category range leaves the value list, so 4 column ranges become 1 category range
			// and 3 value ranges.
			CellRange[] rtn = new CellRange[dataRanges.length - 1];
			for (k = 0; k < rtn.length; k++) {
				rtn[k] = dataRanges[k + 1];
			}
			dataRanges = rtn;
		}
		if (headerRanges != null) {
			// Each value range loses its leading name cell: a one-row range loses its first column
			// and any other its first row, so B1:B5 becomes B2:B5.
			for (k = 0; k < dataRanges.length; k++) {
				if (dataRanges[k].getRowCount() == 1) {
					dataRanges[k].setFirstCol(dataRanges[k].getFirstColumn() + 1);
				} else {
					dataRanges[k].setFirstRow(dataRanges[k].getFirstRow() + 1);
				}
			}
		}
		if ((dataRange != null) && (headerRanges != null)) {
			// The name list drops the entry for the category range so index k matches value range
			// k again, and the category range loses its own name cell.
			CellRange[] rtn = new CellRange[headerRanges.length - 1];
			for (k = 0; k < rtn.length; k++) {
				rtn[k] = headerRanges[k + 1];
			}
			headerRanges = rtn;
			if (byRow) {
				dataRange.setFirstCol(dataRange.getFirstColumn() + 1);
			} else {
				dataRange.setFirstRow(dataRange.getFirstRow() + 1);
			}
		}
		// Bubble case require at least two ranges
		if (ChartTypeUtil.isBubble(chartGroupType)) {
			if ((dataRanges == null)
					|| (dataRanges.length < 2)
					|| ((dataRanges.length == 1) && (dataRange != null))) {
				throw new InsufficientBubbleDataException();
			}
		} else if (ChartTypeUtil.isSurface(chartGroupType)) {
			// Surface charts need the same two value ranges, counted after the category range is
			// removed.
			if ((dataRanges == null)
					|| (dataRanges.length < 2)
					|| ((dataRanges.length == 1) && (dataRange != null))) {
				throw new InsufficientSurfaceDataException();
			}
		}
		buildSeries(activeSheet, chartModel, headerRanges, dataRange,
				dataRanges);
		if (ChartTypeUtil.isBubble(chartGroupType)) {
			try {
				// A failed merge is logged and does not stop chart setup.
				mergeSeriesPairs(chartModel);
			} catch (InsufficientBubbleDataException e1) {
				TFLog.logInfo(TFLog.Category.CALC, e1.getMessage(), e1);
			}
		}
	}

	/**
	 * A null target clears the formula and marks the link as 0 for categories and 1 otherwise.
	 * Otherwise the target is written as an absolute reference on the sheet (reference type 2), and
	 * the number format is taken from its first cell.
	 */
	private static void writeRangeRecord(CalcSheet targetSpreadsheet,
			LinkedDataRecord rangeField, CellRange af, boolean isCategory) {
		if (af == null) {
			rangeField.referenceType = (byte) (isCategory ? 0 : 1);
			rangeField.setFormula(null);
		} else {
			// For example, rows 1 to 4 of column C give the sheet reference followed by
			// "!$C$2:$C$5".
			String rangeData = TextUtil.toReference(targetSpreadsheet) + "!" + absolute(af.getFirstRow(), af.getFirstColumn())
					+ ":" + absolute(af.getLastRow(), af.getLastColumn());
			rangeField.referenceType = (byte) 2;
			// Based on 1st Cell from multiple range 
    		rangeField.formatIndex = (short) targetSpreadsheet.getCellFormat(
                    af.getFirstRow(), af.getFirstColumn()).formatIndex;
			rangeField.setFormula(rangeData);
		}
	}

	/**
	 * categoryRange gives the series title and name (its first cell's text), firstRange the
	 * categories and valueRange the values; each missing one clears its link.
	 */
	private static void fillSeriesRanges(CalcSheet activeSheet,
			SeriesModel series, CellRange categoryRange,
			CellRange firstRange, CellRange valueRange) {
		CellRange af;
		if (categoryRange != null) {
			String seriesName = "";
			af = categoryRange;
			// An empty first cell gives an empty name, while a null text from the sheet leaves the
			// series' earlier name in place.
			if (activeSheet.getCell(categoryRange.getFirstRow(),
					categoryRange.getFirstColumn()) != null) {
				seriesName = activeSheet.getCellText(categoryRange.getFirstRow(),
						categoryRange.getFirstColumn());
			}
			writeRangeRecord(activeSheet, series.titleLink, af, false);
			if (seriesName != null) {
				series.seriesText = new SeriesTextRecord(seriesName);
			}
		} else {
			writeRangeRecord(activeSheet, series.titleLink, null, false);
			series.seriesText = null;
		}
		CellRange cr = firstRange;
		if (cr != null) {
			af = cr;
			writeRangeRecord(activeSheet, series.categoriesLink, af, true);
		} else {
			writeRangeRecord(activeSheet, series.categoriesLink, null, true);
		}
		if (valueRange != null) {
			af = valueRange;
			writeRangeRecord(activeSheet, series.valuesLink, af, false);
		} else {
			writeRangeRecord(activeSheet, series.valuesLink, null, false);
		}
	}

	private static void buildSeries(CalcSheet activeSheet, ChartModel chartModel,
			CellRange[] categoryRanges, CellRange firstRange,
			CellRange[] valueRanges) {

		// Counts the visible points of each value range: rows that are not hidden for a one-column
		// range, columns of nonzero width otherwise. With B2:B6 and row 4 hidden this gives 4. The
		// largest count becomes every series' category count.
		int maxPointCount = 0;
		for (int i = 0; i < valueRanges.length; ++i) {
			int pointCount = 0;
			int j;
			if (valueRanges[i].getColumnCount() == 1) {
				for (j = valueRanges[i].getFirstRow(); j <= valueRanges[i]
						.getLastRow(); ++j) {
					if (!activeSheet.isRowHidden(j)) {
						++pointCount;
					}
				}
			} else {
				for (j = valueRanges[i].getFirstColumn(); j <= valueRanges[i]
						.getLastColumn(); ++j) {
					if (activeSheet.getColumnWidth(j) != 0) {
						++pointCount;
					}
				}
			}

			if (maxPointCount < pointCount) {
				maxPointCount = pointCount;
			}
		}

		SeriesModel series;
		SeriesRecord sr;
		int numSeries = chartModel.getSeriesList().size();
		int numValueRanges = valueRanges.length;
		// Existing series are reused in order, one per value range, while both last.
		for (int i = 0; (i < numSeries) && (i < numValueRanges); ++i) {
			series = chartModel.getSeries(i);
			sr = series.record;
			sr.categoryDataType = 1;
			sr.valueDataType = 1;
			sr.categoryCount = (short) maxPointCount;
			// valueCount counts every cell, hidden or not, unlike the category count.
			sr.valueCount = (short) ((valueRanges[i].getColumnCount() == 1) ? valueRanges[i]
					.getRowCount() : valueRanges[i].getColumnCount());
			if (categoryRanges != null) {
				fillSeriesRanges(activeSheet, series, categoryRanges[i],
						firstRange, valueRanges[i]);
			} else {
				fillSeriesRanges(activeSheet, series, null, firstRange,
						valueRanges[i]);
			}
		}

		if (numValueRanges < numSeries) {
			// Extra series are gathered before any is removed, so removals cannot shift the
			// positions getSeries still reads.
			SeriesModel[] deleted = new SeriesModel[numSeries
					- numValueRanges];
			for (int i = numValueRanges; i < numSeries; ++i) {
				deleted[i - numValueRanges] = chartModel.getSeries(i);
			}
			for (int i = 0; i < deleted.length; ++i) {
				chartModel.getSeriesList().remove(deleted[i]);
			}
		} else {
			for (int i = numSeries; i < numValueRanges; ++i) {
				series = new SeriesModel();

				sr = series.record;
				sr.categoryDataType = 1;
				sr.valueDataType = 1;
				// New series use the visible-point maximum for their value count as well.
				sr.categoryCount = (short) maxPointCount;
				sr.valueCount = (short) maxPointCount;

				series.setSeriesData(ChartLabelUtil.createSeriesData(chartModel, (short) -1,
						(short) i));
				if (categoryRanges != null) {
					fillSeriesRanges(activeSheet, series, categoryRanges[i],
							firstRange, valueRanges[i]);
				} else {
					fillSeriesRanges(activeSheet, series, null, firstRange,
							valueRanges[i]);
				}
				chartModel.getSeriesList().add(series);
			}
		}

		// One named series makes the chart title follow it: the title takes the series name and
		// links to series 0, point 0.
		if ((chartModel.getSeriesList().size() == 1) && (categoryRanges != null)) {
			SeriesTextRecord name = chartModel.getSeries(0).seriesText;
			String titleText = name == null ? "" : name.getText();
			if (chartModel.title == null) {
				chartModel.title = ChartLabelUtil.createTitle(chartModel, titleText, (short) 1, (short) 0, (short) 0);
			} else {
				chartModel.title.setSeriesText(new SeriesTextRecord(titleText));
			}

			ObjectLinkRecord lr = new ObjectLinkRecord();
			lr.linkType = 1;
			lr.seriesIndex = 0;
			lr.pointIndex = 0;
			chartModel.title.objectLink = lr;
		}

		numSeries = chartModel.getSeriesList().size();
		for (int i = 0; i < numSeries; ++i) {
			// Categories given as texts (the first category cell holds one) are text categories.
			if (firstRange != null && activeSheet.getCellValue(firstRange.getFirstRow(),
					firstRange.getFirstColumn()) instanceof String) {
				chartModel.getSeries(i).record.categoryDataType = 3;
			}
		}
	}

	private static CellRange[] splitRange(CellRange range,
			boolean isHorizontal) {
		CellRange[] splittedRanges;
		if (isHorizontal) {
			// One range per row when horizontal, one per column otherwise: A1:C4 gives A1:C1 to
			// A4:C4, or A1:A4 to C1:C4.
			splittedRanges = new CellRange[range.getRowCount()];
			for (int i = 0; i < splittedRanges.length; i++) {
				splittedRanges[i] = new CellRange(range.getFirstRow() + i,
						range.getFirstColumn(), range.getFirstRow() + i, range
								.getLastColumn());
			}
		} else {
			splittedRanges = new CellRange[range.getColumnCount()];
			for (int i = 0; i < splittedRanges.length; i++) {
				splittedRanges[i] = new CellRange(range.getFirstRow(),
						range.getFirstColumn() + i, range.getLastRow(), range
								.getFirstColumn() + i);
			}
		}

		return splittedRanges;
	}

	private static CellRange[] filterRanges(CalcSheet activeSheet,
			CellRange[] ranges, boolean isHorizontal) {
		CellRange[] rtn;
		CellRange firstRange = ranges[0];
		// If the corner cell of the first range is filled, any range that starts with a number
		// means there are no name cells and null is returned; a blank corner always keeps them.
		boolean firstBlank = isBlank(activeSheet, firstRange.getFirstRow(), firstRange.getFirstColumn());
		for (int i = 0; i < ranges.length; i++) {
			CellRange range = ranges[i];
			if (!firstBlank && !isBlank(activeSheet, range.getFirstRow(), range.getFirstColumn())
					&& activeSheet.getCellValue(range.getFirstRow(), range.getFirstColumn()) instanceof Number) {
				rtn = null;
				return rtn;
			}
		}
		// Each name cell is the leading cell of its range: the first column of a row range, or the
		// first row of a column range.
		rtn = new CellRange[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			if (isHorizontal) {
				rtn[i] = new CellRange(ranges[i].getFirstRow(),
						ranges[i].getFirstColumn(), ranges[i].getLastRow(), ranges[i]
								.getFirstColumn());
			} else {
				rtn[i] = new CellRange(ranges[i].getFirstRow(),
						ranges[i].getFirstColumn(), ranges[i].getFirstRow(), ranges[i]
								.getLastColumn());
			}
		}
		return rtn;
	}

	/** Whether the cell holds nothing. */
	private static boolean isBlank(CalcSheet sheet, int row, int col) {
		Object value = sheet.getCellValue(row, col);
		return value == null || "".equals(value);
	}

	/** The smallest range holding every filled cell of a range; null when the range has none. */
	private static CellRange usedRange(CalcSheet sheet, CellRange range) {
		// The bounds start beyond any cell so the first filled cell sets them; lastRow stays -1
		// only if none was found.
		int firstRow = Integer.MAX_VALUE, firstCol = Integer.MAX_VALUE, lastRow = -1, lastCol = -1;
		for (java.util.Iterator<com.tf.spreadsheet.doc.Cell> it = sheet.cellIterator(); it.hasNext();) {
			com.tf.spreadsheet.doc.Cell cell = it.next();
			if (range.contains(cell.getRow(), cell.getCol()) && !isBlank(sheet, cell.getRow(), cell.getCol())) {
				firstRow = Math.min(firstRow, cell.getRow());
				firstCol = Math.min(firstCol, cell.getCol());
				lastRow = Math.max(lastRow, cell.getRow());
				lastCol = Math.max(lastCol, cell.getCol());
			}
		}
		return lastRow < 0 ? null : new CellRange(firstRow, firstCol, lastRow, lastCol);
	}

	/** A cell reference with both parts absolute ($A$1). */
	private static String absolute(int row, int col) {
		return "$" + CellRefParser.columnName(col) + "$" + (row + 1);
	}

	/**
	 * Makes the series of a bubble chart from pairs of value ranges: each second series gives the
	 * bubble sizes of the one before it and is dropped.
	 */
	private static void mergeSeriesPairs(ChartModel chartModel) throws InsufficientBubbleDataException {
		java.util.List list = chartModel.getSeriesList();
		if (list.size() < 2) {
			throw new InsufficientBubbleDataException();
		}
		// Removing the partner shifts the list, so i+1 always meets the next pair: A,B,C,D,E
		// becomes A,C,E with B and D as sizes, and E keeps no sizes.
		for (int i = 0; i + 1 < list.size(); i++) {
			SeriesModel values = (SeriesModel) list.get(i);
			SeriesModel sizes = (SeriesModel) list.remove(i + 1);
			values.bubbleSizesLink.referenceType = sizes.valuesLink.referenceType;
			values.bubbleSizesLink.formatIndex = sizes.valuesLink.formatIndex;
			values.bubbleSizesLink.setFormula(sizes.valuesLink.getFormula());
			// The bubble count comes from the sizes series' value count.
			values.record.bubbleDataType = 1;
			values.record.bubbleCount = sizes.record.valueCount;
		}
	}
}
