/*
 * Turns touches on the notepad into pen strokes, eraser hits or a pointer position, according to a
 * numeric mode. In the starting mode 4, onTouch ignores every event. In other modes, onTouch feeds
 * events to a GestureDetector, and onDown records the start point. Moves and the final up go
 * through handleScroll, which extends owner.currentShape with smoothed curves. On release,
 * handleScroll copies the stroke into a new shape on the page and resets the current one. Mode 0
 * removes the shape under a touch-down, mode 5 draws a temporary stroke with a cursor, and mode 6
 * moves the owner's pointer instead of drawing.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class PenTouchHandler extends GestureDetector.SimpleOnGestureListener implements
		View.OnTouchListener {
	private GestureDetector detector;
	/**
	 * Copy of the gesture's down event; null between gestures, which makes handleScroll do
	 * nothing.
	 */
	private MotionEvent downEvent;
	/**
	 * Last point added to the stroke, in canvas coordinates (event minus canvasBounds' corner).
	 */
	private float downX;
	private float downY;
	private int mode;
	/**
	 * Latest point of a move too short to extend the stroke.
	 */
	private float anchorX;
	private float anchorY;
	/**
	 * For a non-stylus tool, mode 6 places the pointer this far above the finger.
	 */
	private float touchSlop;
	private int previousMode;
	/**
	 * Timer tasks run on the timer's own thread, so the scheduled reset goes back to the UI
	 * thread.
	 */
	private Timer timer = new Timer();
	private TimerTask longPressTask;
	/**
	 * Color slots written by setColorSlot.
	 */
	private int[] colors = new int[] { Color.RED, Color.RED, Color.YELLOW };
	PenNotepadBase owner;

	PenTouchHandler(final PenNotepadBase _owner) {
		super();

		owner = _owner;
		detector = new GestureDetector(_owner.activity, this);
		mode = 4;
		touchSlop = DisplayUtils.dpToPx(40);
	}

	/**
	 * Returns true for modes 0 to 3, 5 and 6 while a gesture is in progress, and false otherwise.
	 */
	private boolean handleScroll(final MotionEvent _e1, final MotionEvent _e2) {
		boolean result = false;

		if (downEvent != null) {
			switch (mode) {
			case 0: { // eraser
				result = true;
				break;
			}

			case 1: // pencil
			case 2: // pen
			case 3: // marker
			case 5:
			case 6: {
				final int left = owner.canvasBounds.left;
				final int top = owner.canvasBounds.top;
				// The first event's point is used only to start an empty stroke.
				final float x = _e1.getX() - left;
				final float y = _e1.getY() - top;
				final float eventX = _e2.getX() - left;
				final float eventY = _e2.getY() - top;

				switch (_e2.getAction()) {
				case MotionEvent.ACTION_UP: {
					if (owner.touchHandler.mode == 6) {
						owner.pointerX = -1;
						owner.pointerY = -1;
					} else {
						final PenShape shape = owner.currentShape;

						if (shape.isEmpty() == false) {
							// In mode 5 the stroke is never added to the page; it is cleared one
							// second after release.
							if (mode == 5) {
								// clear the stroke one second after release, on the UI thread
								// that edits it
								this.longPressTask = new TimerTask() {
									@Override
									public void run() {
										owner.activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												owner.currentShape.reset();
											}
										});
									}
								};
								timer.schedule(longPressTask, 1000);
							} else {
								// For a stroke whose path reports one segment, a curve is added
								// through the start point toward the midpoint of anchor and start.
								// Anchor (10,10), down (14,10) and release at (20,10) give control
								// (12,10) and end (16,10).
								if (shape.getSegmentCount() == 1) {
									final float cx0 = (anchorX + downX) * 0.5f;
									final float cy0 = (anchorY + downY) * 0.5f;
									final float cx1 = (cx0 + eventX) * 0.5f;
									final float cy1 = (cy0 + eventY) * 0.5f;

									shape.cubicTo(downX, downY, cx0, cy0, cx1, cy1);
								}

								shape.lineTo(downX, downY);

								final Integer fillColor = shape.fillColor;
								final Integer strokeColor = shape.strokeColor;
								final float strokeWidth = shape.strokeWidth;
								// The sibling copies the path through the parent constructor, so
								// currentShape can be reset and reused for the next stroke.
								final PenShape sibling = new PenShape(shape, fillColor,
										strokeColor, strokeWidth);

								owner.addShape(sibling);
								shape.reset();
							}
						} else {
							// A tap with no movement is stored as a 1 px line so a dot appears;
							// mode 5 stores nothing.
							if (mode != 5) {
								shape.moveTo(downX, downY);
								shape.lineTo(downX + 1, downY);

								final Integer fillColor = shape.fillColor;
								final Integer strokeColor = shape.strokeColor;
								final float strokeWidth = shape.strokeWidth;
								final PenShape sibling = new PenShape(shape, fillColor,
										strokeColor, strokeWidth);

								owner.addShape(sibling);
								shape.reset();
							}
						}
					}

					break;
				}

				case MotionEvent.ACTION_MOVE: {
					if (owner.touchHandler.mode == 6) {
						owner.pointerX = eventX;
						// This case matches getAction() equal to ACTION_MOVE, so the index bits
						// are zero and this is always 0.
						final int pointerIndex = (_e2.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
								 >> MotionEvent.ACTION_POINTER_ID_SHIFT;
						// a stylus draws the pointer at its tip, anything else above the touch
						if (_e2.getToolType(pointerIndex) == MotionEvent.TOOL_TYPE_STYLUS)
							owner.pointerY = eventY;
						else
							owner.pointerY = eventY - touchSlop;
					} else {
						final PenShape shape = owner.currentShape;

						if (shape.isEmpty()) {
							// The first move of a stroke starts the path at the gesture's first
							// point and makes it the last point.
							shape.moveTo(downX = x, downY = y);
						}

						// Moves under 4 px on both axes only move the anchor. Longer ones add a
						// cubic with controls at the midpoint and three-quarter point; from (0,0)
						// to (8,0) the controls are (0,0) and (4,0), the curve ends at (6,0), and
						// downX becomes 8.
						if (Math.abs(eventX - downX) >= 4
								|| Math.abs(eventY - downY) >= 4) {
							final float cx0 = (downX + eventX) * 0.5f;
							final float cy0 = (downY + eventY) * 0.5f;
							final float cx1 = (cx0 + eventX) * 0.5f;
							final float cy1 = (cy0 + eventY) * 0.5f;

							shape.cubicTo(downX, downY, cx0, cy0, cx1, cy1);
							downX = eventX;
							downY = eventY;
						} else {
							anchorX = eventX;
							anchorY = eventY;
						}

						if (owner.touchHandler.mode == 5) {
							shape.setCursor(downX, downY);
						}
					}

					break;
				}
				}

				result = true;
				break;
			}

			default: {
				break;
			}
			}
		}

		return result;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * previousMode changes only on a real switch where neither the old nor the new mode is 6, so a
	 * stay in mode 6 never becomes the remembered mode. Going from 2 to 0 stores 2.
	 */
	final void setMode(final int mode) {
		if (mode != this.mode && mode != 6
				&& this.mode != 6) {
			previousMode = this.mode;
		}

		this.mode = mode;
	}

	/**
	 * Mode 0 writes slots 0 and 1 when the previous mode was 1 or 2 and slot 2 otherwise, then
	 * returns to the previous mode and retints. Mode 4 writes nothing, modes 1 and 2 share slots 0
	 * and 1, and any other mode writes colors[mode - 1], so mode 3 writes colors[2].
	 */
	public final void setColorSlot(final int mode, final int color) {
		switch (mode) {
		case 0: {
			if (previousMode == 1
					|| previousMode == 2) {
				colors[0] = colors[1] = color;
			} else {
				colors[2] = color;
			}

			setMode(previousMode);
			owner.getToolbar().updateButtonTints(this.mode);

			break;
		}

		case 1:
		case 2: {
			colors[0] = colors[1] = color;
			break;
		}

		case 4: {
			break;
		}

		default: {
			colors[mode - 1] = color;
			break;
		}
		}
	}

	public final int getPreviousMode() {
		return previousMode;
	}

	@Override
	public final boolean onDown(final MotionEvent _e) {
		final float x = _e.getX() - owner.canvasBounds.left;
		final float y = _e.getY() - owner.canvasBounds.top;

		// In mode 5 a new touch cancels the pending delayed reset and clears the old stroke at
		// once.
		if (mode == 5) {
			final PenShape shape = owner.currentShape;

			if (shape != null && shape.isEmpty() == false) {
				if (longPressTask != null) {
					longPressTask.cancel();
				}
				shape.reset();
			}
		}

		downX = anchorX = x;
		downY = anchorY = y;
		// obtain copies the event, since the system recycles the one it passed in.
		downEvent = MotionEvent.obtain(_e);

		// In eraser mode the detector reports the down as not consumed.
		return mode != 0;
	}

	@Override
	public final boolean onScroll(final MotionEvent _e1, final MotionEvent _e2,
			final float _dx, final float _dy) {
		return handleScroll(_e1, _e2);
	}

	@Override
	public final boolean onTouch(final View _v, final MotionEvent _e) {
		boolean result = false;

		// Mode 4 returns false so the touch is left to other handlers.
		if (mode != 4) {
			final float x = _e.getX() - owner.canvasBounds.left;
			final float y = _e.getY() - owner.canvasBounds.top;
			final ShowActivity activity = owner.activity;

			activity.getViewMode().ttsReady = false;

			activity.getViewMode().pendingTouch = false;
			final int action = _e.getAction();
			final boolean consumed = detector.onTouchEvent(_e);

			// The detector does not report an up as a scroll, so the stroke is finished here.
			// downEvent is then cleared so later moves without a new down draw nothing.
			if (action == MotionEvent.ACTION_UP) {
				handleScroll(downEvent, _e);
				downEvent = null;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture drops the unfinished stroke without storing it.
				owner.currentShape.reset();
				downEvent = null;
			}

			// Moves the detector does not consume, such as those still inside its touch slop,
			// still extend the stroke.
			if (action == MotionEvent.ACTION_MOVE && consumed == false) {
				handleScroll(downEvent, _e);
			}

			if (mode == 0
					&& action == MotionEvent.ACTION_DOWN) {
				// The eraser removes the topmost shape within 20 px of the down point, if there is
				// one.
				owner.selectedShape = owner.findShapeAt(x, y);
				owner.removeShape(owner.selectedShape);
			}

			if (action == MotionEvent.ACTION_UP) {
				// After each release, updateMode re-checks the controls and may switch from eraser
				// to a pen once the page is empty.
				owner.updateMode();
			}

			result = true;
		}

		return result;
	}
}
