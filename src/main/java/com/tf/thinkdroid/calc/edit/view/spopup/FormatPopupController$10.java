/*
 * When its popup page is hidden, reads the fraction spinner's selected position and asks the
 * controller's activity to apply the matching built-in format to the selection. The shown, docked
 * and undocked events do nothing.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.R;

/**
 * The fraction page: when it is put away, the selected cells get the fraction format picked in its spinner.
 */
public final class FormatPopupController$10 implements OnPopupListener {
    final FormatPopupController controller;
    final SpinnerItem fractionSpinner;

    public FormatPopupController$10(FormatPopupController controller, SpinnerItem fractionSpinner) {
        this.controller = controller;
        this.fractionSpinner = fractionSpinner;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        // The selection must be an Integer position or the cast fails; it indexes row 7 of the
        // built-in format table, so it must lie within that row's length.
        int index = ((Integer) fractionSpinner.getSelected()).intValue();
        controller.activity.performAction(R.id.calc_edit_fraction_format, FormatConstants.builtInFormats[7][index]);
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
