package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * The one-line box of the format popup where a chart or axis title is typed.
 */
public class ChartTitleEditView extends EditText {

    public ChartTitleEditView(Context context, int id) {
        super(context);
        setId(id);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
