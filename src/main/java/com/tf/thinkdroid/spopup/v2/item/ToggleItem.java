package com.tf.thinkdroid.spopup.v2.item;

/**
 * A value of a two-part item that is switched on and off by its own action; with a value, the
 * owner's action runs with that value instead.
 */
public class ToggleItem implements ActionItem3 {

	private final int actionId;
	private final Object value;

	public ToggleItem(int actionId, Object value) {
		this.actionId = actionId;
		this.value = value;
	}

	public int getActionId() {
		return actionId;
	}

	public boolean hasValue() {
		return value != null;
	}

	public Object getValue() {
		return value;
	}
}
