package com.tf.thinkdroid.common.app;

/**
 * Follows the saves of a document screen: a save action reports its end here, with its result
 * code, and the screen's waiting work (the "thinkdroid.action.savecallback" of the action
 * context) goes on.
 */
public abstract class FileSaveManager {

	protected final TFActivity activity;

	protected FileSaveManager(TFActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reports the end of a save.
	 *
	 * @param action the save action; null when no save ran (e.g. the screen gives up on an error)
	 * @param context the save's action context
	 * @param resultCode Activity.RESULT_OK when the document was saved, -1 when none was
	 * @param result what the save produced (the saved file's path), if anything
	 */
	public abstract void performAction(ActionEventUtils action, ActionContext context, int resultCode, Object result);
}
