/*
 * Runs the editor's comment commands, choosing a branch by action id: insert, delete, open the
 * editor, or copy to the clipboard. Any text edit in progress is ended first. Insert and delete
 * each wrap their document change in one undo update holding a ShowCommentEdit, then fire a
 * document-changed event carrying a CommentChangeEvent. Copy writes the author, date and text as
 * plain text to the system clipboard.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentLayout;
import com.tf.thinkdroid.show.comment.ShowCommentEdit;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.awt.Point;
import java.util.Date;

/**
 * This action is for the comment feature. <br/>
 * These features are
 * <li>1. Insert comment.</li>
 * <li>2. Delete comment.</li>
 * <li>3. Open the editor of the selected comment.</li>
 * <li>4. Copy the selected comment.</li>
 * 
 *
 */
public final class CommentAction extends ShowAction {

  public CommentAction(ShowEditorActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected final boolean handleExtra(ActionContext actionContext) {
    ShowEditorActivity activity = (ShowEditorActivity)getActivity();
    // A text edit still in progress is closed before any comment command runs.
    if(activity.getViewMode().isEditing()){
      activity.getViewMode().endTextEdit();
    }
    CommentController commentController = activity.getCommentEditor();
    int actionId = getActionID();
    if (actionId == R.id.show_action_comment_insert) {
      // insert comment
      ShowState state = commentController.activity.getSlideShowModel();
      if (state != null) {
        DocumentHolder docContext = state.getDocumentRef().holder;
        if (docContext != null) {
          commentController.hideEditor();
          ShowDoc showDoc = docContext.showDoc;
          String authorName = commentController.getUserName();
          ShowUndoController undoController = commentController.activity.getUndoController();
          undoController.beginUpdate();
          // The author is looked up by user name, and -1 means the name is not yet registered in
          // the document.
          int authorId = showDoc.findEntryKey(authorName);
          if (authorId == -1) {
            // register a new author
            authorId = showDoc.getMaxEntryKey() + 1;
            // The new key is one above the current maximum, so it cannot clash with an existing
            // entry. The initials are the name's first character, so an empty name makes substring
            // throw.
            showDoc.putEntry(authorId, new ShowAuthor(authorName, authorName.substring(0, 1), authorId, 0));
          }
          ShowAuthor author = showDoc.getEntry(authorId);
          // Each new comment takes the author's next index, so one author's comments get
          // increasing indexes.
          author.increaseLastIndex();
          showDoc.getDocState().setFlag(64);
          int index = author.lastIndex;
          Slide slide = state.getCurrentSlide();
          final ShowComment comment = new ShowComment(slide, authorId, index);
          comment.setDate(new Date());
          comment.setComment("");
          ShapeContainer selection = state.getSelectedShapes();
          Point point;
          if (selection.size() > 0) {
            // place the comment next to the selected shapes
            float zoom = commentController.activity.getCurrentSlideView().getZoom();
            // Bounds are measured at the current zoom, then divided by the zoom and converted from
            // px to dp, so the free-position search works in unzoomed units. For example, a right
            // edge of 200 px at zoom 2 becomes pxToDp(100).
            RectF bounds = CommentLayout.getBounds(comment, null, zoom);
            bounds.right = ShowUtils.pxToDp(bounds.right / zoom);
            bounds.bottom = ShowUtils.pxToDp(bounds.bottom / zoom);
            point = commentController.findFreePosition(selection, bounds);
          } else {
            point = null;
          }
          // With no selection, or when no free position is found (null), the layout allocates a
          // slot on the slide.
          comment.anchor = point == null ? commentController.layout.allocateSlot(slide) : point;
          slide.getComments().add(comment);
          ShowComment selectedComment = state.getCurrentComment();
          // The comment selected before the insert is recorded in the edit together with the new
          // one.
          undoController.addEdit(new ShowCommentEdit(commentController.activity, true, selectedComment, comment));
          undoController.endUpdate();
          final DocumentHolder holder = state.getDocumentRef().holder;
          // The change event is posted to run later, not fired inline as the delete branch does.
          commentController.activity.postRunnable(new Runnable() {
            @Override
            public void run() {
              // The insert branch passes event type 1 and the delete branch passes 2.
              state.fireDocumentChanged(new DocumentChangeEvent(CommentAction.this, new CommentChangeEvent(CommentAction.this, 1, comment), state.position, slide));
            }
          });
        }
      }
      // The popup is dismissed even when nothing was inserted.
      activity.getEditorPopup().dismiss();
    } else if (actionId == R.id.show_action_comment_delete) {
      // delete comment
      ShowState state = commentController.activity.getSlideShowModel();
      if (state != null) {
        Slide slide = state.getCurrentSlide();
        ShowComment comment = state.getCurrentComment();
        if (comment != null) {
          commentController.hideEditor();
          ShowUndoController undoController = commentController.activity.getUndoController();
          undoController.beginUpdate();
          // The comment leaves the slide, and its anchor is released from the layout by moving it
          // to null, inside the same undo update.
          slide.getComments().remove(comment);
          Point anchor = comment.anchor;
          commentController.layout.moveAnchor(comment, anchor, null);
          // Unlike insert, no selected comment is recorded for this edit.
          undoController.addEdit(new ShowCommentEdit(commentController.activity, false, null, comment));
          undoController.endUpdate();
          state.fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, 2, comment), state.position, slide));
        }
      }
      activity.getEditorPopup().dismiss();
    } else if (actionId == R.id.show_action_comment_edit) {
      ShowState state = commentController.activity.getSlideShowModel();
      // The editor opens only when a comment is selected.
      if (state != null && state.getCurrentComment() != null) {
        commentController.activity.getCommentManager().commentEditor.show();
      }
    } else if (actionId == R.id.show_action_comment_copy) {
      // copy comment
      ShowState state = commentController.activity.getSlideShowModel();
      if(state!=null){
        ShowComment comment = state.getCurrentComment();
        if(comment!=null){
          DocumentHolder doc = state.getDocumentRef().holder;
          String authorName = doc.showDoc.getEntry(comment.getAuthorId()).name;
          StringBuilder sb = new StringBuilder();
          // The clipboard text is the author name, a tab, the date string, a newline, then the
          // comment body.
          sb.append(authorName).append("\t");
          sb.append(comment.getDateString()).append("\n");
          sb.append(comment.getComment());
          ClipData clipData = ClipData.newPlainText(null, sb);
          ClipboardManager clipboardManager = (ClipboardManager)commentController.activity.getSystemService(Context.CLIPBOARD_SERVICE);
          clipboardManager.setPrimaryClip(clipData);
        }
      }
    }

    // Every branch, including an unmatched id, returns false.
    return false;
  }

}
