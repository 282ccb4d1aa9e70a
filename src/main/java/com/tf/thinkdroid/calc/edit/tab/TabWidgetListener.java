/*
 * Handles input for the sheet name editor of an EditorTabWidget: button clicks, focus changes,
 * keys and long clicks. Commit and Enter validate the typed name and apply it through the owner,
 * or show a dialog that can reopen the editor with the refused text. Back and loss of focus hide
 * the editor and refresh the tabs. The widget supplies the edit box and context, and the owner
 * receives the resulting calls.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class TabWidgetListener implements DialogInterface.OnMultiChoiceClickListener, View.OnClickListener,
		View.OnFocusChangeListener, View.OnKeyListener, View.OnLongClickListener {

	final EditorTabWidget widget;
	final EditorTabWidget owner;
	
	TabWidgetListener(EditorTabWidget widget, EditorTabWidget owner) {
		this.widget = widget;
		this.owner = owner;
	}

	/**
	 * The multi-choice dialog callback does nothing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {

	}

	@Override
	public final void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.editbox_commit_button) {
			this.commitName();
		}

		if (viewId == R.id.editbox_clear_button) {
			this.widget.nameEdit.setText("");
			this.widget.nameEdit.requestFocus();
		}

		// Every click except clear closes the owner's menu, including a commit.
		if(viewId != R.id.editbox_clear_button) {
			this.owner.dismissMenu();
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Losing focus closes the editor and refreshes the tabs without applying the typed name.
		if (hasFocus) {
			this.owner.editorActivity.updateActionItems();
		} else {
			this.owner.hideNameEditor();
			this.owner.refreshTabs();
		}
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean b = true;
		// Only the ACTION_DOWN of Enter or Back is consumed. Other keys, and the matching key-up
		// events, return false so default handling continues.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.commitName();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.owner.hideNameEditor();
			this.owner.refreshTabs();
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * Accepts a trimmed name of 1 to 31 characters where no character fails isInvalidNameChar. Each
	 * character is checked together with its 1-based position.
	 */
	private void commitName() {
		// name validation
		final String name = this.widget.nameEdit.getText().toString().trim();
		boolean isNotValid = false;
		for (int i = 0; i < name.length(); i++) {
			// The |= keeps the scan going, so one bad character anywhere marks the whole name
			// invalid.
			isNotValid |= EditorTabWidget.isInvalidNameChar(i + 1, name.charAt(i));
		}

		// Example: "  Q1  " trims to "Q1" (2 characters) and is applied if neither character is
		// invalid. An empty name, or a 32-character one, always opens the dialog.
		if (!isNotValid && name.length() > 0 && name.length() <= 31) {
			this.owner.applyName(name);
			this.owner.hideNameEditor();
			this.owner.invalidate();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.widget.getContext());
			builder.setTitle(R.string.calc_about_title);
			builder.setMessage(R.string.calc_edit_delete_sheet_confirm);
			builder.setPositiveButton(
				R.string.write_dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int willBeIgnored) {
						// The name editor opens again with the refused text, only if a tab is still
						// being edited when the dialog is confirmed.
						if (TabWidgetListener.this.widget.editingTab != null) {
							EditorTabWidget.restoreNameEdit(
									TabWidgetListener.this.widget, name);
						}
					}
			});
			builder.create().show();
		}

	}

	@Override
	public final boolean onLongClick(View v) {
		// A long click only closes the owner's menu and is always consumed.
		this.owner.dismissMenu();
		return true;
	}
}
