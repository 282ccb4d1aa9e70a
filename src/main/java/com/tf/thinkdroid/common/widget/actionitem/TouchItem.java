package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

/**
 * An item of a screen's touch bar, run by its host screen: it shows an icon, can be enabled or
 * disabled, selected, and activated (the item whose tool is in use, kept by the host's action bar
 * as its selected item).
 */
public abstract class TouchItem {

	public static final int STATE_NONE = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_ACTIVATED = 2;

	/** The grey a disabled icon is drawn through. */
	protected static final ColorFilter disabledColorFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.MULTIPLY);

	protected final ActionFrameWorkActivity host;
	protected final CharSequence title;
	protected Drawable iconDrawable;
	protected boolean enabled = true;
	/** STATE_NONE, STATE_SELECTED or STATE_ACTIVATED. */
	protected int selectionState = STATE_NONE;

	protected TouchItem(ActionFrameWorkActivity host, CharSequence title, Drawable icon) {
		this.host = host;
		this.title = title;
		this.iconDrawable = icon;
	}

	/** The icon the item shows; initial is true for the first one, before the item is shown. */
	protected abstract Drawable createIconDrawable(boolean initial);

	/** Brings the item's look in line with the state of its host. */
	protected abstract void refreshState();

	/** The item's tool comes into use: the host's action bar keeps it as its selected item. */
	protected void onActivate() {
		selectionState = STATE_ACTIVATED;
		host.getActionbarManager().setSelectedItem(this);
	}

	/** The item's tool is no longer in use. */
	protected void onDeactivate() {
		selectionState = STATE_NONE;
		if (host.getActionbarManager().getSelectedItem() == this) {
			host.getActionbarManager().setSelectedItem(null);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIcon(Drawable icon) {
		iconDrawable = icon;
	}

	/** Shows the value the item's action has now. */
	public abstract void setSelected(Object value);

	public void setSelected(boolean selected) {
		selectionState = selected ? STATE_SELECTED : STATE_NONE;
	}
}
