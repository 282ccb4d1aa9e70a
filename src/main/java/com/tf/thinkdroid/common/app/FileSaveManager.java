package com.tf.thinkdroid.common.app;

/**
 * Follows the saves of a document screen: a save action reports its end here, with its result
 * code, and the screen's waiting work (the "thinkdroid.action.savecallback" of the action
 * context) goes on.
 */
public abstract class FileSaveManager {

	protected final TFActivity activity;

	/** The document the screen shows; null until it is loaded. */
	protected Object document;

	protected FileSaveManager(TFActivity activity) {
		this.activity = activity;
	}

	/** Takes the document the screen opened, before it is read. */
	public void setDocument(Object document) {
		this.document = document;
	}

	/** Takes the document once it is read: as read, it holds no change to save. */
	public void update(Object document) {
		this.document = document;
		com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.from(document);
		if (context != null) {
			context.setModified(false);
		}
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
