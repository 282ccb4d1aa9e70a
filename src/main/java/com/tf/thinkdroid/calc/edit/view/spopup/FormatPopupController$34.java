package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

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
        if (id == 2131296912) {
            controller.showContentAt(controller.itemIds[7]);
        } else if (id == 2131296913) {
            controller.showContentAt(content.getId());
        } else if (id == 2131296916) {
            controller.showContentAt(controller.itemIds[12]);
        }
    }
}
