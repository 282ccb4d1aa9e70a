package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataTableRecord;

/**
 * The data table shown under a chart, with its legend keys.
 */
public class DataTableModel {

	public DataTableRecord record = new DataTableRecord();

	public LegendModel legend;
}
