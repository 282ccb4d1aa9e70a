package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's comment bubble, with what the screens ask of it: closing the editor, forgetting
 * the selection when the document or mode changes, and removing the current slide's comments
 * before the slide is deleted.
 */
public final class CommentManager extends CommentBubble {
    /** The bubble's text field. */
    public final ShowCommentEditText editor;

    public CommentManager(ShowActivity activity) {
        super(activity);
        this.editor = this.editText;
    }

    /** Ends editing and hides the bubble. */
    public void closeEditor() {
        dismiss();
    }

    /** Hides the bubble and drops the selection. */
    public void clear() {
        clearSelection();
    }

    /** Shows the selected comment's current date and text again, or hides the bubble when it is gone. */
    public void refresh() {
        ShowComment comment = this.selectedComment;
        if (comment == null || comment.slide == null || !comment.slide.getComments().contains(comment)) {
            clear();
        } else if (this.isShowing && !this.editing) {
            this.dateView.setText(comment.getDateString());
            this.editText.setText(comment.getComment());
        }
    }

    /** Removes every comment of the current slide, freeing their anchor cells. */
    public void removeAllComments() {
        clear();
        Slide slide = this.activity.getCurrentSlide();
        if (slide == null) {
            return;
        }
        List comments = new ArrayList(slide.getComments());
        CommentController controller = this.activity.getCommentEditor();
        for (Object item : comments) {
            ShowComment comment = (ShowComment) item;
            slide.getComments().remove(comment);
            controller.updateAnchor(comment, comment.anchor, null);
        }
    }
}
