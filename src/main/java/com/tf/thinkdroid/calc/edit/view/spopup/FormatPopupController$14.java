package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The data tab of the popup list: its sheet protection row opens the page of the sheet's protection.
 */
public final class FormatPopupController$14 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$14(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.menu_protectsheet) {
            controller.showContentAt(controller.itemIds[132]);
        }
    }
}
