package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.PopupComponent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;

import java.util.ArrayList;

/**
 * A popup component holding items (and other containers): it hands its listeners on to what it
 * holds, and keeps the enabled, selected and visible state an item has.
 */
public abstract class ItemContainer implements PopupComponent {

	protected int mId;
	protected ArrayList mListeners;

	private final ArrayList<PopupComponent> components = new ArrayList<PopupComponent>();

	private boolean enabled = true;
	private boolean selected = false;
	private Object selectedValue;
	private int visibility = View.VISIBLE;
	/** Whether the container is laid out in a screen's format tool bar. */
	protected boolean usedInFormatToolbar = false;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setUsedInFormatToolbar(boolean used) {
		usedInFormatToolbar = used;
	}

	public void addListener(ItemListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList();
		}
		if (mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		handoverToHeld(listener);
	}

	/**
	 * Gives a listener added after the container was filled to what it already holds, so those
	 * report to it too (what is added later gets it when added).
	 */
	protected void handoverToHeld(ItemListener listener) {
	}

	/** Gives this container's listeners to the item, so it reports to the same listeners. */
	protected void handoverListenerTo(ActionItem item) {
		if (mListeners != null) {
			for (Object listener : mListeners) {
				item.addListener((ItemListener) listener);
			}
		}
	}

	/** Gives this container's listeners to the inner container. */
	protected void handoverListenerTo(ItemContainer container) {
		if (mListeners != null) {
			for (Object listener : mListeners) {
				container.addListener((ItemListener) listener);
			}
		}
	}

	/** Adds components to the ones this container holds. */
	protected void addComponents(PopupComponent[] added) {
		for (PopupComponent component : added) {
			components.add(component);
		}
	}

	/** The container made for an item that opens more items; none by default. */
	public ItemContainer createChildContainer(ActionItem action) {
		return null;
	}

	/** The item with the id among those held; null when there is none. */
	public ActionItem2 findItem(int id) {
		return null;
	}

	/** Sets the value of the item with the id among those held; nothing when there is none. */
	public void setItemValue(int id, Object value) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected(value);
		}
	}

	/** Selects the item with the id among those held; nothing when there is none. */
	public void setItemSelected(int id, boolean selected) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setSelected(selected);
		}
	}

	/** Enables the item with the id among those held; nothing when there is none. */
	public void setItemEnabled(int id, boolean enabled) {
		ActionItem2 item = findItem(id);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public PopupComponent findContentById(int id) {
		if (id == mId) {
			return this;
		}
		for (PopupComponent component : components) {
			PopupComponent found = component.findContentById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void onComponenetStateChanged(ComponentStates state, Object... params) {
		for (PopupComponent component : components) {
			component.onComponenetStateChanged(state, params);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		View view = getView();
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(Object value) {
		selectedValue = value;
	}

	public Object getSelected() {
		return selectedValue;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
		View view = getView();
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public int getVisibility() {
		return visibility;
	}
}
