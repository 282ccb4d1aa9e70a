package com.tf.thinkdroid.write.ni.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The context menu on a text selection: copy, select all, share, and the dictionary.
 * The editor's menu also cuts and pastes. Shown over the document view; picking an item puts the
 * selected text on the clipboard, pastes, or runs the action.
 */
public class WriteContextMenuHandler implements IWriteContextMenuHandler {

	protected static final int MENU_COPY = 1;
	protected static final int MENU_SELECT_ALL = 2;
	protected static final int MENU_SHARE = 3;
	protected static final int MENU_DICTIONARY = 4;
	protected static final int MENU_CUT = 5;
	protected static final int MENU_PASTE = 6;

	protected final AbstractWriteActivity activity;
	private PopupMenu menu;
	/** The selection holds several hyperlinks: the menu leaves out the hyperlink item. */
	protected boolean exceptHyperlinkMenuItem;

	public WriteContextMenuHandler(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setExceptHyperlinkMenuItem(boolean except) {
		this.exceptHyperlinkMenuItem = except;
	}

	@Override
	public void showContextMenuOnTextSelection(int type, WriteEventHandler.SelectionState state) {
		dismissContextMenu();
		if (activity.getWriteView() == null) {
			return;
		}
		menu = new PopupMenu(activity, activity.getWriteView(), Gravity.CENTER);
		addTextSelectionItems(menu.getMenu(), type);
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onContextMenuItemClicked(item.getItemId());
			}
		});
		menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu popupMenu) {
				if (menu == popupMenu) {
					menu = null;
				}
			}
		});
		menu.show();
	}

	/**
	 * The items of the menu on a text selection; type 8 is the whole document already selected.
	 * The editor also cuts and pastes.
	 */
	protected void addTextSelectionItems(Menu items, int type) {
		if (activity.isEditor()) {
			items.add(Menu.NONE, MENU_CUT, Menu.NONE, android.R.string.cut);
		}
		items.add(Menu.NONE, MENU_COPY, Menu.NONE, android.R.string.copy);
		if (activity.isEditor()) {
			items.add(Menu.NONE, MENU_PASTE, Menu.NONE, android.R.string.paste);
		}
		if (type != 8) {
			items.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, android.R.string.selectAll);
		}
		items.add(Menu.NONE, MENU_SHARE, Menu.NONE, "Share");
		items.add(Menu.NONE, MENU_DICTIONARY, Menu.NONE, "Dictionary");
	}

	protected boolean onContextMenuItemClicked(int itemId) {
		switch (itemId) {
		case MENU_COPY:
			copySelectedText();
			activity.getWriteInterface().copyContents(activity.getDocType(), activity.getDocId());
			return true;
		case MENU_CUT:
			copySelectedText();
			activity.getWriteInterface().cutContents(activity.getDocType(), activity.getDocId());
			activity.getWriteView().postInvalidate();
			return true;
		case MENU_PASTE:
			pasteText();
			return true;
		case MENU_SELECT_ALL:
			activity.performAction(WriteViewerActionID.write_action_select_all, null);
			return true;
		case MENU_SHARE:
			activity.performAction(WriteViewerActionID.write_action_share_text, null);
			return true;
		case MENU_DICTIONARY:
			activity.performAction(WriteViewerActionID.write_action_find_definition, null);
			return true;
		default:
			return false;
		}
	}

	/** Puts the selected text on the clipboard. */
	protected void copySelectedText() {
		String text = activity.getWriteInterface().getSelectedText(activity.getDocId());
		if (text != null) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}

	/** Puts the clipboard's text in place of the selection. */
	protected void pasteText() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return;
		}
		CharSequence text = clip.getItemAt(0).coerceToText(activity);
		if (text != null && text.length() > 0) {
			activity.getWriteInterface().pasteContents(activity.getDocType(), activity.getDocId(), 0, text.toString());
			activity.getWriteView().postInvalidate();
		}
	}

	@Override
	public boolean isShowingCurrentContextMenu() {
		return menu != null;
	}

	@Override
	public void dismissContextMenu() {
		if (menu != null) {
			PopupMenu shown = menu;
			menu = null;
			shown.dismiss();
		}
	}
}
