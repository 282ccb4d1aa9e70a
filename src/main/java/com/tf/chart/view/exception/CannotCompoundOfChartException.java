package com.tf.chart.view.exception;

/**
 * Thrown when a chart type is given to a series of a chart that already has two axis groups, so no
 * further group can be added for it.
 */
public class CannotCompoundOfChartException extends Exception {

	public CannotCompoundOfChartException() {
		super();
	}
}
