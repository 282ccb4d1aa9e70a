package com.tf.cvchart.doc;

import com.tf.cvcalc.doc.ChartDoc;

/**
 * The chart of a chart sheet, as the sheet's view lays it out over the page.
 */
public class ChartSheetData {

	private final ChartDoc chart;

	public ChartSheetData(ChartDoc chart) {
		this.chart = chart;
	}

	public ChartDoc getChart() {
		return chart;
	}

	/** Lays the chart out: a chart sheet's chart fills its page, so it has nothing to place. */
	public void layout() {
	}
}
