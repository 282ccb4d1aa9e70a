package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The one-line box of the format popup where a chart or axis title is typed; the keyboard's Done
 * or leaving the box takes the title typed.
 */
public class ChartTitleEditView extends EditText {

    public ChartTitleEditView(Context context, int id) {
        super(context);
        setId(id);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // the keyboard's Done ends the typing as leaving the box does: the title typed is taken
        setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                clearFocus();
                return false;
            }
        });
    }
}
