package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.TextRecord;

/**
 * A trendline of a chart series: its type (linear, exponential...) and the name it shows.
 */
public class Trendline {

	/** "linear", "exp", "log", "poly", "power" or "movingAvg". */
	public String type = "linear";

	/** The name given to the trendline, or null for the default one. */
	public TextRecord name;

	/** The series the trendline belongs to (index in the chart). */
	public int series;
}
