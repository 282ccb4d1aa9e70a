package com.tf.thinkdroid.write.ni.ui.spopup;

import android.app.Activity;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.AnimationListItem;
import com.tf.thinkdroid.spopup.v2.item.ColorPickerItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;

/**
 * The editor's S-popup of the selected object's properties (shape, picture, table cell): one
 * item list in the S-popup manager, made on first use, shown on its first tab. Its cell tab holds
 * the items the cell actions read back: the shading and border colours, the border width, and the
 * border style gallery (in a depth view of its own).
 */
public class ObjectPropertiesSPopup {

	/** The actions of the border styles, in the order of TablePropertiesTab.CELL_BORDER_IMAGE_IDS. */
	private static final int[] CELL_BORDER_STYLE_ACTION_IDS = {
		8888168, 8888169, 8888171, 8888173, 8888177, 8888179, 8888181, 8888183
	};

	private final Activity activity;
	private final PopupManager popupManager;
	private final WriteEditorUIManager uiManager;
	private PopupItemList itemList;
	private final ObjectPropertiesTab objectPropertiesTab = new ObjectPropertiesTab();

	public ObjectPropertiesSPopup(Activity activity, PopupManager popupManager, WriteEditorUIManager uiManager) {
		this.activity = activity;
		this.popupManager = popupManager;
		this.uiManager = uiManager;
	}

	/** The popup's item list. */
	public PopupItemList getSPopUp() {
		if (itemList == null) {
			itemList = popupManager.createItemList(false);
			addCellItems(itemList);
		}
		return itemList;
	}

	private void addCellItems(PopupItemList list) {
		list.addTab("Cell", 0, 0);
		list.addItem("Shading", new ColorPickerItem(activity, 8888162, "Shading", true));
		list.addItem("Border color", new ColorPickerItem(activity, 8888164, "Border color", true));
		list.addItem("Border width", new NumberGalleryItem(activity, NumberGalleryItem.scaleValues, 8888165));
		DepthContent borderStyles = popupManager.createDepthContent();
		borderStyles.addItem("Border style", new AnimationListItem(activity, TablePropertiesTab.CELL_BORDER_IMAGE_IDS,
				8888163, CELL_BORDER_STYLE_ACTION_IDS));
		uiManager.setSPopupDepthViewId(8888163, borderStyles.getId());
	}

	public ObjectPropertiesTab getObjectPropertiesTab() {
		return objectPropertiesTab;
	}

	public void show() {
		popupManager.show(getSPopUp(), 0);
	}
}
