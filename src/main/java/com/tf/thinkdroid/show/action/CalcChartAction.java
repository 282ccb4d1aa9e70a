package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.CalcChartLauncher;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * A class that implements CalcChartAction.
 */
public final class CalcChartAction extends ChartAction implements CalcChartListener {

    /**
     * {@link CalcChartAction}'s constructor.
     * @param activity the ShowActivity that this Action reside in
     */
    public CalcChartAction(ShowActivity activity, int actionID) {
        // The actionID argument is ignored; R.id.calcchart is always used.
        super(activity, R.id.calcchart);
    }

    @Override
    protected final void doIt(ActionContext context) {
        // Passes this action as the listener that receives the chart result.
        CalcChartLauncher.launch(getActivity(), context, getActionID(), this);
    }
}
