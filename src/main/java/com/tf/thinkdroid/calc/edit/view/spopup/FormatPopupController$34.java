package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The home tab of the popup list: its font row opens the page of fonts, its font size row the page of sizes, its font colour row the page of colours.
 */
public final class FormatPopupController$34 implements ItemSelectedListener {
    final FormatPopupController controller;
    final DepthContent content;

    public FormatPopupController$34(FormatPopupController controller, DepthContent content) {
        this.controller = controller;
        this.content = content;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.calc_edit_font_name) {
            controller.showContentAt(controller.itemIds[7]);
        } else if (id == R.id.calc_edit_font_size) {
            controller.showContentAt(content.getId());
        } else if (id == R.id.calc_edit_font_color) {
            controller.showContentAt(controller.itemIds[12]);
        }
    }
}
