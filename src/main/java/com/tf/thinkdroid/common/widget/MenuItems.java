package com.tf.thinkdroid.common.widget;

/**
 * A screen's menu items reached by their ids, to be enabled, shown, checked, or given a text or
 * an icon as the selection changes.
 */
public interface MenuItems {

	void setItemEnabled(int id, boolean enabled);

	/** visibility is a View visibility (VISIBLE, INVISIBLE, GONE). */
	void setItemVisibility(int id, int visibility);

	void setItemChecked(int id, boolean checked);

	void setItemText(int id, CharSequence text);

	/** imageId is the drawable resource of the item's icon. */
	void setItemImage(int id, int imageId);
}
