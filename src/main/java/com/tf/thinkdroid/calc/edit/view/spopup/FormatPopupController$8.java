/*
 * When the time page hides, passes the built-in time format chosen in its spinner to the
 * activity's time format action; nothing happens on showing, docking or undocking.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.R;

/**
 * The time page: when it is put away, the selected cells get the time format picked in its spinner.
 */
public final class FormatPopupController$8 implements OnPopupListener {
    final FormatPopupController controller;
    final SpinnerItem timeSpinner;

    public FormatPopupController$8(FormatPopupController controller, SpinnerItem timeSpinner) {
        this.controller = controller;
        this.timeSpinner = timeSpinner;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        // The spinner's position indexes row 5 of the built-in format table directly, so the
        // spinner's entries must follow that row's order and count.
        int index = ((Integer) timeSpinner.getSelected()).intValue();
        controller.activity.performAction(R.id.calc_edit_time_format, FormatConstants.builtInFormats[5][index]);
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
