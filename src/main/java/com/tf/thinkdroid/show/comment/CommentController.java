/*
 * Places, moves and edits comments on a slide. findFreePosition searches for an anchor to the
 * right of the slide's first shape that no existing comment of that slide occupies, stepping by
 * the comment width fixed in the constructor. moveComment shifts a comment's anchor by a drag
 * delta and hands the old and new anchors to the shared slot allocator. setCommentText records the
 * text change as one undoable compound edit and then fires a comment change event of type 3 so
 * listeners can refresh. getUserName derives a display name from the device's accounts.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

public final class CommentController implements CommentMoveHandler, CommentTextHandler {
	public ShowActivity activity;
	public CommentSlotAllocator layout;
	private final int commentWidth;
	
	public CommentController(ShowActivity activity) {
		this.activity = activity;
		// Large screens use 340 and others 680; the same value sizes the slot allocator and is the
		// step used when searching for a free position.
		commentWidth = activity.isLargeScreen() ? 340 : 680;
		this.layout = new CommentSlotAllocator(commentWidth);
	}
	
	/**
	 * Returns null when the first shape's bounds are not rectangular, when the comment does not
	 * fit at the start point, or when every candidate is taken.
	 */
	public Point findFreePosition(ShapeContainer slide, RectF commentSize) {
		IShape child = slide.getShapeAt(0);
		ShapeBounds bounds = child.getBounds();
		if (bounds instanceof RectangularBounds) {		
			RectangularBounds rb = (RectangularBounds)bounds;
			Slide container = (Slide) child.getContainer();
			Dimension pageSize = container.doc.getPageSetup().getSlideSize();
			// The search starts just right of the first shape, level with its top edge.
			int x = rb.getLeft() + rb.getWidth();
			int y = rb.getTop();
			
			if (pageSize.width < (x + commentSize.width()) ||
					pageSize.height < (y + commentSize.height())) {
				return null;
			}
			
			int newx = x;
			int newy = y;
			// Step diagonally, then start a new row, until no comment uses the position
			for (;;) {
				boolean freePosition = true;
				// A position counts as taken only when a comment's anchor matches it exactly; an
				// anchor one unit away does not block it.
				for (Object item : container.getComments()) {
					ShowComment sc = (ShowComment) item;
					if (newx == sc.anchor.x && newy == sc.anchor.y) {
						freePosition = false;
						break;
					}
				}
				if (freePosition) {
					return new Point(newx, newy);
				}
				
				// With width 340, a start of (1000, 200) and a comment already at (1000, 200), the
				// next try is (1340, 540) if the page still fits; once the diagonal step no longer
				// fits, a new row starts at (1000, 540), and the search ends when neither step
				// fits.
				if (pageSize.width >= (newx + commentWidth + commentSize.width()) &&
						pageSize.height >= (newy + commentWidth + commentSize.height())) {
					newx += commentWidth;
					newy += commentWidth;
				} else if (pageSize.width >= (x + commentWidth) &&
						pageSize.height >= (y + commentWidth + commentSize.height())) {
					y += commentWidth;
					newx = x;
					newy = y;
				} else {
					break;
				}
			}
		}
		return null;
	}
	
	public void hideEditor() {
		CommentBubble commentManager = activity.getCommentManager();
		if (commentManager != null && commentManager.commentEditor.isShowing()) {
			commentManager.commentEditor.hide();
		}
	}
	
	@Override
	public final void moveComment(ShowComment target, RectF oldBounds, RectF newBounds) {
		if (target != null) {
			float dx = newBounds.left - oldBounds.left;
			float dy = newBounds.top - oldBounds.top;
			// The new anchor is the old one moved by the offset between the two bounds' top-left
			// corners, rounded to whole units.
			int newx = Math.round(dx + target.anchor.x);
			int newy = Math.round(target.anchor.y + dy);
			
			// The old anchor is kept so the allocator can be given both ends of the move.
			Point old = target.anchor;
			target.anchor = new Point(newx, newy);
			updateAnchor(target, old, target.anchor);
		}
	}
	
	final void updateAnchor(ShowComment comment, Point oldAnchor, Point newAnchor) {
		this.layout.moveAnchor(comment, oldAnchor, newAnchor);
	}
	
	@Override
	public final void setCommentText(ShowComment target, CharSequence text) {
		if (target != null) {
			ShowState state = activity.getSlideShowModel();
			if (state != null) {
				ShowUndoController undoManager = activity.getUndoController();
				undoManager.beginCompoundEdit();
				
				// Snapshots before and after the change give the edit both states it needs for
				// undo and redo.
				ShowComment oldComment = target.copy();
				target.setComment(text);
				target.setDate(new Date());
				
				ShowComment newComment = target.copy();

				ShowCommentTextEdit edit = new ShowCommentTextEdit(activity, target, oldComment, newComment);
				undoManager.postEdit(edit);
				
				undoManager.endCompoundEdit();
				
				// The event carries the current slide position and the comment's slide so
				// listeners can locate the change.
				state.fireDocumentChanged(new DocumentChangeEvent(this, new CommentChangeEvent(this, 3, target), state.position, target.slide));
			}
		}
	}
	
	public String getUserName() {
		String userName;
		try {
			AccountManager manager = AccountManager.get(activity);
			// Google accounts are preferred, then any account; the part before the first '@' of
			// the first account's name is used, a name without '@' is returned whole, and "User"
			// is returned when there are no accounts or the lookup throws.
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts.length == 0) {
				accounts = manager.getAccounts();
			}
			if (accounts.length > 0) {
				String name = accounts[0].name;
				userName = name.split("@")[0];
			} else {
				userName = "User";
			}
		} catch (Exception e) {
			e.printStackTrace();
			userName = "User";
		}
		return userName;
	}
}
