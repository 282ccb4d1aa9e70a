package com.tf.thinkdroid.calcchart;

/**
 * Told around a chart command (style, layout, data) run on a chart of a host document.
 */
public interface CalcChartListener extends ChartActionCallback {
}
