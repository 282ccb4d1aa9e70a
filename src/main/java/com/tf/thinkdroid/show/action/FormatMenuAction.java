package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;

import java.util.List;

/**
 * Shows the format popup (the editor popup's items, at its first depth) for the selection, its
 * items set to the selection's format. The menu's and the context menu's Format command.
 */
public final class FormatMenuAction extends PopupMenuAction {

	public FormatMenuAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected Object createValue(Object targetObject) {
		// The popup carries no value; its items run commands of their own.
		return null;
	}

	@Override
	protected void buildMenu(Context context, Object targetObject) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		EditorPopup popup = activity.getEditorPopup();
		// the items, laid out, take the selection's format, and the popup its kind
		popup.items.getView();
		activity.getViewMode().onCreateView();
		popup.depthController.show(activity.depthIds[0], popup.popupType);
	}

	@Override
	protected boolean applyValue(List list, Object targetObject, ActionContext context) {
		return false;
	}
}
