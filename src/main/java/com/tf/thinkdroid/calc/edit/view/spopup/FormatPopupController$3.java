package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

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
        if (id == 2131296900) {
            controller.showContentAt(controller.itemIds[31]);
        } else if (id == 2131296932) {
            controller.showContentAt(content.getId());
        } else if (id == 2131296935) {
            controller.showContentAt(controller.itemIds[75]);
        } else if (id == 2131296944) {
            controller.showContentAt(controller.itemIds[82]);
        } else if (id == 2131296945) {
            controller.showContentAt(controller.itemIds[78]);
        }
    }
}
