/*
 * Inflates the size-entry layout into this frame and keeps its title, hint and input views in
 * package-visible fields, which ResizeAction fills and reads directly.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A helper view for ResizeAction.
 */
final class SizeInputView extends FrameLayout {

    TextView titleView;

    TextView hintView;

    EditText input;

    /**
     * @param context the context used to inflate the layout
     */
    public SizeInputView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calc_editor_size_input, this, true);

        titleView = (TextView) findViewById(R.id.calc_edit_view_size_title);
        hintView = (TextView) findViewById(R.id.calc_edit_view_size_hint);
        // The three views are looked up once, after inflation has attached the layout to this
        // frame.
        input = (EditText) findViewById(R.id.calc_edit_view_size_input);
    }
}
