package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The page of the number format categories: picking one formats the selection (General and Text
 * by the item's action, the others, rows 1 to 8, by the command of their row, R.id.calc_edit_decimal_format to
 * R.id.calc_edit_scientific_format) and makes the cell format row of the list show that category's name.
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
            id = R.id.calc_edit_general_format + index;
            controller.activity.performAction(id, null);
        }
        if (id >= R.id.calc_edit_general_format && id <= R.id.calc_edit_text_format) {
            controller.mainPanel.setValue(R.id.calc_edit_number_format, controller.activity.getNumberFormatLabel(id));
        }
    }
}
