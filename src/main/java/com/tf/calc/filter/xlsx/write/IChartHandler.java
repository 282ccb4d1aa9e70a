package com.tf.calc.filter.xlsx.write;

import java.util.List;

/**
 * A part that holds chart parts, directly or through the parts it holds.
 */
public interface IChartHandler {

	/** Adds the chart parts held to the list. */
	void findChartExporter(List result);

	/** The count of chart parts of the book so far, by which a new chart part is numbered. */
	int getChartCount();
}
