/*
 * When its popup page is hidden, builds a scientific format code from the decimal spinner's
 * position and hands it to the controller's activity as the scientific format action. The other
 * popup events do nothing.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.R;

/**
 * The scientific page: when it is put away, the selected cells get the scientific format with the number of decimals picked.
 */
public final class FormatPopupController$11 implements OnPopupListener {
    final FormatPopupController controller;
    final SpinnerItem decimalSpinner;

    public FormatPopupController$11(FormatPopupController controller, SpinnerItem decimalSpinner) {
        this.controller = controller;
        this.decimalSpinner = decimalSpinner;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        // The selection must be an Integer position, or the cast fails.
        int index = ((Integer) decimalSpinner.getSelected()).intValue();
        // Only the middle part, from decimals for that position, varies; the leading 0 and the
        // E+00 exponent stay fixed.
        controller.activity.performAction(R.id.calc_edit_scientific_format, "0" + FormatPopupController$6.decimals(index) + "E+00");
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
