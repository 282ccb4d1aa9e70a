package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentManager;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo reverses the recorded action and redo repeats it. appliesTo accepts every sheet.
 */
public class CommentAddRemoveEdit extends AbstractUndoableEdit implements SheetScopedEdit {
    private CalcCell comment;
    private CommentManager cmtMgr;
    private boolean isAdd;

    public CommentAddRemoveEdit(CommentManager cmtMgr, CalcCell comment, boolean isAdd) {
        this.cmtMgr = cmtMgr;
        this.comment = comment;
        this.isAdd = isAdd;
    }
    
    @Override
    public final void undo() { 
        super.undo();
        if(isAdd) {
            cmtMgr.removeComment(comment);
        } else { 
            cmtMgr.addComment(comment, true);
        }
    }

    @Override
    public final boolean appliesTo(CVSheet sheet) {
        return true; 
    }
    
    @Override
    public final void redo() {
        super.redo();
        if(isAdd) {
            cmtMgr.addComment(comment, true);
        } else {
            cmtMgr.removeComment(comment); 
        }
    }
}
