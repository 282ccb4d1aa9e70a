package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.cvchart.doc.ChartModel;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * the chart options page (titles, legend, data labels): after one of its options is switched (the item's action changes the chart), the page
 * is filled again from the selected chart, so the options that depend on it follow.
 */
public final class FormatPopupController$30 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$30(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        ChartModel chart = controller.getSelectedChart();
        if (chart != null) {
            controller.refreshChartContent(controller.itemIds[194], chart);
        }
    }
}
