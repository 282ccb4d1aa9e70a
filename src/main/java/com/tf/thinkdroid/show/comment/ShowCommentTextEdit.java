/*
 * Records an undoable change to a comment's text: undo copies text and date from the old snapshot
 * onto the target comment, redo copies them from the new one, and each then fires a comment change
 * event for the target's slide.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.Date;

class ShowCommentTextEdit extends SUndoableEdit {
    private ShowComment target;
    private ShowComment oldValue;
    private ShowComment newValue;
    
    ShowCommentTextEdit(ShowActivity activity, ShowComment target, ShowComment oldValue, ShowComment newValue) {
        super(activity);
        this.target = target;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
    
    private void applyText(ShowComment target, ShowComment source) {
        // A fresh Date is built so the target never shares the source's Date object.
        target.setDate(new Date(source.getDate().getTime()));
        target.setComment(source.getComment());
        
        final ShowState smodel = activity.getSlideShowModel();
        // comment change
        int type = 65539;
        
        smodel.fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, type, target), smodel.position, target.slide));
    }
    
    @Override
    public final void undo() {
        super.undo();
        this.applyText(this.target, this.oldValue);
    }
    
    @Override
    public final void redo() {
        super.redo();
        this.applyText(this.target, this.newValue);
    }
    
    @Override
    public final void release() {
        super.release();
        this.target = null;
        this.oldValue = null;
        this.newValue = null;
    }
}
