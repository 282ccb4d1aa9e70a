package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.util.ArrayList;

/**
 * Base of the actions that put new drawings (grid items, charts) on the current slide: the
 * subclass makes the shapes from the request, and the new shapes become the selection.
 */
public abstract class InsertDrawingAction extends ShowAction {

	public InsertDrawingAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	/**
	 * Makes the shapes the request asks for on the current slide; null when none were made.
	 */
	protected abstract ShapeContainer getSelectionFromIntent(Intent intent);

	/**
	 * Inserts the shapes and selects them; true when any were inserted (the slide is then
	 * refreshed). The request is the result intent of a started screen or, from a popup, the
	 * picked item as "selectedGridItem".
	 */
	protected boolean performAndRefresh(ActionContext actionContext) {
		Intent intent = getExtraIntent(actionContext);
		if (intent == null) {
			intent = new Intent();
			Object selected = getExtraSelected(actionContext);
			if (selected instanceof Integer) {
				intent.putExtra("selectedGridItem", ((Integer) selected).intValue());
			}
		}
		// the shapes put on the slide are one undo step
		ShowUndoController undo = getShowActivity().getUndoController();
		undo.slideUndoHandler.beginCompound();
		ShapeContainer shapes = getSelectionFromIntent(intent);
		undo.slideUndoHandler.endCompound();
		if (shapes == null || shapes.getShapeCount() == 0) {
			return false;
		}
		ArrayList<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			ids.add(Long.valueOf(shapes.getShape(i).getShapeID()));
		}
		getShowActivity().getSlideShowModel().selectShapes(ids, true);
		return true;
	}

	@Override
	protected boolean handleExtra(ActionContext actionContext) {
		return performAndRefresh(actionContext);
	}

	@Override
	protected boolean handleResult(ActionContext actionContext) {
		return performAndRefresh(actionContext);
	}
}
