package com.tf.thinkdroid.calcchart;

import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.Worksheet;

/**
 * Told around a change of a chart made in the chart editor: before it, with the chart and the
 * sheet of its data, and after it, so the host can record the change (undo) and redraw.
 */
public interface ChartActionCallback {

    void beforeChartAction(ChartModel model, Worksheet worksheet);

    void afterChartAction(ChartModel model);
}
