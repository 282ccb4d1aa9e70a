package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

/**
 * The insert tab of the popup list: its chart row opens the page of chart types, its shape row
 * the page of shapes, its picture row the gallery of the device's pictures. The position of the
 * picture title (the row from the gallery follows it) is kept as the list gave it.
 */
public final class FormatPopupController$18 implements ItemSelectedListener {
    final FormatPopupController controller;
    final int galleryTitlePosition;

    public FormatPopupController$18(FormatPopupController controller, int galleryTitlePosition) {
        this.controller = controller;
        this.galleryTitlePosition = galleryTitlePosition;
    }

    @Override
    public final void onItemSelected(int index, int id) {
        if (id == R.id.show_action_insert_chart) {
            controller.showContentAt(controller.itemIds[150]);
        } else if (id == controller.itemIds[153]) {
            controller.showContentAt(controller.itemIds[155]);
        } else if (id == controller.itemIds[160]) {
            controller.showContentAt(controller.itemIds[161]);
        }
    }
}
