/*
 * Records an undoable insertion or deletion of a comment: undo performs the opposite of the
 * recorded action and redo repeats it. Each time, the target is added to or removed from its
 * slide's list, the slot allocator's counts are updated, and a comment change event is fired.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowCommentEdit extends SUndoableEdit {
    private boolean isInsert;
    private ShowComment oldTarget;
    private ShowComment target;

    public ShowCommentEdit(ShowActivity appImpl, boolean isInsert, ShowComment oldTarget, ShowComment target) {
        super(appImpl);
        this.isInsert = isInsert;
        this.oldTarget = oldTarget;
        this.target = target;
    }

    private void applyEdit(boolean insert, ShowComment source, ShowComment target) {
        final ShowState editor = this.activity.getSlideShowModel();
        // When no slide show model is available nothing changes, not even the list.
        if (editor != null) {
            Slide slide = source.slide;
            CommentController commentTaskRunner = this.activity.getCommentEditor();
            if (insert) {
                // List add appends, so a comment restored by undo ends up last in the list rather
                // than at its former place.
                slide.getComments().add(source);
                commentTaskRunner.layout.moveAnchor(source, null, source.anchor);
            } else {
                slide.getComments().remove(source);
                commentTaskRunner.layout.moveAnchor(source, source.anchor, null);
            }
            // 0x10000: comment change, 1: insert, 2: delete
            int type = (insert ? 1 : 2) | 0x10000;
            
            editor.fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, type, source, target), editor.position, slide));
        }
    }

    @Override
    public final void undo() {
        super.undo();

        boolean isInsert = this.isInsert;
        if (isInsert) {
            // For a recorded insert, undo removes target and reports oldTarget in the event; for a
            // recorded delete, undo puts target back.
            applyEdit(!isInsert, this.target, this.oldTarget);
        } else {
            applyEdit(!isInsert, this.target, this.target);
        }
    }

    @Override
    public final void redo() {
        super.redo();
        
        boolean isInsert = this.isInsert;
        if (isInsert) {
            applyEdit(isInsert, this.target, this.target);
        } else {
            applyEdit(isInsert, this.target, this.oldTarget);
        }
    }

    @Override
    public final void release() {
        super.release();
        this.oldTarget = null;
        this.target = null;
    }
}
