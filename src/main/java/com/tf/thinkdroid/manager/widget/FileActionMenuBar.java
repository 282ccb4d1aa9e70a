package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of action buttons under a file list. The screens show and hide its buttons; the bar
 * hides itself when none is left to show, and holds the extra menu a subclass may add.
 */
public class FileActionMenuBar extends LinearLayout implements View.OnClickListener {

	/** The kind of bar: 4 is the editor's, which adds the new-document menu. */
	protected int mode;
	/** Where the buttons go. */
	protected LinearLayout actionContainer;
	private boolean extMenuVisible = true;

	public FileActionMenuBar(Context context) {
		this(context, null);
	}

	public FileActionMenuBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FileActionMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		actionContainer = this;
	}

	/** Closes the extra menu of the bar shown; the bars here open theirs as popups that close themselves. */
	public static void closeExtMenu() {
	}

	@Override
	public void onClick(View v) {
	}

	/** Called after a button of the bar did its action. */
	public void onActionClicked(View v) {
		closeExtMenu();
	}

	public void setExtMenuVisible(boolean visible) {
		extMenuVisible = visible;
	}

	public boolean isExtMenuVisible() {
		return extMenuVisible;
	}

	/** Shows the bar when one of its buttons is visible, hides it otherwise. */
	public void refresh() {
		boolean any = false;
		for (int i = 0; i < actionContainer.getChildCount(); i++) {
			if (actionContainer.getChildAt(i).getVisibility() == VISIBLE) {
				any = true;
				break;
			}
		}
		setVisibility(any ? VISIBLE : GONE);
	}
}
