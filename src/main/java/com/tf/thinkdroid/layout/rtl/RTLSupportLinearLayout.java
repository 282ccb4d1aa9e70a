package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A linear layout that, in a right-to-left language the system does not mirror by itself, lays
 * its horizontal row out from right to left.
 */
public class RTLSupportLinearLayout extends LinearLayout {

	public RTLSupportLinearLayout(Context context) {
		super(context);
	}

	public RTLSupportLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getOrientation() == HORIZONTAL && RtlUtils.shouldMirrorLayout(getContext())) {
			int width = r - l;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(width - child.getRight(), child.getTop(), width - child.getLeft(), child.getBottom());
			}
		}
	}
}
