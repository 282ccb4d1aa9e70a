package com.tf.cvcalc.doc;

/**
 * A chart as the object a sheet's host control shape holds.
 */
public class ChartObject implements HostControl {

	/** the chart's data: its type, series and title */
	public ChartDoc chartData;

	/** the workbook the chart's data is linked to outside the document, or null when it is embedded */
	public com.tf.common.openxml.types.RelationshipRef externalRef;

	public ChartObject(ChartDoc chartData) {
		this.chartData = chartData;
	}
}
