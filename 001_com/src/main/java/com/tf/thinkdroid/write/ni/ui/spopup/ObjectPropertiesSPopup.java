package com.tf.thinkdroid.write.ni.ui.spopup;

import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;

/**
 * The editor's S-popup of the selected object's properties (shape, picture, table cell): one
 * item list in the S-popup manager, made on first use, shown on its first tab.
 */
public class ObjectPropertiesSPopup {

	private final PopupManager popupManager;
	private PopupItemList itemList;
	private final ObjectPropertiesTab objectPropertiesTab = new ObjectPropertiesTab();

	public ObjectPropertiesSPopup(PopupManager popupManager) {
		this.popupManager = popupManager;
	}

	/** The popup's item list. */
	public PopupItemList getSPopUp() {
		if (itemList == null) {
			itemList = popupManager.createItemList(false);
		}
		return itemList;
	}

	public ObjectPropertiesTab getObjectPropertiesTab() {
		return objectPropertiesTab;
	}

	public void show() {
		popupManager.show(getSPopUp(), 0);
	}
}
