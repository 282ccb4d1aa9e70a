package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The page of the number format categories: picking a category that is applied at once (General,
 * Text: the item's action formats the selection) makes the cell format row of the list show that
 * category's name.
 */
public final class FormatPopupController$35 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$35(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == 2131296901 || id == 2131296910) {
            controller.mainPanel.setValue(2131296900, controller.activity.getNumberFormatLabel(id));
        }
    }
}
