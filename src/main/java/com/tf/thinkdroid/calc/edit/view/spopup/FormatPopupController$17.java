package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.OnPopupListener;

/**
 * The picture gallery page: when it is put away, the gallery leaves its multi-select mode, so it
 * opens again picking one picture.
 */
public final class FormatPopupController$17 implements OnPopupListener {
    final FormatPopupController controller;

    public FormatPopupController$17(FormatPopupController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        if (controller.selectedGalleryItem != null) {
            controller.selectedGalleryItem.resetToSingle();
        }
    }

    @Override
    public final void onPopupShown(int eventSource) {
    }

    @Override
    public final void onPopupDocked(int eventSource) {
    }

    @Override
    public final void onPopupUndocked(int eventSource) {
    }
}
