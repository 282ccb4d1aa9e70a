/*
 * Builds its body in code from two radio rows made by group(), the resolution row above the
 * dots-per-inch row. On OK the listener gets the position of each row's checked button.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Asks how pages are to be sent as pictures: in normal or high resolution, at 72 or 150 dots per
 * inch; OK hands both to the listener.
 */
public class ResolutionOptionsDialog extends AlertDialog {

	private OnOkListener listener;

	public ResolutionOptionsDialog(Context context) {
		super(context);
		setTitle(com.tf.thinkdroid.R.string.resolution_title);
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		final RadioGroup resolution = group(context, view, com.tf.thinkdroid.R.string.resolution_normal, com.tf.thinkdroid.R.string.resolution_high);
		final RadioGroup dpi = group(context, view, com.tf.thinkdroid.R.string.resolution_72dpi, com.tf.thinkdroid.R.string.resolution_150dpi);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
			if (listener != null) {
				// indexOfChild of the checked button gives its position, 0 or 1, since each row
				// holds just two buttons and one is always checked.
				listener.onOk(dialog, resolution.indexOfChild(resolution.findViewById(resolution.getCheckedRadioButtonId())),
						dpi.indexOfChild(dpi.findViewById(dpi.getCheckedRadioButtonId())));
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
	}

	private static RadioGroup group(Context context, LinearLayout parent, int first, int second) {
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		for (int text : new int[] { first, second }) {
			RadioButton button = new RadioButton(context);
			// Fresh ids let check() and getCheckedRadioButtonId tell the two buttons apart.
			button.setId(android.view.View.generateViewId());
			button.setText(text);
			group.addView(button);
		}
		// Checks the first choice, so OK never finds a row with nothing checked.
		group.check(group.getChildAt(0).getId());
		parent.addView(group);
		return group;
	}

	public void setOnOkListener(OnOkListener listener) {
		this.listener = listener;
	}
}
