package com.tf.thinkdroid.calc.edit.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Opens the pen toolbar over the sheet (the view R.id.calc_edit_view_pen_toolbar, there while it is open), or closes
 * it when it is open. Its button starts drawing with the pen (the free draw command, R.id.calc_edit_free_draw).
 * Opening the options menu closes it.
 */
public final class PenToolbarAction extends CalcEditorAction {

	static final int TOOLBAR_ID = R.id.calc_edit_view_pen_toolbar;
	private static final int FREE_DRAW_ACTION = R.id.calc_edit_free_draw;
	/** The label the format popup gives the free draw command. */
	private static final int FREE_DRAW_LABEL = R.string.calc_edit_popup_title_free_draw;

	public PenToolbarAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		if (activity.findViewById(TOOLBAR_ID) != null) {
			close();
			return;
		}
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		if (root == null) {
			return;
		}
		LinearLayout toolbar = new LinearLayout(activity);
		toolbar.setId(TOOLBAR_ID);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		Button pen = new Button(activity);
		pen.setText(FREE_DRAW_LABEL);
		pen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.performAction(FREE_DRAW_ACTION, new ActionContext());
			}
		});
		toolbar.addView(pen);
		root.addView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Takes the pen toolbar away (the back key and leaving the screen close it). */
	public void close() {
		View toolbar = getEditorActivity().findViewById(TOOLBAR_ID);
		if (toolbar != null && toolbar.getParent() instanceof ViewGroup) {
			((ViewGroup) toolbar.getParent()).removeView(toolbar);
		}
	}

	/** The options menu was opened (opened true when it shows): the toolbar gives way to it. */
	public void onMenuOpened(boolean opened) {
		if (opened) {
			close();
		}
	}
}
