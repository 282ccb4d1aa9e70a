package com.tf.thinkdroid.spopup.v2.item.groupbutton;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;

import java.util.ArrayList;

/**
 * A row of button items laid out together as one popup item, a given number to a line. In an
 * exclusive group, selecting one button unselects the others (e.g. the alignments).
 */
public class GroupButtonGroup extends ActionItem {

	/** The direction the buttons are laid in: 0 horizontal, 1 vertical. */
	public int orientation = 0;
	/** The direction the buttons follow within a line: 0 left to right, 1 as the screen's language reads. */
	public int layoutDirection = 1;

	private final int columns;
	private final boolean exclusive;
	private final ArrayList<GroupButtonItem> buttons = new ArrayList<GroupButtonItem>();
	private LinearLayout view;

	public GroupButtonGroup(Context context, int columns, int id) {
		this(context, columns, true, id);
	}

	public GroupButtonGroup(Context context, int columns, boolean exclusive, int id) {
		super(context, id);
		this.columns = Math.max(1, columns);
		this.exclusive = exclusive;
	}

	public void addButton(GroupButtonItem button) {
		buttons.add(button);
	}

	public void add(GroupButtonItem button) {
		addButton(button);
	}

	public int getButtonCount() {
		return buttons.size();
	}

	public GroupButtonItem getButton(int index) {
		return buttons.get(index);
	}

	/** The button with the id, null when the group has none. */
	public GroupButtonItem findButton(int id) {
		for (GroupButtonItem button : buttons) {
			if (button.getId() == id) {
				return button;
			}
		}
		return null;
	}

	/** Selects the button with the id; in an exclusive group the others are unselected. */
	public void selectButton(int id) {
		for (GroupButtonItem button : buttons) {
			if (button.getId() == id) {
				button.setSelected(true);
			} else if (exclusive) {
				button.setSelected(false);
			}
		}
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void layout() {
		view = new LinearLayout(mContext);
		view.setOrientation(orientation == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		LinearLayout line = null;
		int inLine = 0;
		for (GroupButtonItem button : buttons) {
			if (line == null || inLine == columns) {
				line = new LinearLayout(mContext);
				line.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
				if (layoutDirection == 0) {
					line.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
				}
				view.addView(line);
				inLine = 0;
			}
			button.layout();
			View buttonView = button.getView();
			if (buttonView != null) {
				// a touch runs the button's action (e.g. Bold on the selection)
				final GroupButtonItem touched = button;
				buttonView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						touched.onAction(null);
					}
				});
				line.addView(buttonView, new LinearLayout.LayoutParams(orientation == 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			inLine++;
		}
		super.layout();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (GroupButtonItem button : buttons) {
			button.setEnabled(enabled);
		}
	}
}
