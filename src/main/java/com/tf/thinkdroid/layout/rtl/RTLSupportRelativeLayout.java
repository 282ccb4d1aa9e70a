package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A relative layout that, in a right-to-left language the system does not mirror by itself,
 * mirrors the places of its children.
 */
public class RTLSupportRelativeLayout extends RelativeLayout {

	public RTLSupportRelativeLayout(Context context) {
		super(context);
	}

	public RTLSupportRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (RtlUtils.shouldMirrorLayout(getContext())) {
			int width = r - l;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(width - child.getRight(), child.getTop(), width - child.getLeft(), child.getBottom());
			}
		}
	}
}
