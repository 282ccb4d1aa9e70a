package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.ShowActivity;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * 
 * The base of the Show undoable edits. Ends a running text edit before undoing or redoing,
 * except for text edits, which handle this themselves.
 * 
 */
public class SUndoableEdit extends AbstractUndoableEdit {
	protected ShowActivity activity;

	public SUndoableEdit(ShowActivity activity) {
		this.activity = activity;
	}

	/**
	 * Checks whether the given string names a text, table style or slide layout edit.
	 */
	public static boolean isTrackedEditType(String s) {
		// This matches by substring, so any name that contains one of the three markers counts,
		// such as the presentation name "ShowTextUndoableEdit".
		return s.contains("ShowTextUndoableEdit") || s.contains("ShowTableStyleEdit") || s.contains("SlideLayoutEdit");
	}

	/**
	 * Gets the presentation name
	 */
	@Override
	public String getPresentationName() {
		return "SUndoableEdit";
	}

	/**
	 * Undo for this edit.
	 */
	@Override
	public void undo() {
		// skip the ending-text-edit part for ShowText since we add specific
		// handling in ShowTextUndoableEdit.undo()
		if (!(this instanceof ShowTextUndoableEdit) && activity.getViewMode().isEditing()) {
			activity.getViewMode().endTextEdit();
		}
		// Any running text edit is ended before the state changes. ShowTextUndoableEdit is
		// excluded because its own undo and redo end the edit only when the view shows another
		// document.
		super.undo();
	}

	/**
	 * Redo for this edit.
	 */
	@Override
	public void redo() {
		// skip the ending-text-edit part for ShowText since we add specific
		// handling in ShowTextUndoableEdit.redo()
		if (!(this instanceof ShowTextUndoableEdit) && activity.getViewMode().isEditing()) {
			activity.getViewMode().endTextEdit();
		}
		super.redo();
	}

	/**
	 * Drops what the edit holds once it has left the history; subclasses release their objects.
	 */
	public void release() {
	}

	/**
	 * The edit leaves the history for good: its objects are released.
	 */
	@Override
	public void die() {
		super.die();
		release();
	}

	/**
	 * Gets the document from the slide show model.
	 * @return Doc ShowDoc object
	 */
	protected final ShowDoc getDocument(){
		return activity.getSlideShowModel().getDocumentRef().holder.showDoc;
	}
}
