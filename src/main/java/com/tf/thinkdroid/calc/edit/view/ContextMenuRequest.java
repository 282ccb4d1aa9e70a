package com.tf.thinkdroid.calc.edit.view;

import android.view.ContextMenu;

import java.util.HashMap;

/**
 * A request for the editor's context menu, sent with the "action_cxtmenu" event: the kind of menu
 * (1001 the cells', 1002 the selected shapes'), the menu to fill, the flags of the entries it
 * offers and the values the entries act on.
 */
public class ContextMenuRequest {

	private final int type;
	private final ContextMenu menu;
	private final Object source;
	private int flags;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public ContextMenuRequest(int type, ContextMenu menu, Object source) {
		this.type = type;
		this.menu = menu;
		this.source = source;
	}

	public int getType() {
		return type;
	}

	public ContextMenu getMenu() {
		return menu;
	}

	public Object getSource() {
		return source;
	}

	public void addFlag(int flag) {
		flags |= 1 << flag;
	}

	public boolean hasFlag(int flag) {
		return (flags & (1 << flag)) != 0;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
