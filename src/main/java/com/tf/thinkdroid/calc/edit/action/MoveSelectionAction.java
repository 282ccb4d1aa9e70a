package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.CursorMoveAction;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Moves the active cell one step, by the arrow key code the context gives ("moveKeyCode"), else
 * by the direction set last (the cell input sets it: the way the cursor goes after a commit),
 * through the viewer's CursorMoveAction (over merged ranges and hidden rows and columns).
 */
public final class MoveSelectionAction extends CalcControlledDialog {

	/** An arrow key code: 19 up, 20 down, 21 left, 22 right. */
	private int direction = 20;

	private final CursorMoveAction cursor;

	public MoveSelectionAction(CalcViewerActivity activity, int actionID) {
		super(activity, actionID);
		cursor = new CursorMoveAction(activity, actionID);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void doIt(ActionContext context) {
		if (!(context.get("moveKeyCode") instanceof Integer)) {
			context.put("moveKeyCode", Integer.valueOf(direction));
		}
		cursor.action(context);
	}
}
