package com.tf.thinkdroid.spopup.v2;

import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

/**
 * What a screen's formatting popup shows now: whether it is on the screen, which items are
 * checked and the mode (the chosen entry) of an item, read through the popup manager.
 */
public class SPopupState {

	private final PopupManager manager;

	public SPopupState(PopupManager manager) {
		this.manager = manager;
	}

	/** Whether the popup is on the screen. */
	public boolean isActive() {
		return manager.isShowing();
	}

	/** Whether the item with the id is checked; false when the popup has no such item. */
	public Boolean isChecked(int itemId) {
		ActionItem2 item = manager.findItemById(itemId);
		return Boolean.valueOf(item != null && item.isSelected());
	}

	/** The mode of the item with the id: the index of the entry it shows as chosen, 0 by default. */
	public int getMode(int itemId) {
		ActionItem2 item = manager.findItemById(itemId);
		Object value = item == null ? null : item.getSelected();
		return value instanceof Integer ? ((Integer) value).intValue() : 0;
	}
}
