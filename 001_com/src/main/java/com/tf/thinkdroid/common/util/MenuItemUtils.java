package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Menu helpers of the program's screens.
 */
public final class MenuItemUtils {

	/** The text commands an edit text's selection menu keeps. */
	private static final int[] EDIT_COMMANDS = { android.R.id.cut, android.R.id.copy, android.R.id.paste,
			android.R.id.selectAll };

	/**
	 * Keeps the selection menu of the edit text to the editing commands (cut, copy, paste, select
	 * all): other apps' text actions would take the user away from the screen.
	 */
	public static void setupEditTextMenu(Context context, EditText editText) {
		editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return true;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				for (int i = menu.size() - 1; i >= 0; i--) {
					int id = menu.getItem(i).getItemId();
					boolean keep = false;
					for (int command : EDIT_COMMANDS) {
						keep |= id == command;
					}
					if (!keep) {
						menu.removeItem(id);
					}
				}
				return true;
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	/** Makes a menu button focusable, so it can be reached with keys as well as touched. */
	public static void setupView(View view) {
		view.setFocusable(true);
		view.setClickable(true);
	}

	/** Keeps a title on one line, ending with an ellipsis when it is too long. */
	public static void applyTextStyle(TextView view) {
		view.setSingleLine(true);
		view.setEllipsize(android.text.TextUtils.TruncateAt.END);
	}
}
