package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DefaultTextRecord;

/**
 * The default text of a kind of labels (DEFAULTTEXT) with the label that gives it.
 */
public class DefaultTextModel {

	public DefaultTextRecord record = new DefaultTextRecord();

	public ChartTitleModel label;
}
