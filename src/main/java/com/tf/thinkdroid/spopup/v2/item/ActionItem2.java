package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

/**
 * An item of a popup: it lays out its view on demand and holds its enabled, selected and visible
 * state, also while its view is not there.
 */
public interface ActionItem2 {

	/** The item's id. */
	int getId();

	/** Gives the item another id (a tool bar numbers the items it holds). */
	void setId(int id);

	/** Tells the item it is laid out in a screen's format tool bar rather than in a popup. */
	void setUsedInFormatToolbar(boolean used);

	/** The id of the action the item runs. */
	int getActionId();

	/** The item's view; null before layout(). */
	View getView();

	void layout();

	boolean isLayouted();

	/** Lets go of the item's view; the state stays. */
	void releaseLayout();

	void setEnabled(boolean enabled);

	boolean isEnabled();

	void setSelected(boolean selected);

	boolean isSelected();

	/** Sets the value the item shows as chosen (a colour, a number, a text...). */
	void setSelected(Object selected);

	Object getSelected();

	void setVisibility(int visibility);

	int getVisibility();
}
