/*
 * Starts inserting a chart from the show screen: doIt passes the show activity and the action
 * context it received on to CalcChartLauncher.insertChart, which carries out the insert.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.CalcChartLauncher;
import com.tf.thinkdroid.calcchart.ChartEditListener;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Implementing ChartEditListener lets the action hand itself to the launcher as that listener.
 */
public final class CalcChartInsertAction extends ChartAction implements ChartEditListener {

    public CalcChartInsertAction(ShowActivity activity, int stringID) {
        super(activity, R.id.show_action_calc_chart_insert);
    }

    @Override
    protected final void doIt(ActionContext e) {
        // Hands the insert to CalcChartLauncher, with this action as the ChartEditListener.
        CalcChartLauncher.insertChart(getShowActivity(), e, this);
    }
}
