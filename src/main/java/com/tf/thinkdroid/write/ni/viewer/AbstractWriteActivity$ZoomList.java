/*
 * Offers the zoom levels from a resource array as a pick list and applies the chosen one. The
 * constructor turns each integer percentage into a scale factor. getDialog formats those factors
 * as percent labels in the same order and caches the dialog. onClick looks up the factor by the
 * clicked row and passes it to the owner's write interface.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.text.NumberFormat;

class AbstractWriteActivity$ZoomList implements DialogInterface.OnClickListener {
    final AbstractWriteActivity owner;
    private float[] zoomValues;
    Activity activity;
    private Dialog dialog;

    AbstractWriteActivity$ZoomList(AbstractWriteActivity writeActivity, Activity activity) {
        this.owner = writeActivity;
        this.activity = activity;
        Resources res = this.activity.getResources();
        int[] values = res.getIntArray(R.array.write_zoom_values);
        int size = values.length;
        this.zoomValues = new float[size];

        for(int i = 0; i < size; ++i) {
            // A resource value of 150 becomes 1.5F, which the percent formatter shows again as
            // 150%.
            this.zoomValues[i] = values[i] / 100.0F;
        }

    }

    Dialog getDialog() {
        if(this.dialog == null) {
            String[] data = new String[this.zoomValues.length];
            NumberFormat format = NumberFormat.getPercentInstance();

            for(int b = data.length - 1; b >= 0; --b) {
                data[b] = format.format(this.zoomValues[b]);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.write_zoom_title);
            builder.setItems(data, this);
            this.dialog = builder.create();
        }

        return this.dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // which is the row position and matches the zoomValues index because the labels were
            // built index for index; finally dismisses the dialog even if the change throws.
            float zoom = this.zoomValues[which];
            this.owner.writeInterface.changeZoom(this.owner.getDocType(), this.owner.getDocId(), zoom);
        } catch (RuntimeException ignored) {
            ;
        } finally {
            dialog.dismiss();
        }

    }
}
