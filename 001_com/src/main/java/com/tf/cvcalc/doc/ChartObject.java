package com.tf.cvcalc.doc;

/**
 * A chart as the object a sheet's host control shape holds.
 */
public class ChartObject {

	/** the chart's data: its type, series and title */
	public ChartDoc chartData;

	public ChartObject(ChartDoc chartData) {
		this.chartData = chartData;
	}
}
