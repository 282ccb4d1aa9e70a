/*
 * Turns touches on the document view into scrolling and shape picks. onTouch passes each event to
 * a GestureDetector unless a filter is running. Its listener scrolls on a drag, starts an
 * OverScroller fling on a fling, and picks a shape on a confirmed single tap. A fling moves by
 * flingStep, which reposts itself each animation frame while the scroller runs; a new down, a
 * fast-scroll start or onDestroy stops it. Every scroll goes through scrollTo, which keeps both
 * offsets at zero or above.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.ViewerHandler;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

/**
 * The viewer's event handler, the event controller's handler for the viewing mode: a drag scrolls
 * the document, a fling scrolls on, a tap picks the shape under it (when the view uses shape
 * selection). While the document is loading, touches are not taken.
 */
public class WriteViewEventHandler extends WriteEventHandler implements View.OnTouchListener,
		WriteScrollView.FastScrollListener, ViewerHandler {

	private final WriteInterface writeInterface;
	private final WriteDocument document;
	private final WriteView view;
	private final GestureDetector gestureDetector;
	private final OverScroller scroller;
	/**
	 * Set from onFilterStarted until onFilterEnded; while it is set, onTouch consumes no events.
	 */
	private boolean filtering;

	public WriteViewEventHandler(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteView view) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.view = view;
		this.scroller = new OverScroller(view.getContext());
		this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the new touch takes over; returning true makes the
				// detector go on to report the scroll, fling and tap that follow.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the finger's movement since the last scroll event, positive
				// when it moves left or up, so a finger moved 12 px up raises scrollY by 12.
				scrollTo(WriteViewEventHandler.this.view.getScrollX() + Math.round(distanceX),
						WriteViewEventHandler.this.view.getScrollY() + Math.round(distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				WriteView v = WriteViewEventHandler.this.view;
				// Velocity is negated because the offset grows against the finger: an upward fling
				// of -3000 px/s scrolls toward larger Y at 3000.
				scroller.fling(v.getScrollX(), v.getScrollY(), -Math.round(velocityX), -Math.round(velocityY),
						0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
				v.postOnAnimation(flingStep);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				WriteView v = WriteViewEventHandler.this.view;
				// The old pick is cleared first, so a tap on empty space leaves nothing selected.
				ViewerShapeSelectionHandler selection = v.isUsedShapeSelection() ? v.getShapeSelectionHandler() : null;
				if (selection != null) {
					selection.clear();
					selection.selectAt(e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			// While the fling still moves, each frame applies one step and posts the next.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				view.postOnAnimation(this);
			}
		}
	};

	/** Scrolls the document view, never above or left of the document's start. */
	void scrollTo(int x, int y) {
		// A negative offset such as -15 becomes 0; invalidate redraws, and WriteView renders the
		// whole frame after a scroll.
		view.scrollTo(Math.max(0, x), Math.max(0, y));
		view.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (filtering) {
			return false;
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void updateShapeSelection() {
		ViewerShapeSelectionHandler selection = view.getShapeSelectionHandler();
		// Keeps the viewer's selection in step with the engine, which may have dropped its own.
		if (selection != null && selection.hasSelection() && !writeInterface.hasSelection(document.getDocId())) {
			selection.clear();
		}
		view.postInvalidate();
	}

	@Override
	public void onFilterStarted(int filterType, int totalPages) {
		filtering = true;
	}

	@Override
	public void onFilterEnded(int filterType) {
		filtering = false;
		view.postInvalidate();
	}

	@Override
	public void onPageChanged(int page) {
		view.postInvalidate();
	}

	// A page picked on the scroll bar is shown from its top, where changePage put the engine's position.

	@Override
	public void onFastScrollStarted(int page) {
		scroller.forceFinished(true);
	}

	@Override
	public void onFastScrolling(int page) {
	}

	@Override
	public void onFastScrollEnded(int page) {
		Position position = new Position();
		writeInterface.getPosition(document, position);
		// Only y is taken from the engine's position; the horizontal scroll stays.
		view.scrollTo(view.getScrollX(), Math.round(position.y));
		view.postInvalidate();
	}

	@Override
	public void onDestroy() {
		scroller.forceFinished(true);
		view.removeCallbacks(flingStep);
	}
}
