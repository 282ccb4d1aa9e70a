package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.SearchHelper;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Finds the keyword again: {@link #NEXT} the next cell, {@link #PREVIOUS} the previous one,
 * {@link #FIRST} the first cell from the top.
 */
public class FindNextAction extends CalcControlledDialog {

	public static final int NEXT = 0;
	public static final int PREVIOUS = 1;
	public static final int FIRST = 2;

	private final int direction;

	public FindNextAction(CalcViewerActivity activity, int actionId, int direction) {
		super(activity, actionId);
		this.direction = direction;
	}

	@Override
	protected void doIt(ActionContext context) {
		SearchHelper helper = getViewer().getSearchHelper();
		if (helper == null) {
			return;
		}
		if (direction == PREVIOUS) {
			helper.onPrevious();
		} else {
			if (direction == FIRST) {
				helper.reset();
			}
			helper.onNext();
		}
	}
}
