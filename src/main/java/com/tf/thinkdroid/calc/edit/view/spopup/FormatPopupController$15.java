package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The page of the shapes of the insert tab: once a shape is picked (the item's action starts
 * placing it), the popup is put away so the sheet is free for it.
 */
public final class FormatPopupController$15 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$15(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.calc_edit_shape_style) {
            controller.commitPending();
        }
    }
}
