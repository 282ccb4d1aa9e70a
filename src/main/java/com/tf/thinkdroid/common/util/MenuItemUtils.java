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

	/** Sets an edit text up for a short entry: one line, at most maxLength characters, editing commands only. */
	public static void configureEditText(EditText editText, int maxLength) {
		editText.setSingleLine(true);
		editText.setFilters(new android.text.InputFilter[] { new android.text.InputFilter.LengthFilter(maxLength) });
		setupEditTextMenu(editText.getContext(), editText);
	}

	/** Enables or disables a menu item, dimming its icon when disabled; a null item is left alone. */
	public static void setItemEnabled(MenuItem item, boolean enabled) {
		if (item == null) {
			return;
		}
		item.setEnabled(enabled);
		if (item.getIcon() != null) {
			item.getIcon().mutate().setAlpha(enabled ? 255 : 100);
		}
	}

	/** Sets a search view up for the screen: a full-width field that submits from the keyboard. */
	public static void styleSearchView(Context context, android.widget.SearchView searchView) {
		if (searchView == null) {
			return;
		}
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchView.setSubmitButtonEnabled(false);
		searchView.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
	}

	/** The nearest view group holding both views; null when they share none. */
	public static android.view.ViewParent getCommonParent(android.view.View first, android.view.View second) {
		for (android.view.ViewParent p = first.getParent(); p != null; p = p.getParent()) {
			for (android.view.ViewParent q = second.getParent(); q != null; q = q.getParent()) {
				if (p == q) {
					return p;
				}
			}
		}
		return null;
	}
}
