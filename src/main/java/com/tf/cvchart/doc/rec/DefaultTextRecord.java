package com.tf.cvchart.doc.rec;

/**
 * The DEFAULTTEXT record (0x1024): which labels the text after it is the default for (0 data labels with shown values, 1 all other labels, 2 all texts, 3 the chart's default).
 */
public class DefaultTextRecord {

	public short textId;
}
