/*
 * Turns each document text event into a ShowTextUndoableEdit and merges it into the activity's
 * undo controller, but only while the controller's enabled flag is false. In locked view or mode 4
 * each event is merged as it comes. Otherwise consecutive events of the same type merge into the
 * pending edit, and a change of type or a single inserted tab flushes the pending edit first.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Listener for the text edit undo, registering the Show-specific text undo object when a text edit
 * is performed.
 * 
 */
public final class ShowUndoListener implements UndoableEditListener {

    /**
     * Starts at -1, so the first event never counts as the same type as the one before.
     */
    private int lastType = -1;
    private ShowActivity activity;

    /**
     * Constructs a listener for the given activity
     */
    public ShowUndoListener(ShowActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void undoableEditHappened(UndoableEditEvent e) {
        ShowUndoController undoMgr = activity.getUndoController();
        if (!undoMgr.enabled) {

            if (activity.getViewMode().isLocked() || activity.getViewMode().isMode4()) {
                ShowTextUndoableEdit undoableEdit = new ShowTextUndoableEdit(activity);
                undoableEdit.attachEdit(e.getEdit());
                // The wrapper copies the event's insignificance.
                if (!e.getEdit().isSignificant()) {
                    undoableEdit.markInsignificant(false);
                }
                undoMgr.mergeTextEdit(undoableEdit);
            } else {
                DocumentEvent event = (DocumentEvent) e.getEdit();
                int type = event.getEventType();
                boolean isSameType = (type == lastType);
                lastType = type;

                // Attach the edit and merge.
                ShowTextUndoableEdit so = new ShowTextUndoableEdit(activity);
                so.attachEdit(e.getEdit());
                if (!e.getEdit().isSignificant()) {
                    so.markInsignificant(false);
                }
                // A single inserted tab always starts a new edit
                boolean isTabOnly = false;
                // Only an event of type 0 with length 1 is tested, by reading its single character
                // from the document.
                if (type == 0 && event.getLength() == 1) {
                    String text = TextDocumentUtils.getText(event.getDocument(), event.getOffset(), event.getLength());
                    if (text.charAt(0) == '\t') {
                        isTabOnly = true;
                    }
                }

                if (isSameType && !isTabOnly) {
                    undoMgr.mergeTextEdit(so);
                } else {
                    // Flushing first makes this event start a new undo step instead of joining the
                    // previous one.
                    undoMgr.flushPendingEdit();
                    undoMgr.mergeTextEdit(so);
                }
            }
        }
    }
}
