package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * the chart axes page (axes, their titles, the gridlines): after one of its options is switched (the item's action changes the chart), the page
 * is filled again from the selected chart, so the options that depend on it follow.
 */
public final class FormatPopupController$31 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$31(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        ChartModel chart = controller.getSelectedChart();
        if (chart != null) {
            controller.refreshChartContent(controller.itemIds[202], chart);
        }
    }
}
