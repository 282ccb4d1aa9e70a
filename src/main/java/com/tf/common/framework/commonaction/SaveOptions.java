package com.tf.common.framework.commonaction;

import com.tf.thinkdroid.common.app.ActionContext;

/**
 * How a save action is asked to save, carried in its action context.
 */
public final class SaveOptions {

	static final String SHOW_SAVE_AS_DIALOG = "action.save.showsaveasdialog";
	static final String AUTO_SAVE = "action.save.autosave";
	static final String EXPORT_AS_PDF = "action.save.exportaspdf";
	static final String INTERACTION_SAVE = "action.save.interaction";

	/** Whether the user picks the name and format first. */
	public static void setShowSaveAsDialog(ActionContext context, boolean show) {
		context.put(SHOW_SAVE_AS_DIALOG, Boolean.valueOf(show));
	}

	public static boolean isShowSaveAsDialog(ActionContext context) {
		return Boolean.TRUE.equals(context.get(SHOW_SAVE_AS_DIALOG));
	}

	/** Whether the save was started by the program (idle, leaving) rather than the user. */
	public static void setAutoSave(ActionContext context, boolean auto) {
		context.put(AUTO_SAVE, Boolean.valueOf(auto));
	}

	public static boolean isAutoSave(ActionContext context) {
		return Boolean.TRUE.equals(context.get(AUTO_SAVE));
	}

	public static void setExportAsPdf(ActionContext context, boolean pdf) {
		context.put(EXPORT_AS_PDF, Boolean.valueOf(pdf));
	}

	public static boolean isExportAsPdf(ActionContext context) {
		return Boolean.TRUE.equals(context.get(EXPORT_AS_PDF));
	}

	/** Whether the screen stays in use during the save (an interval save, not one on leaving). */
	public static void setInteractionSave(ActionContext context, boolean interaction) {
		context.put(INTERACTION_SAVE, Boolean.valueOf(interaction));
	}

	public static boolean isInteractionSave(ActionContext context) {
		return Boolean.TRUE.equals(context.get(INTERACTION_SAVE));
	}
}
