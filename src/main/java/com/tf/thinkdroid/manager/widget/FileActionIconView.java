package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An action button of the file bar that shows a short text, such as the count of selected files.
 */
public class FileActionIconView extends TextView {

	public FileActionIconView(Context context) {
		this(context, null);
	}

	public FileActionIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}
}
