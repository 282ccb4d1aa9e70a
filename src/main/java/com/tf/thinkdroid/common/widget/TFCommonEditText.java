package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The edit text of the program's bars and dialogs; it can keep the keyboard from opening its
 * full-screen extract view.
 */
public class TFCommonEditText extends EditText {

	public TFCommonEditText(Context context) {
		super(context);
	}

	public TFCommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TFCommonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** With true, the keyboard edits in place, without its full-screen extract view. */
	public void setDisableExtractUI(boolean disable) {
		if (disable) {
			setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		} else {
			setImeOptions(getImeOptions() & ~EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
	}
}
