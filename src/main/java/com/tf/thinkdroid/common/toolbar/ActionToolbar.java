package com.tf.thinkdroid.common.toolbar;

import com.tf.thinkdroid.spopup.v2.PopupItemList;

/**
 * A screen's tool bar of action items: shown or hidden, its items' values, selection and enabled
 * state set by their action ids, and the popup its items open.
 */
public interface ActionToolbar {

	/** Takes the tool bar off the screen. */
	void hideToolbar(int resId);

	void setItemValue(int id, Object value);

	void setItemSelected(int id, boolean selected);

	void setItemEnabled(int id, boolean enabled);

	void setToolbarShown(boolean show);

	boolean isToolbarHidden();

	/** The popup the tool bar's items open. */
	PopupItemList getPopupTree();
}
