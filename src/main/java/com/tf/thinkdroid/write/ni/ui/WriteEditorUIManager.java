package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.toolbar.FormatToolbarManager;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's screen parts: those of the viewer, with the S-popups (the format and object
 * menus), the formatting toolbar and the button that brings up the soft keyboard.
 */
public class WriteEditorUIManager extends WriteViewerUIManager {

	private final PopupManager sPopupManager;
	private final WriteEditorSPopupHandler sPopupHandler;
	private int shownSPopupActionId;
	private View keyboardButton;
	private final SparseIntArray depthViewIds = new SparseIntArray();

	public WriteEditorUIManager(AbstractWriteActivity activity) {
		super(activity);
		sPopupManager = new PopupManager(activity);
		sPopupHandler = new WriteEditorSPopupHandler(activity, sPopupManager, this);
	}

	/** The editor's commands come first: save, undo and redo; find and replace is in the menu. */
	@Override
	protected void addActionBarItems(ActionBarManager m, Resources r) {
		m.addItem(WriteViewerActionID.write_action_save, r.getString(R.string.str_wri_dlg_btn_save), null, true);
		m.addItem(8888029, r.getString(R.string.write_menu_undo), null, true);
		m.addItem(8888030, r.getString(R.string.write_menu_redo), null, true);
		m.addItem(WriteViewerActionID.write_action_find, r.getString(R.string.menu_find_hint), null, true);
		super.addActionBarItems(m, r);
		m.addGroupItem(WriteViewerActionID.write_menu_replace, r.getString(R.string.write_menu_find_replace), null, true, true);
	}

	public PopupManager getSPopupManager() {
		return sPopupManager;
	}

	public WriteEditorSPopupHandler getSPopupHandler() {
		return sPopupHandler;
	}

	/** The action whose S-popup is showing (pressing it again closes the popup). */
	public int getShownSpopupActionId() {
		return shownSPopupActionId;
	}

	public void setShownSPopupActionId(int actionId) {
		this.shownSPopupActionId = actionId;
	}

	public FormatToolbarManager getFormatToolbarManager() {
		return activity.getFormatToolbarManager();
	}

	/** The button that shows the soft keyboard, when the layout has one. */
	public void setKeyboardButton(View keyboardButton) {
		this.keyboardButton = keyboardButton;
	}

	public void setKeyboardButtonVisibility(boolean visible) {
		if (keyboardButton != null) {
			keyboardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Whether the find bar has been made. */
	public boolean isInitFinerView() {
		return isFinderView();
	}

	@Override
	public boolean isShowSPopup() {
		return sPopupManager.isShowing();
	}

	/** The id of the depth view of the S-popup that holds the item; -1 when none does. */
	@Override
	public int getSPopupDepthViewId(int itemId) {
		return depthViewIds.get(itemId, -1);
	}

	/** Records that the S-popup depth view holds the item. */
	public void setSPopupDepthViewId(int itemId, int depthViewId) {
		depthViewIds.put(itemId, depthViewId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (sPopupManager.isShowing() && !sPopupManager.isFloating()) {
			sPopupManager.dismiss();
		}
	}
}
