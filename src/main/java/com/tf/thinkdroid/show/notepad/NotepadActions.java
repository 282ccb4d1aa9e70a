/*
 * Registers the notepad's eleven actions with the activity, each under its resource id, and then
 * hands four of them to the toolbar buttons as click listeners. The base class's onInit calls
 * initActions before bindActions, so every id bindActions looks up is already registered.
 * onDismiss closes the notepad by firing the delete button's click listener.
 */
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

public final class NotepadActions extends PenNotepadBase {

	public NotepadActions(final ShowActivity _activity) {
		super(_activity);
	}

	/**
	 * Each action is constructed with the same id it is stored under. This runs from onInit after
	 * the touch handler and toolbar exist.
	 */
	@Override
	protected final void initActions() {
		activity.putAction(R.id.show_notepad_action_undo, new UndoAction(
				activity, R.id.show_notepad_action_undo));

		activity.putAction(R.id.show_notepad_action_pen_option, new PenOptionAction(
				activity, R.id.show_notepad_action_pen_option));

		activity.putAction(R.id.show_notepad_action_page_change, new PageChangeAction(
				activity, R.id.show_notepad_action_page_change));

		activity.putAction(R.id.show_notepad_action_color_select,
				new ColorSelectAction(activity, R.id.show_notepad_action_color_select));

		activity.putAction(R.id.show_notepad_action_clear_page, new ClearPageAction(
				activity, R.id.show_notepad_action_clear_page));

		activity.putAction(R.id.show_notepad_action_redo, new RedoAction(
				activity, R.id.show_notepad_action_redo));

		activity.putAction(R.id.show_notepad_action_binder, new ActionBinder(
				activity, R.id.show_notepad_action_binder));

		activity.putAction(R.id.show_notepad_action_pen_mode,
				new PenModeAction(activity, R.id.show_notepad_action_pen_mode));

		activity.putAction(R.id.show_notepad_action_pen_style,
				new PenStyleAction(activity, R.id.show_notepad_action_pen_style));

		activity.putAction(R.id.show_notepad_action_shape_fill,
				new ShapeFillAction(activity, R.id.show_notepad_action_shape_fill));

		activity.putAction(R.id.show_notepad_action_shape_line,
				new ShapeLineAction(activity, R.id.show_notepad_action_shape_line));
	}

	/**
	 * The pencil gets the pen-mode action, the marker gets pen style, the eraser gets shape fill
	 * and delete gets shape line. Each lookup relies on the id having been put in initActions.
	 */
	@Override
	protected final void bindActions() {
		toolbar.setPencilClickListener(activity.getAction(R.id.show_notepad_action_pen_mode));
		toolbar.setMarkerClickListener(activity.getAction(R.id.show_notepad_action_pen_style));
		toolbar.setEraserClickListener(activity.getAction(R.id.show_notepad_action_shape_fill));
		toolbar.setDeleteClickListener(activity.getAction(R.id.show_notepad_action_shape_line));
	}

	@Override
	public final void onDismiss() {
		toolbar.clickDelete();
	}
}
