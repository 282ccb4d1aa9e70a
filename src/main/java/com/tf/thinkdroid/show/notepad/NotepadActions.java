package com.tf.thinkdroid.show.notepad;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.action.ActionBinder;
import com.tf.thinkdroid.show.notepad.action.ClearPageAction;
import com.tf.thinkdroid.show.notepad.action.ColorSelectAction;
import com.tf.thinkdroid.show.notepad.action.PageChangeAction;
import com.tf.thinkdroid.show.notepad.action.PenModeAction;
import com.tf.thinkdroid.show.notepad.action.PenOptionAction;
import com.tf.thinkdroid.show.notepad.action.PenStyleAction;
import com.tf.thinkdroid.show.notepad.action.RedoAction;
import com.tf.thinkdroid.show.notepad.action.ShapeFillAction;
import com.tf.thinkdroid.show.notepad.action.ShapeLineAction;
import com.tf.thinkdroid.show.notepad.action.UndoAction;

/**
 * Registers the notepad actions with the activity and attaches some of them to the toolbar
 * buttons.
 */
public final class NotepadActions extends PenNotepadBase {

	public NotepadActions(final ShowActivity _activity) {
		super(_activity);
	}

	/**
	 * Each action is built with the same id it is registered under. bindActions fetches actions by
	 * these ids, so the two methods must stay in step.
	 */
	@Override
	protected final void initActions() {
		((ShowActivity) activity).putAction(2131296483, new UndoAction(
				(ShowActivity) activity, 2131296483));

		((ShowActivity) activity).putAction(2131296485, new PenOptionAction(
				(ShowActivity) activity, 2131296485));

		((ShowActivity) activity).putAction(2131296486, new PageChangeAction(
				(ShowActivity) activity, 2131296486));

		((ShowActivity) activity).putAction(2131296487,
				new ColorSelectAction((ShowActivity) activity, 2131296487));

		((ShowActivity) activity).putAction(2131296490, new ClearPageAction(
				(ShowActivity) activity, 2131296490));

		((ShowActivity) activity).putAction(2131296488, new RedoAction(
				(ShowActivity) activity, 2131296488));

		((ShowActivity) activity).putAction(2131296489, new ActionBinder(
				(ShowActivity) activity, 2131296489));

		((ShowActivity) activity).putAction(2131296491,
				new PenModeAction((ShowActivity) activity, 2131296491));

		((ShowActivity) activity).putAction(2131296492,
				new PenStyleAction((ShowActivity) activity, 2131296492));

		((ShowActivity) activity).putAction(2131296493,
				new ShapeFillAction((ShowActivity) activity, 2131296493));

		((ShowActivity) activity).putAction(2131296494,
				new ShapeLineAction((ShowActivity) activity, 2131296494));
	}

	@Override
	protected final void bindActions() {
		// Reads from the action table, so initActions must run first. PenNotepadBase.onInit calls
		// the two methods in that order.
		toolbar.setPencilClickListener(((ShowActivity) activity).getAction(2131296491));
		toolbar.setMarkerClickListener(((ShowActivity) activity).getAction(2131296492));
		toolbar.setEraserClickListener(((ShowActivity) activity).getAction(2131296493));
		toolbar.setDeleteClickListener(((ShowActivity) activity).getAction(2131296494));
	}

	@Override
	public final void onDismiss() {
		// Runs whatever click listener bindActions put on the delete button.
		toolbar.clickDelete();
	}
}
