/*
 * Handles touches on comments in the slide view and draws the touched comment on top of it. On a
 * down event it either keeps the selected comment, when the touch falls inside its bounds, or
 * picks the comment under the finger, and it records whether a drag has started. selectionBounds
 * holds the target's bounds at the view's scale, and dragBounds is a copy of them taken when a
 * drag begins. Target changes, layouts and up events push those bounds into the CommentBubble
 * overlay, so setOverlay must be called before any of them.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ShowTouchListener;

public class CommentTouchTracker extends TrackSelection implements ShowTouchListener, CommentTracker {
	protected ShowActivity activity;
	protected CommentHitTester hitTester;
	protected CommentBubble bubble;
	/**
	 * Bounds of the target comment at the view's current scale, written only through setBounds and
	 * used both for drawing and for testing touches.
	 */
	final RectF selectionBounds;
	/**
	 * Holds a copy of selectionBounds while dragState is 1 and is empty while it is 0.
	 */
	protected final RectF dragBounds;
	protected int dragState;
	
	public CommentTouchTracker(ShowActivity activity, CommentHitTester hitTester) {
		super(activity);
		this.activity = activity;
		this.hitTester = hitTester;
		this.selectionBounds = new RectF();
		this.dragBounds = new RectF();
	}

	/** Sets {@link #selectionBounds} */
	protected final void setBounds(float r, float b, float l, float s) {
		// The right and bottom edges are never less than the left and top: setBounds(10, 20, 5,
		// 30) gives (10, 20, 10, 30).
		float u = r > l ? r : l;
		float v = b > s ? b : s;
		selectionBounds.set(r, b, u, v);
		invalidateSelf();
	}

	/** Sets {@link #dragState} */
	protected final void setDragState(int state) {
		// Setting the current state again does nothing, so dragBounds is not copied a second time
		// during a drag.
		if (state != this.dragState) {
			if (state == 0) {
				dragBounds.setEmpty();
			} else if (state == 1) {
				dragBounds.set(selectionBounds);
			}
			this.dragState = state;
		}
	}
	
	protected final void updateBounds(ShowComment target) {
		RectF bounds = null;
		
		if (target != null) {
			bounds = CommentLayout.getBounds(target, null, hitTester.view.getScale());
		}
		if (bounds == null) {
			// With no target or no bounds the rectangle is emptied, and an empty RectF contains no
			// point, so a later down event cannot count as touching the selected comment.
			setBounds(0.f, 0.f, 0.f, 0.f);
		} else {
			setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	public final void setOverlay(CommentBubble view) {
		this.bubble = view;
	}
	
	@Override
	public boolean hitTest(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		ShowComment comment = hitTester.findCommentAt(x, y);
		return comment != null;
	}

	@Override
	public final boolean onTouchIgnored(MotionEvent event) {
		return false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		ShowComment comment = (ShowComment) getTarget();
		if (comment != null) {
			canvas.save();
			try {
				RectF bounds = selectionBounds;
				// Drawing errors are printed, not thrown, and the canvas is restored either way.
				hitTester.view.getCommentPainter().drawComment(canvas, comment, bounds);
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.restore();
		}
	}
	
	@Override
	public final int getOpacity() {
		return 0;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		int slideIndex = activity.getSlideShowModel().position;
		// The click sound plays on every down event, even when animations are off or nothing is
		// hit.
		activity.getSlideView(slideIndex).playSoundEffect(SoundEffectConstants.CLICK);
		
		if (!activity.isAnimationsEnabled()) {
			return false;
		}

		// Touching inside the selected comment keeps it as the target and starts a drag
		boolean hitSelected = getTarget() != null && selectionBounds.contains(event.getX(), event.getY());
		if (!hitSelected) {
			setTarget(hitTester.findCommentAt(event.getX(), event.getY()));
		}
		// Only a touch inside the selected comment starts a drag, which copies selectionBounds
		// into dragBounds.
		setDragState(hitSelected ? 1 : 0);
		// The gesture is claimed only when a comment ends up as the target.
		return getTarget() != null;
	}

	@Override
	public void onLayout() {
		super.onLayout();
		updateBounds((ShowComment) getTarget());
		final CommentBubble commentView = this.bubble;
		RectF selectionBounds = this.selectionBounds;
		if (commentView.editing) {
			// The bounds are copied because selectionBounds may change again before the posted
			// update runs.
			final RectF bounds = new RectF(selectionBounds);
			commentView.overlayView.post(new Runnable() {
				@Override public final void run() {
					commentView.updateSelection(bounds, commentView.selectedComment);
				}
			});
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent previous, MotionEvent current, float dx, float dy) {
		return false;
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	
	@Override
	protected void onTargetChanged(Object oldTarget, Object newTarget) {
		ShowComment oldComment = (ShowComment) oldTarget;
		ShowComment newComment = (ShowComment) newTarget;
		// New bounds are computed before the bubble is cleared and updated, so the bubble receives
		// the new comment's bounds.
		super.onTargetChanged(oldComment, newComment);
		
		// Relayout bounds
		updateBounds(newComment);
		
		bubble.clearSelection();
		if (newComment != null) {
			bubble.updateSelection(selectionBounds, newComment);
		}
	}
	
	@Override
	public boolean onUp(MotionEvent event) {
		switch (dragState) {
		case 1:
			// After a drag, the bubble is updated here only when it is not editing; during editing
			// onLayout posts the update instead.
			if (!bubble.editing) {
				bubble.updateSelection(selectionBounds, (ShowComment) getTarget());
			}
			break;
		default:
			break;
		}
		// Every up event ends the drag and is consumed.
		setDragState(0);
		return true;
	}
	
	@Override
	public void resetTracker() {
		super.resetTracker();
		// A reset also ends any drag so dragBounds does not keep its old copy.
		setDragState(0);
	}
	
	@Override
	public final void setAlpha(int alpha) {
	}
	
	@Override
	public final void setColorFilter(ColorFilter cf) {
	}
}
