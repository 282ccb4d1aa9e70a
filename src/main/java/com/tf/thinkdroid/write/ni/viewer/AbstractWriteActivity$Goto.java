/*
 * Builds a go-to-page dialog once and turns the typed number into a page change. getDialog creates
 * the dialog on first use, caches it, and wires this object as the positive-button listener.
 * onClick then reads the number field back from the dialog, converts it from one-based to
 * zero-based, and asks the owner's write interface to change page for the owner's document.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

class AbstractWriteActivity$Goto implements DialogInterface.OnClickListener {
    final AbstractWriteActivity owner;
    Activity activity;
    /**
     * Created on the first getDialog call and reused afterwards, so the field keeps the last typed
     * text on later showings.
     */
    private Dialog dialog;

    AbstractWriteActivity$Goto(AbstractWriteActivity writeActivity, Activity activity) {
        this.owner = writeActivity;
        this.activity = activity;
    }

    Dialog getDialog() {
        if(this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.write_goto_page_dialog, null);
            EditText editText = (EditText)view.findViewById(R.id.write_goto_page_number);
            // Digits only and at most 256 characters, so the text can still exceed the int range
            // and fail parsing below.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(256)
            });
            editText.setText("");
            editText.setSelectAllOnFocus(true);
            builder.setTitle(R.string.write_goto_page_title);
            builder.setView(view);
            builder.setNegativeButton(17039360, null);
            builder.setPositiveButton(17039370, this);
            this.dialog = builder.create();
        }

        return this.dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        Dialog dg = (Dialog)dialogInterface;
        // The field is found through the dialog passed in, since no reference to the inflated view
        // is kept.
        EditText editText = (EditText)dg.findViewById(R.id.write_goto_page_number);
        editText.selectAll();
        String p = editText.getText().toString();

        try {
            // A typed "5" becomes page index 4; empty or out-of-range text throws here and no page
            // change is made.
            int page = Integer.parseInt(p);
            this.owner.writeInterface.changePage(this.owner.getDocId(), page - 1);
        } catch (Exception e) {
            ;
        }

    }
}
