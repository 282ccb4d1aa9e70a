/*
 * When the percentage page hides, builds a percent format from the decimal count picked and passes
 * it to the activity's percent format action.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.R;

/**
 * The percentage page: when it is put away, the selected cells get the percentage format with the number of decimals picked.
 */
public final class FormatPopupController$9 implements OnPopupListener {
    final FormatPopupController controller;
    final SpinnerItem decimalSpinner;

    public FormatPopupController$9(FormatPopupController controller, SpinnerItem decimalSpinner) {
        this.controller = controller;
        this.decimalSpinner = decimalSpinner;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        // The spinner's position is taken as the decimal count itself.
        int index = ((Integer) decimalSpinner.getSelected()).intValue();
        // The code is "0", then the decimal part from the accounting page's helper, then "%": a
        // count of 0 gives 0% and a count of 2 gives 0.00%.
        controller.activity.performAction(R.id.calc_edit_percent_format, "0" + FormatPopupController$6.decimals(index) + "%");
    }

    @Override
    public final void onPopupShown(int eventSource) {
    }

    @Override
    public final void onPopupDocked(int eventSource) {
    }

    @Override
    public final void onPopupUndocked(int eventSource) {
    }
}
