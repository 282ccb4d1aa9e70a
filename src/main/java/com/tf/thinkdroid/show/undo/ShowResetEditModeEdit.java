package com.tf.thinkdroid.show.undo;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputController;
import com.tf.thinkdroid.show.text.CellTextOverlay;

/**
 * Special case undoable edit that ends the current text edit on undo and redo, flagging the
 * edited text as modified first.
 * 
 */
class ShowResetEditModeEdit extends SUndoableEdit {

    /**
     * This field holds the same activity as the inherited protected field.
     */
    private ShowActivity activity;

    /**
     * Constructs a new edit, given the activity
     */
    public ShowResetEditModeEdit(ShowActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Does the undo
     */
    @Override
    public final void undo() {
        super.undo();
        // The edit mode is reset after super.undo(), which has already ended any running text
        // edit.
        resetEditMode();
    }

    /**
     * Does the redo
     */
    @Override
    public final void redo() {
        super.redo();
        resetEditMode();
    }

    /**
     * Resets the edit mode, setting the modified flag and ending the text edit
     */
    private void resetEditMode() {
        ShowInputController core = activity.getViewMode();
        CellTextOverlay textController = core.getTextController();
        // The modified flag is set only while editing with a root view present. endTextEdit runs
        // in every case.
        if (textController != null && textController.getSelectableRootView() != null && core.isEditing()) {
            textController.getSelectableRootView().setModifiedFlag((byte) 8);
        }
        core.endTextEdit();
    }
}
