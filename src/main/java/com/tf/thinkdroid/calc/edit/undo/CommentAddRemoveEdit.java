/*
 * Undoable record of adding or removing one cell comment. Undo does the opposite of isAdd and redo
 * repeats it. Both write the comment text, or null, into the sheet at the cell decoded from the
 * key.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

public class CommentAddRemoveEdit extends AbstractUndoableEdit implements SheetScopedEdit {
    /** The comment: its cell's key (row << 16 | column) and its text. */
    private Map.Entry<Long, String> comment;
    /** The sheet that keeps the comment. */
    private Worksheet cmtMgr;
    private boolean isAdd;

    public CommentAddRemoveEdit(Worksheet cmtMgr, Map.Entry<Long, String> comment, boolean isAdd) {
        this.cmtMgr = cmtMgr;
        this.comment = comment;
        this.isAdd = isAdd;
    }
    
    @Override
    public final void undo() { 
        super.undo();
        if(isAdd) {
            removeComment();
        } else { 
            addComment();
        }
    }

    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        // Every sheet counts as affected, whichever sheet holds the comment.
        return true; 
    }
    
    @Override
    public final void redo() {
        super.redo();
        if(isAdd) {
            addComment();
        } else {
            removeComment(); 
        }
    }

    private void addComment() {
        long key = comment.getKey();
        // The row is the key shifted right by 16 and the column is its low 16 bits. Key 65539 (1
        // << 16 | 3) gives row 1, column 3.
        cmtMgr.setComment((int) (key >> 16), (int) (key & 0xffff), comment.getValue());
    }

    private void removeComment() {
        long key = comment.getKey();
        cmtMgr.setComment((int) (key >> 16), (int) (key & 0xffff), null);
    }
}
