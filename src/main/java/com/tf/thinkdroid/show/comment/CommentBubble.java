package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowCommentStyle;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The bubble shown beside a selected comment button: the comment's date above its text, in the
 * author's colours. The text is read-only until the field enters edit mode; leaving edit mode
 * stores a changed text through the comment controller, so it is undoable.
 */
public class CommentBubble implements OnCommentModeChangeListener {
    protected final ShowActivity activity;
    /** The bubble's view, laid over the activity's content at the selected comment's button. */
    public final LinearLayout overlayView;
    public final TextView dateView;
    public final ShowCommentEditText editText;
    /** Opens and closes the bubble's text for editing. */
    public final Editor commentEditor;
    public ShowComment selectedComment;
    /** True while the bubble is on screen. */
    public boolean isShowing;
    /** True while the comment text is being edited. */
    public boolean editing;
    private final CommentFrameDrawable frame;

    public CommentBubble(ShowActivity activity) {
        this.activity = activity;
        if (CommentDimens.resources == null) {
            CommentDimens.resources = activity.getResources();
        }
        this.overlayView = new LinearLayout(activity);
        this.overlayView.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) CommentDimens.getPadding();
        this.overlayView.setPadding(padding, padding, padding, padding);
        this.frame = new CommentFrameDrawable();
        this.overlayView.setBackground(this.frame);
        this.dateView = new TextView(activity);
        this.editText = new ShowCommentEditText(activity);
        this.editText.setOnModeChangeListener(this);
        this.overlayView.addView(this.dateView);
        this.overlayView.addView(this.editText);
        this.overlayView.setVisibility(View.GONE);
        this.commentEditor = new Editor();
    }

    /** Shows the bubble for comment just below its button's bounds. */
    public void show(RectF bounds, ShowComment comment) {
        this.selectedComment = comment;
        if (comment == null) {
            dismiss();
            return;
        }
        ShowCommentStyle style = ShowCommentStyle.fromIndex(comment.getAuthorId());
        this.frame.setFillColor(style.getBackgroundColor());
        this.frame.setStrokeColor(style.getBorderColor());
        this.dateView.setText(comment.getDateString());
        this.editText.setText(comment.getComment());
        attach();
        place(bounds);
        this.overlayView.setVisibility(View.VISIBLE);
        this.isShowing = true;
    }

    /** Moves the showing bubble to bounds and shows comment in it. */
    public void updateSelection(RectF bounds, ShowComment comment) {
        if (comment != this.selectedComment) {
            if (this.editing) {
                this.editText.exitEditMode();
            }
            this.selectedComment = comment;
            if (this.isShowing) {
                show(bounds, comment);
            }
        } else if (this.isShowing) {
            place(bounds);
        }
    }

    /** Drops the selected comment and hides the bubble. */
    public void clearSelection() {
        dismiss();
        this.selectedComment = null;
    }

    /** Hides the bubble, storing the text first when it was being edited. */
    public void dismiss() {
        if (this.editing) {
            this.editText.exitEditMode();
        }
        this.overlayView.setVisibility(View.GONE);
        this.isShowing = false;
    }

    @Override
    public void onModeChanged(int oldMode, int newMode) {
        this.editing = newMode == 2;
        if (oldMode == 2 && newMode != 2 && this.editText.isTextChanged() && this.selectedComment != null) {
            CharSequence text = this.editText.getText();
            if (!text.toString().equals(String.valueOf(this.selectedComment.getComment()))) {
                this.activity.getCommentEditor().setCommentText(this.selectedComment, text.toString());
            }
        }
    }

    private void attach() {
        if (this.overlayView.getParent() == null) {
            View content = this.activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(this.overlayView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void place(RectF bounds) {
        if (bounds != null) {
            this.overlayView.setX(bounds.left);
            this.overlayView.setY(bounds.bottom);
        }
    }

    /** The bubble's text editing: shown means the text field is in edit mode. */
    public final class Editor {
        public boolean isShowing() {
            return CommentBubble.this.isShowing && CommentBubble.this.editing;
        }

        /** Opens the selected comment's text for editing, showing the bubble if needed. */
        public void show() {
            ShowComment comment = CommentBubble.this.selectedComment;
            if (comment == null) {
                return;
            }
            if (!CommentBubble.this.isShowing) {
                CommentBubble.this.show(null, comment);
            }
            CommentBubble.this.editText.enterEditMode();
        }

        /** Ends editing; the bubble stays. */
        public void hide() {
            CommentBubble.this.editText.exitEditMode();
        }

        public void setText(CharSequence text) {
            CommentBubble.this.editText.setText(text);
        }
    }
}
