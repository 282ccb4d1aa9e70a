package com.tf.cvchart.doc.rec.charttype;

/**
 * The record that tells a chart group's type (bar, line, pie...).
 */
public abstract class ChartTypeRecord {
}
