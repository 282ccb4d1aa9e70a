package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The page of the number format categories: picking one formats the selection (General and Text
 * by the item's action, the others, rows 1 to 8, by the command of their row, 2131296902 to
 * 2131296909) and makes the cell format row of the list show that category's name.
 */
public final class FormatPopupController$35 implements ItemSelectedListener {
    final FormatPopupController controller;

    public FormatPopupController$35(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == -1 && index > 0 && index < 9) {
            // a category without an id of its own, by its row: Number (1) to Scientific (8)
            id = 2131296901 + index;
            controller.activity.performAction(id, null);
        }
        if (id >= 2131296901 && id <= 2131296910) {
            controller.mainPanel.setValue(2131296900, controller.activity.getNumberFormatLabel(id));
        }
    }
}
