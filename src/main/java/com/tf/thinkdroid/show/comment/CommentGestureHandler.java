/*
 * Turns touch gestures on a comment into actions: a single tap shows the comment's bubble or, if
 * the bubble is already shown, schedules a delayed tap; a double tap cancels that delayed tap and
 * enters text editing; a scroll drags the comment's bounds. Drag state moves from 1 to 2 when
 * scrolling starts and is set to 3 by a double tap. onUp acts on whatever state was reached and
 * then resets it to 0, and reports a drag to the hit tester's listener only when the bounds
 * actually changed.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class CommentGestureHandler extends CommentTouchTracker {
    private CommentTapScheduler tapHandler = null;
    private boolean ignoreGestures = false;

    public CommentGestureHandler(ShowEditorActivity activity, CommentHitTester hitTester) {
        super(activity, hitTester);
    }

    public final void setTapHandler(CommentTapScheduler tapHandler) {
        this.tapHandler = tapHandler;
    }

    /*
     * @see com.tf.thinkdroid.show.comment.CommentTouchTracker#hitTest(android.view.MotionEvent)
     */
    @Override
    public final boolean hitTest(MotionEvent ev) {
        // Clearing the flag here means every hit test starts with gestures handled.
        this.ignoreGestures = false;
        return super.hitTest(ev);
    }

    /*
     * @see com.tf.thinkdroid.show.comment.CommentTouchTracker#draw(android.graphics.Canvas)
     */
    @Override
    public final void draw(Canvas canvas) {
        // 2: dragging
        if (this.dragState == 2) {
            super.draw(canvas);
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent ev) {
        if (this.ignoreGestures) {
            return false;
        }
        int action = ev.getActionMasked();
        // Only the up event of the second tap counts, and only over a target. Cancelling the
        // pending tap keeps the single-tap action from also firing, and state 3 makes onUp enter
        // edit mode.
        if (action == MotionEvent.ACTION_UP && getTarget() != null) {
            if (this.tapHandler != null) {
                CommentTapScheduler.cancelPending();
                setDragState(3);
                return true;
            }
        }
        return false;
    }

    /*
     * @see com.tf.thinkdroid.show.comment.CommentTouchTracker#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        if (this.ignoreGestures) {
            return true;
        }
        return super.onDown(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.ignoreGestures) {
            return false;
        }
        
        int dragState = this.dragState;
        if ((dragState == 1 || dragState == 2) && getTarget() != null) {
            if (dragState == 1) {
                setDragState(2);
                this.bubble.dismiss();
            }
            
            // The offset is measured from the initial down event, not from the per-call distance
            // values: down at (10, 10) and now at (40, 25) shifts every edge of dragBounds by (30,
            // 15).
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();
            
            RectF moved = this.dragBounds;
            this.setBounds(moved.left + deltaX, moved.top + deltaY, 
                        moved.right + deltaX, moved.bottom + deltaY);
            return true;
        }
        return false;
    }
    
    @Override
    public final boolean onUp(MotionEvent e) {
        if (this.ignoreGestures) {
            return false;
        }
        
        switch (this.dragState) {
        case 1:
            if (this.bubble.isShowing) {
                if (this.tapHandler != null) {
                    // The tap is scheduled at the release point, truncated to whole pixels.
                    this.tapHandler.schedulePending((int) e.getX(), (int) e.getY());
                }
            } else {
                this.bubble.show(this.selectionBounds, (ShowComment) getTarget());
            }
            break;
        case 2:
            ShowComment target = (ShowComment) getTarget();
            RectF changed = this.dragBounds;
            RectF prev = this.selectionBounds;
            
            // Dropping the comment exactly where it started reports nothing, so no move reaches
            // the listener and the bounds are not updated.
            if (prev.left != changed.left || prev.top != changed.top || 
                    prev.right != changed.right || prev.bottom != changed.bottom) {
                CommentHitTester hitTester = this.hitTester;
                if (hitTester.listener != null) {
                    hitTester.listener.onCommentMoved(target, changed, prev);
                }
                this.updateBounds(target);
            }
            break;
        case 3:
            if (!this.bubble.editText.isEditMode()) {
                CommentBubble bubble = this.bubble;
                getTarget();
                bubble.editText.enterEditMode();
            }
            break;
        default:
            break;
        }
        
        this.setDragState(0);
        return true;
    }
}
