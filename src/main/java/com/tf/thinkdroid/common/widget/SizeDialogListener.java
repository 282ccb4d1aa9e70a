package com.tf.thinkdroid.common.widget;

import android.content.DialogInterface;

/**
 * Listens to a size dialog's confirm button.
 */
public interface SizeDialogListener {

    /**
     * Called when the size is confirmed.
     *
     * @param dialog the size dialog
     * @param width the width entered, in display units
     * @param height the height entered, in display units
     */
    void onPositive(DialogInterface dialog, int width, int height);
}
