package com.tf.thinkdroid.common.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items a document screen shows in its action bar, by id: their title, icon, and whether they
 * are enabled and visible. The screen's options menu is made from them.
 */
public class ActionBarManager {

	static final class Item {
		final int id;
		final boolean group;
		CharSequence title;
		Drawable icon;
		boolean enabled;
		boolean visible;

		Item(int id, boolean group, CharSequence title, Drawable icon, boolean enabled, boolean visible) {
			this.id = id;
			this.group = group;
			this.title = title;
			this.icon = icon;
			this.enabled = enabled;
			this.visible = visible;
		}
	}

	private final Activity activity;

	private final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();

	private ActionBarListener listener;

	private boolean enabled = true;

	private Object selectedItem;

	private ActionbarController controller;

	/** 0 for a document the screen can write back, 1 for one it can only read. */
	private int mode;

	protected ActionBarManager(Activity activity) {
		this.activity = activity;
	}

	public static ActionBarManager create(Activity activity) {
		return new ActionBarManager(activity);
	}

	public void addItem(int id, CharSequence title, Drawable icon, boolean enabled, boolean visible) {
		items.put(Integer.valueOf(id), new Item(id, false, title, icon, enabled, visible));
		refresh();
	}

	/** Adds a visible item. */
	public void addItem(int id, CharSequence title, Drawable icon, boolean enabled) {
		addItem(id, title, icon, enabled, true);
	}

	/** Adds an item to the overflow group of the bar (shown in its menu, not as an icon). */
	public void addGroupItem(Integer id, CharSequence title, Drawable icon, boolean enabled, boolean visible) {
		items.put(id, new Item(id.intValue(), true, title, icon, enabled, visible));
		refresh();
	}

	public void setItemVisible(int id, boolean visible) {
		Item item = items.get(Integer.valueOf(id));
		if (item != null && item.visible != visible) {
			item.visible = visible;
			refresh();
		}
	}

	/** Shows the item for View.VISIBLE, hides it for any other visibility. */
	public void setItemVisibility(int id, int visibility) {
		setItemVisible(id, visibility == View.VISIBLE);
	}

	public void setIcon(int id, Drawable icon) {
		Item item = items.get(Integer.valueOf(id));
		if (item != null) {
			item.icon = icon;
			refresh();
		}
	}

	public void setItemTitle(int id, CharSequence title) {
		Item item = items.get(Integer.valueOf(id));
		if (item != null) {
			item.title = title;
			refresh();
		}
	}

	/** Whether the item with the id is shown; false when the bar has no such item. */
	public Boolean getItemState(int id) {
		Item item = items.get(Integer.valueOf(id));
		return Boolean.valueOf(item != null && item.visible);
	}

	/** Shows or hides all the items of the bar at once (the bar itself stays). */
	public void setItemsVisible(boolean visible) {
		for (Item item : items.values()) {
			item.visible = visible;
		}
		refresh();
	}

	/** Shows or hides the screen's action bar. */
	public void setVisible(boolean visible) {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			if (visible) {
				bar.show();
			} else {
				bar.hide();
			}
		}
	}

	public void setItemEnabled(int id, boolean enabled) {
		Item item = items.get(Integer.valueOf(id));
		if (item != null && item.enabled != enabled) {
			item.enabled = enabled;
			refresh();
		}
	}

	/** The listener told before the items are shown. */
	public void setListener(ActionBarListener listener) {
		this.listener = listener;
	}

	/** Enables or disables the bar as a whole (each item keeps its own state). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refresh();
	}

	/** Shows or hides the bar's progress indicator. */
	public void setProgressVisible(boolean visible) {
		activity.setProgressBarIndeterminateVisibility(visible);
	}

	/** Shows the title (e.g. the document's name) in the bar. */
	/** Lays the bar out for a screen orientation: its items are the same in either. */
	public void setOrientation(int orientation) {
	}

	/** Shows the title through the screen's own, so a later setTitle of the screen shows too. */
	public void setTitle(String title) {
		activity.setTitle(title);
	}

	/** Lays the bar out again (after items changed). */
	public void updateLayout() {
		refresh();
	}

	/** The view of the bar that takes the keyboard focus; null when the screen has no bar. */
	public View getFocusView() {
		int id = activity.getResources().getIdentifier("action_bar", "id", "android");
		return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
	}

	/** The item of the bar whose tool is in use (an activated touch item); null when none is. */
	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object item) {
		selectedItem = item;
	}

	/** Sets the bar's mode: 0 for a document the screen can write back, 1 for one it can only read. */
	public void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			refresh();
		}
	}

	public int getMode() {
		return mode;
	}

	/** Whether the screen's action bar is shown. */
	public boolean isShowing() {
		ActionBar bar = activity.getActionBar();
		return bar != null && bar.isShowing();
	}

	/** The view of the bar's title (it takes the focus from the keyboard); null when there is none. */
	public View getTitleView() {
		int id = activity.getResources().getIdentifier("action_bar_title", "id", "android");
		return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
	}

	/** Shows the bar. */
	public void show() {
		setVisible(true);
	}

	/** The state of the bar's item in use. */
	public ActionbarController getController() {
		if (controller == null) {
			controller = new ActionbarController(this);
		}
		return controller;
	}

	/** Makes the screen build its menu again from the items. */
	public void refresh() {
		activity.invalidateOptionsMenu();
	}

	/** The height of the screen's action bar; 0 when it has none. */
	public int getHeight() {
		ActionBar bar = activity.getActionBar();
		return bar == null ? 0 : bar.getHeight();
	}

	/**
	 * Puts the items into the menu, in the order they were added (an item the menu already holds,
	 * e.g. from the screen's menu resource, takes the item's state); the listener is told first.
	 */
	public void fillMenu(Menu menu) {
		if (listener != null && !listener.onPrepareOptionsMenu(this)) {
			return;
		}
		for (Item item : items.values()) {
			MenuItem menuItem = menu.findItem(item.id);
			if (menuItem == null) {
				menuItem = menu.add(Menu.NONE, item.id, Menu.NONE, item.title);
			}
			if (item.icon != null) {
				menuItem.setIcon(LabeledIcon.of(activity, item.icon, item.title));
			}
			menuItem.setShowAsAction(item.group ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menuItem.setEnabled(enabled && item.enabled);
			menuItem.setVisible(item.visible);
			if (activity instanceof ActionFrameWorkActivity) {
				MenuItem.OnMenuItemClickListener clickListener = ((ActionFrameWorkActivity) activity).getMenuClickListener(item.id);
				if (clickListener != null) {
					menuItem.setOnMenuItemClickListener(clickListener);
				}
			}
		}
	}
}
