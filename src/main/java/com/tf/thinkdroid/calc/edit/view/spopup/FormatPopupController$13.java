package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.R;

/**
 * The page of the sheet's protection: when it is put away, the protect sheet row of the data tab
 * names the sheet's state (protected or not) again, as the row was labelled when it was built.
 */
public final class FormatPopupController$13 implements OnPopupListener {
    final FormatPopupController controller;

    public FormatPopupController$13(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        FormulaBarState state = controller.activity.getFormulaBarState();
        String label = controller.resources.getString(state != null && state.isRulesActive() ? R.string.calc_edit_unprotect_sheet_title : R.string.calc_edit_protect_sheet_label);
        controller.mainPanel.setValue(R.id.menu_protectsheet, label);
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
