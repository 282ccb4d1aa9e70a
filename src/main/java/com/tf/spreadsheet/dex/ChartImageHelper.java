package com.tf.spreadsheet.dex;

import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;

/**
 * Draws a chart into an image; each platform gives its own, found by name.
 */
public interface ChartImageHelper {

	/** The chart drawn at width x height pixels as an encoded image, or null. */
	byte[] makeByteArrayOfChartImage(ChartObject chart, ChartDoc data, int width, int height);
}
