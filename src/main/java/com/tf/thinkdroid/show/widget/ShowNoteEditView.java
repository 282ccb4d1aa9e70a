package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field under the slide where the slide's notes are shown and typed.
 */
public class ShowNoteEditView extends EditText {

	public ShowNoteEditView(Context context) {
		super(context);
	}

	public ShowNoteEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowNoteEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
