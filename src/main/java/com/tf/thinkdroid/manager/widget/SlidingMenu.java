package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The home screen's side menu. It slides open over the left edge (opened), and may be widened to
 * show its labels beside the icons (expanded). It keeps one of the views registered with it
 * selected: the entry of the screen chosen last.
 */
public class SlidingMenu extends LinearLayout {

	private final ArrayList<View> views = new ArrayList<View>();
	private boolean expanded;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Adds a view whose selected state the menu keeps; null is ignored. */
	public void registerView(View view) {
		if (view != null && !views.contains(view)) {
			views.add(view);
		}
	}

	/** Selects the view among the registered ones and unselects the others. */
	public void setSelectedView(View selected) {
		for (View v : views) {
			v.setSelected(v == selected);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(selected != null && child.getId() == selected.getId());
		}
	}

	public boolean isOpened() {
		return getVisibility() == VISIBLE;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void open(boolean expand) {
		expanded = expand;
		setVisibility(VISIBLE);
	}

	/** Closes the menu, or only narrows it when it is expanded. */
	public void close() {
		if (expanded) {
			expanded = false;
		} else {
			setVisibility(GONE);
		}
	}

	public void toggle() {
		if (isOpened()) {
			close();
		} else {
			open(false);
		}
	}
}
