package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.Map;
import com.tf.thinkdroid.R;

/**
 * The chart tab of the popup list: its chart type, chart style, chart option and axes option rows
 * open the pages of chart types, of chart styles, of the chart's options and of its axes. The chart types by gallery
 * position are kept as the tab was built with them.
 */
public final class FormatPopupController$32 implements ItemSelectedListener {
    final FormatPopupController controller;
    final Map chartTypes;

    public FormatPopupController$32(FormatPopupController controller, Map chartTypes) {
        this.controller = controller;
        this.chartTypes = chartTypes;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.show_action_calc_chart_edit) {
            controller.showContentAt(controller.itemIds[191]);
        } else if (id == R.id.show_action_calc_chart_insert) {
            controller.showContentAt(controller.itemIds[195]);
        } else if ((id == controller.itemIds[193] || id == controller.itemIds[201]) && controller.getSelectedChart() != null) {
            // the page shows the selected chart's options
            int page = controller.itemIds[id == controller.itemIds[193] ? 194 : 202];
            controller.refreshChartContent(page, controller.getSelectedChart());
            controller.showContentAt(page);
        }
    }
}
