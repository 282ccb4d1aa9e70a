package com.tf.thinkdroid.common.app;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

/**
 * A command of a document screen, known by its id: the screen keeps it under that id and runs it
 * with an action context when a menu item, a popup item or a key asks for it.
 */
public abstract class ActionEventUtils implements View.OnClickListener {

	/** The "automatic" choice of a colour list, told apart from the colours by identity. */
	public static final Object SELECTED_AUTOMATIC = new Object();

	static final String EXTRA_SELECTED = "thinkdroid.action.selected";
	static final String EXTRA_INTENT = "thinkdroid.action.intent";
	static final String EXTRA_RESULT_CODE = "thinkdroid.action.result_code";
	static final String EXTRA_CLOSE_POPUP = "thinkdroid.action.closepopup";
	static final String EXTRA_ACTION_TYPE = "thinkdroid.action.type";
	static final String EXTRA_NEW_VALUE = "thinkdroid.action.newvalue";
	static final String EXTRA_OLD_VALUE = "thinkdroid.action.oldvalue";
	static final String EXTRA_KEY_EVENT = "thinkdroid.action.keyevent";

	private final ActionFrameWorkActivity activity;
	private final int actionId;
	private boolean selected;

	public ActionEventUtils(ActionFrameWorkActivity activity, int actionId) {
		this.activity = activity;
		this.actionId = actionId;
	}

	public ActionFrameWorkActivity getActivity() {
		return activity;
	}

	public int getActionID() {
		return actionId;
	}

	/** Marks the command as the chosen one of its group (e.g. the number format of the selection). */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Runs the command; without a context it runs with an empty one. */
	public void action(ActionContext context) {
		doIt(context != null ? context : new ActionContext());
	}

	protected abstract void doIt(ActionContext context);

	/** A click on a control bound to the command runs it with an empty context. */
	public void onClick(View v) {
		action(new ActionContext());
	}

	/** Whether the command can run now; the screens disable its items otherwise. */
	public boolean isEnabled() {
		return true;
	}

	/** Sets a menu item of the command to the command's state. */
	public void onPrepareMenuItem(android.view.MenuItem item) {
		item.setEnabled(isEnabled());
	}

	/** Sets the command's items to its state (the screens with controls call it when those change). */
	public void updateMenuState() {
	}

	/** The value the user picked (a list entry, a colour, a number...). */
	public static Object getExtraSelected(ActionContext context) {
		return context.get(EXTRA_SELECTED);
	}

	public static void setExtraSelected(ActionContext context, Object selected) {
		context.put(EXTRA_SELECTED, selected);
	}

	/** The result intent of the screen the action started. */
	public static Intent getExtraIntent(ActionContext context) {
		return (Intent) context.get(EXTRA_INTENT);
	}

	public static void setExtraIntent(ActionContext context, Intent intent) {
		context.put(EXTRA_INTENT, intent);
	}

	/** The result code of the screen the action started; null when there is none. */
	public static Integer getExtraResultCode(ActionContext context) {
		return (Integer) context.get(EXTRA_RESULT_CODE);
	}

	public static void setExtraResultCode(ActionContext context, int resultCode) {
		context.put(EXTRA_RESULT_CODE, Integer.valueOf(resultCode));
	}

	/** Whether the popup the action came from closes after it. */
	public static void setExtraClosePopup(ActionContext context, boolean close) {
		context.put(EXTRA_CLOSE_POPUP, Boolean.valueOf(close));
	}

	public static void setExtraActionType(ActionContext context, String type) {
		context.put(EXTRA_ACTION_TYPE, type);
	}

	public static Object getExtraNewValue(ActionContext context) {
		return context.get(EXTRA_NEW_VALUE);
	}

	public static void setExtraNewValue(ActionContext context, Object value) {
		context.put(EXTRA_NEW_VALUE, value);
	}

	public static Object getExtraOldValue(ActionContext context) {
		return context.get(EXTRA_OLD_VALUE);
	}

	public static void setExtraOldValue(ActionContext context, Object value) {
		context.put(EXTRA_OLD_VALUE, value);
	}

	public static void setExtraKeyEvent(ActionContext context, KeyEvent event) {
		context.put(EXTRA_KEY_EVENT, event);
	}
}
