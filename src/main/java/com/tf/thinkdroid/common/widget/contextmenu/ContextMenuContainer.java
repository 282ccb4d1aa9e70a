package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * The context menus of a document screen, by their ids (e.g. the cells' menu, the shapes'): the
 * entries are added to a menu, the menu is placed at a point of a view and shown; the menu shown
 * is the active one.
 */
public class ContextMenuContainer {

	protected final Context context;
	protected final HashMap<Integer, TFContextMenu> menus = new HashMap<Integer, TFContextMenu>();
	private TFContextMenu activeMenu;
	private View anchor;
	private int x;
	private int y;

	public ContextMenuContainer(Context context) {
		this.context = context;
	}

	/** The menu with the id, made empty when there is none yet. */
	public TFContextMenu getMenu(int id) {
		TFContextMenu menu = menus.get(Integer.valueOf(id));
		if (menu == null) {
			menu = new TFContextMenu(context, id);
			menus.put(Integer.valueOf(id), menu);
		}
		return menu;
	}

	public void addItem(int menuId, int actionId, String text, int iconId) {
		getMenu(menuId).addItem(actionId, text, iconId);
	}

	/**
	 * Places the menu with the id over the anchor view: at x, y + yOffset of it (position is where
	 * the menu goes relative to the point, unused by the row menus here). Returns false when the
	 * menu has no entries and is not to be shown.
	 */
	public boolean prepare(int menuId, View anchor, int position, int x, int yOffset) {
		TFContextMenu menu = menus.get(Integer.valueOf(menuId));
		if (menu == null || menu.size() == 0 || anchor == null) {
			return false;
		}
		this.anchor = anchor;
		this.x = x;
		this.y = yOffset;
		return true;
	}

	/** Shows the menu with the id where it was placed; it becomes the active menu. */
	public void display(int menuId) {
		TFContextMenu menu = getMenu(menuId);
		menu.show(anchor, x, y);
		activeMenu = menu;
	}

	public TFContextMenu getActiveMenu() {
		return activeMenu;
	}

	public void clearActiveMenu() {
		activeMenu = null;
	}
}
