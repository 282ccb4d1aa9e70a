package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.DefaultTextModel;
import com.tf.cvchart.doc.FrameModel;
import com.tf.cvchart.doc.LegendModel;
import com.tf.cvchart.doc.rec.ObjectLinkRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Makes the default parts of a chart that a new chart type is built from: the plot area's frame,
 * default texts, the default format of a chart group's data points and the legend.
 */
public class ChartLabelUtil {

	/** The plot area: an automatically sized and placed frame with automatic line and fill. */
	public static FrameModel createPlotArea(ChartModel model) {
		FrameModel frame = new FrameModel();
		frame.record.frameType = 0;
		frame.record.flags = 3;
		frame.update();
		return frame;
	}

	/** The default text of the labels of a kind (0 data labels with shown values, 1 other labels, 2 all texts, 3 the chart's default). */
	public static DefaultTextModel createDefaultText(ChartModel model, short textId) {
		DefaultTextModel text = new DefaultTextModel();
		text.record.textId = textId;
		text.label = new ChartTitleModel();
		return text;
	}

	/** A data point's format for a point (0xFFFF: the whole series) of a series, with automatic formats. */
	public static DataPointModel createSeriesData(ChartModel model, short pointIndex, short seriesIndex) {
		DataPointModel data = new DataPointModel();
		data.getRecord().pointIndex = pointIndex;
		data.getRecord().seriesIndex = seriesIndex;
		data.getRecord().seriesNumber = seriesIndex;
		return data;
	}

	/** A legend placed at a side (0 bottom, 1 corner, 2 top, 3 right, 4 left), sized and placed automatically. */
	public static LegendModel createSeriesFormat(ChartModel model, byte legendType) {
		LegendModel legend = new LegendModel();
		legend.record.legendType = legendType;
		return legend;
	}

	/**
	 * A title with a typed-in text, attached to a part of the chart (linkType: 1 chart title, 2
	 * value axis, 3 category axis, 4 a point or series, 7 series axis) and, for a point or series,
	 * to the series and point.
	 */
	public static ChartTitleModel createTitle(ChartModel model, String text, short linkType, short seriesIndex, short pointIndex) {
		ChartTitleModel title = new ChartTitleModel();
		title.text = new TextRecord(text);
		title.setSeriesText(new SeriesTextRecord(text));
		title.link.referenceType = 1; // typed in, as a chart's title is written
		title.objectLink = new ObjectLinkRecord();
		title.objectLink.linkType = linkType;
		title.objectLink.seriesIndex = seriesIndex;
		title.objectLink.pointIndex = pointIndex;
		return title;
	}

	/**
	 * The text a title shows: its typed-in text, else the text of the cell its link refers to
	 * (a formula such as Sheet1!$A$1), else its text record's.
	 */
	public static String getTitleText(ChartTitleModel title, ChartModel model, Workbook book) {
		if (title == null) {
			return "";
		}
		SeriesTextRecord typed = title.getSeriesText();
		if (typed != null && typed.getText() != null && typed.getText().length() > 0) {
			return typed.getText();
		}
		String formula = title.link == null ? null : title.link.getFormula();
		if (formula != null && book != null) {
			String text = readCell(formula, book);
			if (text != null) {
				return text;
			}
		}
		return title.text == null || title.text.getText() == null ? "" : title.text.getText();
	}

	/** The text of the cell a reference like Sheet1!$A$1 names, or null when it names none. */
	private static String readCell(String formula, Workbook book) {
		String ref = formula.startsWith("=") ? formula.substring(1) : formula;
		int bang = ref.lastIndexOf('!');
		if (bang <= 0) {
			return null;
		}
		String sheetName = ref.substring(0, bang);
		if (sheetName.length() > 1 && sheetName.startsWith("'") && sheetName.endsWith("'")) {
			sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
		}
		int index = book.getSheetIndex(sheetName);
		if (index < 0) {
			return null;
		}
		String cell = ref.substring(bang + 1).replace("$", "").toUpperCase(java.util.Locale.ROOT);
		int i = 0;
		int col = 0;
		while (i < cell.length() && Character.isLetter(cell.charAt(i))) {
			col = col * 26 + (cell.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == cell.length()) {
			return null;
		}
		int row;
		try {
			row = Integer.parseInt(cell.substring(i)) - 1;
		} catch (NumberFormatException e) {
			return null;
		}
		return book.getSheet(index).getCellText(row, col - 1);
	}
}
