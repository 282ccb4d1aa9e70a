package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LegendExceptionRecord;

/**
 * A legend entry that differs from the others (deleted or formatted) with its label.
 */
public class LegendEntryModel {

	public LegendExceptionRecord record = new LegendExceptionRecord();

	public ChartTitleModel label;
}
