package com.tf.thinkdroid.write.ni.ui;

import android.app.Activity;

import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;

/**
 * Holds the editor's S-popups: the object properties, the table properties and the page setup
 * menu. Each is made in the S-popup manager on first use.
 */
public class WriteEditorSPopupHandler {

	private final Activity activity;
	private final PopupManager popupManager;
	private final WriteEditorUIManager uiManager;
	private ObjectPropertiesSPopup objectPropertiesSPopup;
	private ObjectPropertiesSPopup tablePropertiesSPopup;
	private int pageSetupMenuId;

	public WriteEditorSPopupHandler(Activity activity, PopupManager popupManager, WriteEditorUIManager uiManager) {
		this.activity = activity;
		this.popupManager = popupManager;
		this.uiManager = uiManager;
	}

	public PopupManager getSPopupManager() {
		return popupManager;
	}

	public ObjectPropertiesSPopup getObjectPropertiesSopUp() {
		if (objectPropertiesSPopup == null) {
			objectPropertiesSPopup = new ObjectPropertiesSPopup(activity, popupManager, uiManager);
		}
		return objectPropertiesSPopup;
	}

	/** The table properties popup, laid out like the object properties one. */
	public ObjectPropertiesSPopup getTablePropertiesSopUp() {
		if (tablePropertiesSPopup == null) {
			tablePropertiesSPopup = new ObjectPropertiesSPopup(activity, popupManager, uiManager);
		}
		return tablePropertiesSPopup;
	}

	/** The id of the page setup menu; 0 until initPageSetupMenu has made it. */
	public int getSPopupPageSetupMenuId() {
		return pageSetupMenuId;
	}

	public void initPageSetupMenu() {
		if (pageSetupMenuId == 0) {
			PopupItemList list = popupManager.createItemList(false);
			pageSetupMenuId = list.getId();
		}
	}
}
