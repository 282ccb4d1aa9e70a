package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of a screen's menu items by id (enabled, visible, checked, text, icon), applied to the
 * item's view when one is bound, and kept for the menu that is built later otherwise.
 */
public class MenuItems {

	static final class State {
		boolean enabled = true;
		int visibility = View.VISIBLE;
		boolean checked;
		CharSequence text;
		int image;
		View view;
	}

	private final Map<Integer, State> items = new LinkedHashMap<Integer, State>();

	private State state(int id) {
		State state = items.get(id);
		if (state == null) {
			state = new State();
			items.put(id, state);
		}
		return state;
	}

	/** Binds the item's view: it takes the item's state from now on. */
	public void bind(int id, View view) {
		State state = state(id);
		state.view = view;
		if (view != null) {
			view.setEnabled(state.enabled);
			view.setVisibility(state.visibility);
		}
	}

	public View getItemView(int id) {
		State state = items.get(id);
		return state == null ? null : state.view;
	}

	public void setItemEnabled(int id, boolean enabled) {
		State state = state(id);
		state.enabled = enabled;
		if (state.view != null) {
			state.view.setEnabled(enabled);
		}
	}

	public boolean isItemEnabled(int id) {
		State state = items.get(id);
		return state == null || state.enabled;
	}

	/** visibility is a View visibility (VISIBLE, INVISIBLE, GONE). */
	public void setItemVisibility(int id, int visibility) {
		State state = state(id);
		state.visibility = visibility;
		if (state.view != null) {
			state.view.setVisibility(visibility);
		}
	}

	public int getItemVisibility(int id) {
		State state = items.get(id);
		return state == null ? View.VISIBLE : state.visibility;
	}

	public void setItemChecked(int id, boolean checked) {
		State state = state(id);
		state.checked = checked;
		if (state.view instanceof Checkable) {
			((Checkable) state.view).setChecked(checked);
		} else if (state.view != null) {
			state.view.setActivated(checked);
		}
	}

	public boolean isItemChecked(int id) {
		State state = items.get(id);
		return state != null && state.checked;
	}

	public void setItemText(int id, CharSequence text) {
		State state = state(id);
		state.text = text;
		if (state.view instanceof TextView) {
			((TextView) state.view).setText(text);
		}
	}

	public CharSequence getItemText(int id) {
		State state = items.get(id);
		return state == null ? null : state.text;
	}

	/** imageId is the drawable resource of the item's icon. */
	public void setItemImage(int id, int imageId) {
		State state = state(id);
		state.image = imageId;
		if (state.view instanceof ImageView) {
			((ImageView) state.view).setImageResource(imageId);
		}
	}

	public int getItemImage(int id) {
		State state = items.get(id);
		return state == null ? 0 : state.image;
	}
}
