package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the actions that change a property of the selected shapes (a colour, a line...): the
 * change is one drawing undo step, and the screen is told the shapes' properties changed.
 */
public abstract class PropertyAction extends CalcEditorAction {

	public PropertyAction(TFActivity activity, int id) {
		super(activity, id);
	}

	/** Changes the property; the context holds the value picked (getExtraSelected). */
	protected abstract void performAction(ActionContext actionContext);

	@Override
	protected void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = getEditorActivity();
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		undo.beginCapture();
		performAction(actionContext);
		undo.endCapture();
		undo.commit();
		firePropertyChange(this, "shapeProperties", null, getExtraNewValue(actionContext));
	}
}
