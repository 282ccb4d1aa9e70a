package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The cell format tab of the popup list: its number format row opens the page of number formats, its indent row the page of indents, its fill and border colour rows and its border style row their pages.
 */
public final class FormatPopupController$3 implements ItemSelectedListener {
    final FormatPopupController controller;
    final DepthContent content;

    public FormatPopupController$3(FormatPopupController controller, DepthContent content) {
        this.controller = controller;
        this.content = content;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.calc_edit_number_format) {
            controller.showContentAt(controller.itemIds[31]);
        } else if (id == R.id.calc_edit_indent) {
            controller.showContentAt(content.getId());
        } else if (id == R.id.calc_edit_fill_color_menu) {
            controller.showContentAt(controller.itemIds[75]);
        } else if (id == R.id.calc_edit_line_color) {
            controller.showContentAt(controller.itemIds[82]);
        } else if (id == R.id.calc_edit_line_style_menu) {
            controller.showContentAt(controller.itemIds[78]);
        }
    }
}
