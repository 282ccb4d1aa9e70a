package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of item views that scrolls sideways when it is wider than the screen (the format tool
 * bar's items).
 */
public class ScrollButtonView extends HorizontalScrollView {

	private final LinearLayout row;

	public ScrollButtonView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Appends the view at the end of the row. */
	public void addItemView(View view) {
		row.addView(view);
	}

	/** A turned screen keeps the row's start in sight. */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		scrollTo(0, 0);
	}
}
