package com.tf.thinkdroid.calcchart;

import com.tf.drawing.IShape;

/**
 * A screen whose charts are edited with the spreadsheet's chart model: it tells the chart actions
 * which shape is selected.
 */
public interface CalcChartHost {

    /** The selected shape (a host control shape when a chart is selected), or null. */
    IShape getSelectedShape();
}
