package com.tf.thinkdroid.calcchart.util;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcChartModel;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.rec.LinkRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.spreadsheet.doc.format.FormatStringUtil;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;

/**
 * Turns the selected cell ranges into chart series, series names and a category range.
 */
public final class ChartRangeBuilder {
	/**
	 * Returns the first slice as the category range, or null if it holds a plain number. A single
	 * whole-row or whole-column slice never qualifies. A blank first cell skips the scan.
	 */
	private static CellRange resolveDataRange(Worksheet activeSheet,
			CellRange[] dataRanges) {
		CellRange priorFirstRange;
		CellRange originalFirstRange = dataRanges[0];
		FormatStringUtil fmt = activeSheet.getWorkbook().numberFormats;
		if (dataRanges.length == 1
				&& (originalFirstRange.isEntireColumn() || originalFirstRange.isEntireRow())) {
			priorFirstRange = null;
		} else {
			// The first range only counts as a header when none of its filled cells holds a plain number
			if (!activeSheet.isBlank(originalFirstRange.getFirstRow(),
					originalFirstRange.getFirstColumn())) {
				CellNumberFormat cnf;
				for (int i = originalFirstRange.getFirstRow(); i <= originalFirstRange
						.getLastRow(); ++i) {
					for (int j = originalFirstRange.getFirstColumn(); j <= originalFirstRange
							.getLastColumn(); ++j) {
						// The format is read per cell so that date-formatted numbers count as
						// labels, not values.
						cnf = (CellNumberFormat) fmt.getFormat(activeSheet.getCellStyle(i, j).formatIndex);
						short v = activeSheet.getCellType(i, j);

						if (activeSheet.isBlank(i, j) || !TextUtil.isNumberType(v)
								|| activeSheet.getWorkbook().formatter.isDateFormat(cnf.pattern)) {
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

	public static void setupChartData(CalcChartModel chartModel,
			Worksheet activeSheet, AutofitTarget atf,
			boolean byRow, byte chartGroupType)
			throws InsufficientBubbleDataException,
					InsufficientSurfaceDataException {
		boolean oneRange = false;
		CellRange[] dataRanges;
		ArrayList list;
		int k;
		int i;
		CellRange[] splittedRanges;
		// With several selections, each is split into single rows or columns and concatenated in
		// selection order.
		if (atf.getRangeCount() > 1) {
			list = new ArrayList();
			for (i = 0; i < atf.getRangeCount(); i++) {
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
			// An empty whole-sheet selection clears the chart data and builds nothing.
			if (atf.getRange(0).isEntireSheet()
					&& activeSheet.isRangeEmpty(atf.getRange(0))) {
				chartModel.clearData();
				return;
			}

			dataRanges = splitRange(atf.getRange(0), byRow);
			oneRange = atf.getRange(0).isEntireRow()
					|| atf.getRange(0).isEntireColumn() ? true
					: false;
		}
		CellRange dataRange = resolveDataRange(activeSheet, dataRanges);
		CellRange[] headerRanges;
		// No per-series headers are taken when the category range is the first slice of a
		// whole-row or whole-column selection.
		if (dataRanges[0].equals(dataRange) && oneRange) {
			headerRanges = null;
		} else {
			headerRanges = filterRanges(activeSheet, dataRanges, byRow);
		}
		// If no category range was found, the first slice is still used as one when there are
		// several slices and the default format has labels.
		if (dataRange == null && dataRanges.length > 1 && chartModel.getChartGroup(0).getDefaultFormat() != null
				&& chartModel.getChartGroup(0).getDefaultFormat().labels != null) {
			dataRange = dataRanges[0];
		}
		// The category range is dropped from the value ranges, and the rest shift down by one.
		if (dataRange != null) {
			CellRange[] rtn = new CellRange[dataRanges.length - 1];
			for (k = 0; k < rtn.length; k++) {
				rtn[k] = dataRanges[k + 1];
			}
			dataRanges = rtn;
		}
		// Each value range loses its header cell in place: the first column of a one-row range,
		// otherwise the first row. For example, B1:B5 becomes B2:B5.
		if (headerRanges != null) {
			for (k = 0; k < dataRanges.length; k++) {
				if (dataRanges[k].getRowCount() == 1) {
					dataRanges[k].setFirstColumn(dataRanges[k].getFirstColumn() + 1);
				} else {
					dataRanges[k].setFirstRow(dataRanges[k].getFirstRow() + 1);
				}
			}
		}
		if ((dataRange != null) && (headerRanges != null)) {
			// Header 0 belongs to the category range, so it is dropped to keep header i aligned
			// with value range i. The category range loses its own header cell as well.
			CellRange[] rtn = new CellRange[headerRanges.length - 1];
			for (k = 0; k < rtn.length; k++) {
				rtn[k] = headerRanges[k + 1];
			}
			headerRanges = rtn;
			if (byRow) {
				dataRange.setFirstColumn(dataRange.getFirstColumn() + 1);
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
			if ((dataRanges == null)
					|| (dataRanges.length < 2)
					|| ((dataRanges.length == 1) && (dataRange != null))) {
				throw new InsufficientSurfaceDataException();
			}
		}
		buildSeries(activeSheet, chartModel, headerRanges, dataRange,
				dataRanges);
		// Bubble series are paired after they are built. Too little data here is only logged, not
		// rethrown.
		if (ChartTypeUtil.isBubble(chartGroupType)) {
			try {
				com.tf.cvchart.view.util.ChartUtils.mergeSeriesPairs(chartModel);
			} catch (InsufficientBubbleDataException e1) {
				TFLog.logInfo(TFLog.Category.CALC, e1.getMessage(), e1);
			}
		}
	}

	/**
	 * A null target clears the formula and marks the link as 0 for categories and 1 otherwise.
	 * Otherwise the target is made absolute in place, encoded as reference type 2, and the number
	 * format is taken from its first cell.
	 */
	private static void writeRangeRecord(Workbook targetSpreadsheet,
			LinkRecord rangeField, AutofitTarget af, boolean isCategory) {
		if (af == null) {
			rangeField.referenceType = (byte) (isCategory ? 0 : 1);
			rangeField.setFormula(null);
		} else {
			af.setAbsolute(true);
			byte[] rangeData = targetSpreadsheet.getFormulaManager().getEncoder().encode(106, af);
			rangeField.referenceType = (byte) 2;
			// Based on 1st Cell from multiple range 
    		rangeField.formatIndex = targetSpreadsheet.getSheet(af.getSheetIndex(targetSpreadsheet)).getCellStyle(
                    af.getRange(0).getFirstRow(), af.getRange(0).getFirstColumn()).formatIndex;
			rangeField.setFormula(rangeData);
		}
	}

	/**
	 * Sets a series' name link and literal name from the first cell of categoryRange. firstRange
	 * becomes the category link and valueRange the value link. A null range clears the matching
	 * link.
	 */
	private static void fillSeriesRanges(Worksheet activeSheet,
			ChartSeries series, CellRange categoryRange,
			CellRange firstRange, CellRange valueRange) {
		AutofitTarget af;
		if (categoryRange != null) {
			String seriesName = "";
			af = new AutofitTarget(TextUtil.getSheetIndex(activeSheet), categoryRange);
			af.setAbsolute(true);
			if (activeSheet.getCell(categoryRange.getFirstRow(),
					categoryRange.getFirstColumn()) != null) {
				seriesName = activeSheet.getWorkbook().getString(activeSheet
						.getCell(categoryRange.getFirstRow(), categoryRange.getFirstColumn())
						.getValue());
			}
			writeRangeRecord(activeSheet.getWorkbook(), series.nameLink, af, false);
			if (seriesName != null) {
				TextRecord xStr = new TextRecord();
				xStr.options = 0;
				xStr.setLength((byte) seriesName.length());
				xStr.setText(seriesName);
				series.name = xStr;
			}
		} else {
			writeRangeRecord(activeSheet.getWorkbook(), series.nameLink, null, false);
			series.name = null;
		}
		CellRange cr = firstRange;
		if (cr != null) {
			af = new AutofitTarget(TextUtil.getSheetIndex(activeSheet), cr);
			writeRangeRecord(activeSheet.getWorkbook(), series.categoryLink, af, true);
		} else {
			writeRangeRecord(activeSheet.getWorkbook(), series.categoryLink, null, true);
		}
		if (valueRange != null) {
			af = new AutofitTarget(TextUtil.getSheetIndex(activeSheet), valueRange);
			writeRangeRecord(activeSheet.getWorkbook(), series.valueLink, af, false);
		} else {
			writeRangeRecord(activeSheet.getWorkbook(), series.valueLink, null, false);
		}
	}

	private static void buildSeries(Worksheet activeSheet, ChartModel chartModel,
			CellRange[] categoryRanges, CellRange firstRange,
			CellRange[] valueRanges) {

		// Only visible cells are counted, so hidden rows or columns are skipped. For example,
		// B2:B6 with row 4 hidden gives 4 points.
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
					if (!activeSheet.isColumnHidden(j)) {
						++pointCount;
					}
				}
			}

			if (maxPointCount < pointCount) {
				maxPointCount = pointCount;
			}
		}

		ChartSeries series;
		SeriesRecord sr;
		int numSeries = chartModel.getSeriesCount();
		int numValueRanges = valueRanges.length;
		// Existing series are reused in order, up to the smaller of the series count and the range
		// count.
		for (int i = 0; (i < numSeries) && (i < numValueRanges); ++i) {
			series = chartModel.getSeries(i);
			sr = series.record;
			sr.categoryType = 1;
			sr.valueType = 1;
			sr.categoryCount = (short) maxPointCount;
			// valueCount counts hidden cells too. In the example above it is 5 while categoryCount
			// is 4.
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

		// Surplus series are collected first and removed afterwards, so removal cannot shift the
		// indexes still being read.
		if (numValueRanges < numSeries) {
			ChartSeries[] deleted = new ChartSeries[numSeries
					- numValueRanges];
			for (int i = numValueRanges; i < numSeries; ++i) {
				deleted[i - numValueRanges] = chartModel.getSeries(i);
			}
			for (int i = 0; i < deleted.length; ++i) {
				chartModel.removeSeries(deleted[i]);
			}
		} else {
			// New series are appended for the remaining ranges. Here valueCount is set to the
			// largest visible point count, not to the range's own length.
			for (int i = numSeries; i < numValueRanges; ++i) {
				series = new ChartSeries(chartModel);

				sr = series.record;
				sr.categoryType = 1;
				sr.valueType = 1;
				sr.categoryCount = (short) maxPointCount;
				sr.valueCount = (short) maxPointCount;

				series.format = ChartLabelUtil.createSeriesFormat(chartModel, (short) i,
						(short) -1);
				series.getDataFormat().seriesIndex = (short) (chartModel
						.getChartGroup(chartModel.chartGroups.size() - 1).seriesList
						.size() - 1);
				if (categoryRanges != null) {
					fillSeriesRanges(activeSheet, series, categoryRanges[i],
							firstRange, valueRanges[i]);
				} else {
					fillSeriesRanges(activeSheet, series, null, firstRange,
							valueRanges[i]);
				}
				chartModel.addSeries(series);
			}
		}

		// A single series with a header links the chart title to series 0. An existing title gets
		// that series name's text; otherwise a new title is created.
		if ((chartModel.getSeriesCount() == 1) && (categoryRanges != null)) {
			if (chartModel.title == null) {
				chartModel.title = new ChartTitleModel(chartModel);
			} else {
				chartModel.title.setText(new TextRecord(chartModel.getSeries(0).name.getText()));
			}

			com.tf.cvchart.doc.rec.ObjectLinkRecord lr = new com.tf.cvchart.doc.rec.ObjectLinkRecord();
			lr.linkType = 1;
			lr.linkSeries = 0;
			lr.linkPoint = 0;
			chartModel.title.objectLink = lr;
		}

		numSeries = chartModel.getSeriesCount();
		// Once the series are built, any series whose categories resolve to text gets categoryType
		// 3 instead of 1.
		for (int i = 0; i < numSeries; ++i) {
			if (chartModel.getTextCategories(i, false, activeSheet
					.getWorkbook()) != null) {
				chartModel.getSeries(i).record.categoryType = 3;
			}
		}
	}

	/**
	 * Horizontal splits into one range per row, otherwise one per column. For example, A1:C2 by
	 * row gives A1:C1 and A2:C2.
	 */
	private static CellRange[] splitRange(CellRange range,
			boolean isHorizontal) {
		CellRange[] splittedRanges;
		if (isHorizontal) {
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

	/**
	 * Returns the header cell of each range: its first column when horizontal, its first row
	 * otherwise. Returns null when the first range starts with a filled cell and any range starts
	 * with a number.
	 */
	private static CellRange[] filterRanges(Worksheet activeSheet,
			CellRange[] ranges, boolean isHorizontal) {
		CellRange[] rtn;
		CellRange firstRange = ranges[0];
		// A blank first cell disables the numeric check, so headers are then always produced.
		boolean firstBlank = activeSheet.isBlank(firstRange.getFirstRow(), firstRange.getFirstColumn());
		for (int i = 0; i < ranges.length; i++) {
			CellRange range = ranges[i];
			if (!firstBlank && !activeSheet.isBlank(range.getFirstRow(), range.getFirstColumn())
					&& activeSheet.isNumeric(range.getFirstRow(), range.getFirstColumn())) {
				rtn = null;
				return rtn;
			}
		}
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
}
