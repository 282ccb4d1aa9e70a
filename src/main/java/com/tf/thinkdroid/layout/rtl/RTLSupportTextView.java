package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A text view that, in a right-to-left language the system does not mirror by itself, aligns
 * left-aligned text to the right.
 */
public class RTLSupportTextView extends TextView {

	public RTLSupportTextView(Context context) {
		super(context);
		mirrorGravity();
	}

	public RTLSupportTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mirrorGravity();
	}

	private void mirrorGravity() {
		if (RtlUtils.shouldMirrorLayout(getContext())) {
			int gravity = getGravity();
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				setGravity((gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.RIGHT);
			}
		}
	}
}
