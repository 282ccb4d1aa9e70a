package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;

import java.util.ArrayList;

/**
 * A tracker that frames the selected shapes over a document view and lets the user move, resize
 * and rotate them. It keeps one {@link TrackItem} per target shape in view pixels; a gesture
 * changes the items, and on release its {@link TrackListener} applies them to the shapes.
 *
 * Modes: 0 none, 1 move, 2 top-left, 3 top-right, 4 bottom-left and 5 bottom-right resize,
 * 6 rotate, 8 a pressed shape waiting to be selected.
 */
public class TrackBoundsView extends TrackSelection {

	public static final int MODE_NONE = 0;
	public static final int MODE_MOVE = 1;
	public static final int MODE_RESIZE_TOP_LEFT = 2;
	public static final int MODE_RESIZE_TOP_RIGHT = 3;
	public static final int MODE_RESIZE_BOTTOM_LEFT = 4;
	public static final int MODE_RESIZE_BOTTOM_RIGHT = 5;
	public static final int MODE_ROTATE = 6;
	public static final int MODE_PRESSED = 8;

	/** While false the frames are not drawn and nothing is tracked. */
	public boolean active = true;
	/** Set while the target's content (text) is being edited rather than its frame. */
	public boolean editMode;
	/** While false the target is framed but cannot be moved or resized. */
	public boolean trackingEnabled = true;
	/** Set when a touch went down outside the frames while shapes were framed (the sheet is touched). */
	public boolean touchedOutside;

	protected final TrackListener trackListener;
	protected final int minSnapDistance;
	protected ArrayList trackItems = new ArrayList();
	/** The items as they were when the gesture started. */
	protected ArrayList startItems = new ArrayList();
	protected int mode;
	/** The shape last picked by a touch. */
	protected Object targetShape;
	/** Set while a long press holds a shape. */
	protected boolean shapeHeld;
	/** Set when a double tap ended a multi-select. */
	protected boolean multiSelectEnded;
	/** Set while a touch adds shapes to the selection instead of replacing it. */
	protected boolean pendingMultiSelect;
	/** The index, in the target, of the shape the gesture started on; -1 for none. */
	protected int primaryIndex = -1;
	/** The move of the current gesture, in view pixels. */
	protected float offsetX;
	protected float offsetY;

	private MotionEvent startEvent;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public TrackBoundsView(Context context) {
		this(context, null, 0);
	}

	public TrackBoundsView(Context context, TrackListener listener, int minSnapDistance) {
		super(context);
		this.trackListener = listener;
		this.minSnapDistance = minSnapDistance;
		this.density = context.getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		framePaint.setStrokeWidth(1.5f * density);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(Color.WHITE);
	}

	public TrackListener getTrackListener() {
		return trackListener;
	}

	public ArrayList getTrackItems() {
		return trackItems;
	}

	/** Data a subclass keeps beside its items (a table tracker, for one); none here. */
	public Object getExtraData() {
		return null;
	}

	public int getMode() {
		return mode;
	}

	/** Starts (or ends, with 0) a gesture; the items are kept as they were at its start. */
	protected void setMode(int mode, MotionEvent event) {
		this.mode = mode;
		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}
		startItems.clear();
		offsetX = 0;
		offsetY = 0;
		if (mode != MODE_NONE) {
			if (event != null) {
				startEvent = MotionEvent.obtain(event);
			}
			for (Object item : trackItems) {
				startItems.add(((TrackItem) item).copy());
			}
		}
		invalidateSelf();
	}

	/** Takes a new target without telling the target listener (the target moved or changed). */
	public void updateTarget(Object target) {
		if (target != super.getTarget()) {
			super.setTarget(target);
		}
		updateSelection((ShapeContainer) target);
	}

	/** The target's shapes changed (moved, resized, added or dropped): the frames follow them. */
	public void onTargetUpdate(ShapeContainer target) {
		updateTarget(target);
	}

	/** Lays the frames out again for the target as it is now. */
	public void updateTracker(Object target) {
		updateTarget(target);
	}

	@Override
	public void setTarget(Object target) {
		applyTarget((ShapeContainer) target);
	}

	/** Makes the container the target and frames its shapes. */
	public void applyTarget(ShapeContainer target) {
		super.setTarget(target);
		updateSelection(target);
	}

	/** Selects the shape at the view point; a pending multi-select adds it to (or drops it from) the target. */
	public void setTarget(float x, float y) {
		Object shape = trackListener != null ? trackListener.findShapeAt(x, y) : null;
		targetShape = shape;
		if (shape == null) {
			if (!pendingMultiSelect) {
				primaryIndex = -1;
				applyTarget(null);
			}
			return;
		}
		ShapeRange range = new ShapeRange();
		Object current = super.getTarget();
		if (pendingMultiSelect && current instanceof ShapeContainer) {
			ShapeContainer shapes = (ShapeContainer) current;
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				range.add(shapes.getShape(i));
			}
			if (range.contains((IShape) shape)) {
				range.remove((IShape) shape);
			} else {
				range.add((IShape) shape);
			}
		} else {
			range.add((IShape) shape);
		}
		primaryIndex = range.indexOf((IShape) shape);
		applyTarget(range);
	}

	/** A touch at a document point picks a shape; subclasses add their menus. */
	protected void selectShapeAt(MotionEvent event, float documentX, float documentY) {
		setTarget(documentX, documentY);
	}

	/** Builds one item per shape of the selection. */
	public void updateSelection(ShapeContainer selection) {
		trackItems.clear();
		if (selection != null && trackListener != null) {
			for (int i = 0; i < selection.getShapeCount(); i++) {
				IShape shape = selection.getShape(i);
				addTrackItem(shape, trackListener.getShapeBounds(shape), trackListener.getShapeRotation(shape),
						trackListener.isRotatationChangeable(shape));
			}
		}
		invalidateSelf();
	}

	protected void addTrackItem(Object shape, RectF bounds, float rotation, boolean rotatable) {
		TrackItem item = new TrackItem(shape, bounds, rotation,
				rotatable ? TrackItem.HANDLE_ALL : TrackItem.HANDLE_NO_ROTATE);
		if (shape instanceof IShape) {
			item.flipH = ((IShape) shape).isFlipH();
			item.flipV = ((IShape) shape).isFlipV();
		}
		trackItems.add(item);
	}

	private float handleRadius() {
		return 12f * density;
	}

	private float rotateHandleDistance() {
		return 30f * density;
	}

	/** The mode a touch at the event would start on any item, 0 when it misses them all. */
	protected int getTargetMode(MotionEvent event) {
		if (!active) {
			return MODE_NONE;
		}
		for (int i = trackItems.size() - 1; i >= 0; i--) {
			TrackItem item = (TrackItem) trackItems.get(i);
			int mode = getTargetMode(event, item.bounds, item.rotation, item.handleType);
			if (mode != MODE_NONE) {
				primaryIndex = i;
				return mode;
			}
		}
		return MODE_NONE;
	}

	/** The mode a touch at the event would start on a frame with these bounds and rotation. */
	protected int getTargetMode(MotionEvent event, RectF bounds, float rotation, int handleType) {
		float[] p = unrotate(event.getX(), event.getY(), bounds, rotation);
		float x = p[0];
		float y = p[1];
		float r = handleRadius();
		if (trackingEnabled && handleType == TrackItem.HANDLE_ALL
				&& near(x, y, bounds.centerX(), bounds.top - rotateHandleDistance(), r)) {
			return MODE_ROTATE;
		}
		if (trackingEnabled && handleType != TrackItem.HANDLE_NONE) {
			if (near(x, y, bounds.left, bounds.top, r)) {
				return MODE_RESIZE_TOP_LEFT;
			}
			if (near(x, y, bounds.right, bounds.top, r)) {
				return MODE_RESIZE_TOP_RIGHT;
			}
			if (near(x, y, bounds.left, bounds.bottom, r)) {
				return MODE_RESIZE_BOTTOM_LEFT;
			}
			if (near(x, y, bounds.right, bounds.bottom, r)) {
				return MODE_RESIZE_BOTTOM_RIGHT;
			}
		}
		RectF hit = new RectF(bounds);
		hit.sort();
		hit.inset(-r / 2, -r / 2);
		return hit.contains(x, y) ? MODE_MOVE : MODE_NONE;
	}

	private static boolean near(float x, float y, float hx, float hy, float r) {
		float dx = x - hx;
		float dy = y - hy;
		return dx * dx + dy * dy <= r * r;
	}

	/** The point turned back by the frame's rotation about its centre. */
	private static float[] unrotate(float x, float y, RectF bounds, float rotation) {
		if (rotation == 0) {
			return new float[] { x, y };
		}
		double a = Math.toRadians(-rotation);
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		float dx = x - cx;
		float dy = y - cy;
		return new float[] { (float) (cx + dx * Math.cos(a) - dy * Math.sin(a)),
				(float) (cy + dx * Math.sin(a) + dy * Math.cos(a)) };
	}

	public boolean isTouchHandled(MotionEvent event) {
		return getTargetMode(event) != MODE_NONE
				|| (trackListener != null && trackListener.findShapeAt(event.getX(), event.getY()) != null);
	}

	public boolean isOnResizeHandle(MotionEvent event) {
		int mode = getTargetMode(event);
		return mode >= MODE_RESIZE_TOP_LEFT && mode <= MODE_ROTATE;
	}

	/** The move from sp to ep, in view pixels, into {@link #offsetX} and {@link #offsetY}. */
	protected void computeSnapMove(MotionEvent sp, MotionEvent ep) {
		offsetX = ep.getX() - sp.getX();
		offsetY = ep.getY() - sp.getY();
		clampToBounds(sp, ep);
	}

	/** Keeps the move of the frames within what the view allows; subclasses limit it (none here). */
	protected void clampToBounds(MotionEvent prevEvent, MotionEvent curEvent) {
	}

	/** Ends the gesture under way without applying it. */
	public void stopTracking() {
		setMode(MODE_NONE, null);
	}

	/** Frames the shapes again where they are now (they moved or the view scrolled). */
	public void refresh(ShapeContainer target) {
		updateTarget(target);
	}

	/** Makes the shapes the target. */
	public void select(ShapeContainer target) {
		applyTarget(target);
	}

	private GestureDetector gestureDetector;

	/**
	 * A touch on the view the tracker is drawn over: the gestures go to the tracker's handlers.
	 * Returns whether the tracker took it (a frame or a shape was touched or is being dragged).
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if (!active) {
			return false;
		}
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return TrackBoundsView.this.onDown(e);
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					return TrackBoundsView.this.onScroll(e1, e2, dx, dy);
				}

				@Override
				public void onLongPress(MotionEvent e) {
					TrackBoundsView.this.onLongPress(e);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return TrackBoundsView.this.onSingleTapUp(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return TrackBoundsView.this.onSingleTapConfirmed(e);
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return TrackBoundsView.this.onDoubleTapEvent(e);
				}
			});
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchedOutside = super.getTarget() != null && getTargetMode(event) == MODE_NONE;
		}
		boolean handled;
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			handled = onPointerDown(event);
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			handled = onPointerUp(event);
		} else {
			handled = gestureDetector.onTouchEvent(event);
		}
		if (action == MotionEvent.ACTION_UP) {
			handled = onUp(event) || handled;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			boolean tracking = mode != MODE_NONE && mode != MODE_PRESSED;
			if (tracking) {
				stopTracking();
			}
			handled = onUp(event) || handled;
			Object target = super.getTarget();
			if (tracking && target instanceof ShapeContainer) {
				updateSelection((ShapeContainer) target);
				handled = true;
			}
		}
		if (handled && view != null) {
			view.invalidate();
		}
		return handled;
	}

	/** Context menus are the subclasses' business. */
	protected boolean showContextMenu(MotionEvent event) {
		return false;
	}

	public boolean onDown(MotionEvent event) {
		if (!active || !trackingEnabled) {
			return false;
		}
		int mode = getTargetMode(event);
		if (mode != MODE_NONE) {
			setMode(mode, event);
			return true;
		}
		return false;
	}

	public boolean onScroll(MotionEvent sp, MotionEvent event, float distanceX, float distanceY) {
		if (mode == MODE_NONE || mode == MODE_PRESSED || !trackingEnabled
				|| startItems.size() != trackItems.size()) {
			return false;
		}
		MotionEvent start = startEvent != null ? startEvent : sp;
		if (start == null) {
			return false;
		}
		switch (mode) {
		case MODE_MOVE:
			computeSnapMove(start, event);
			for (int i = 0; i < trackItems.size(); i++) {
				TrackItem item = (TrackItem) trackItems.get(i);
				item.bounds.set(((TrackItem) startItems.get(i)).bounds);
				item.bounds.offset(offsetX, offsetY);
			}
			break;
		case MODE_ROTATE: {
			for (int i = 0; i < trackItems.size(); i++) {
				TrackItem item = (TrackItem) trackItems.get(i);
				TrackItem old = (TrackItem) startItems.get(i);
				if (item.handleType != TrackItem.HANDLE_ALL) {
					continue;
				}
				float cx = old.bounds.centerX();
				float cy = old.bounds.centerY();
				double a0 = Math.atan2(start.getY() - cy, start.getX() - cx);
				double a1 = Math.atan2(event.getY() - cy, event.getX() - cx);
				float rotation = old.rotation + (float) Math.toDegrees(a1 - a0);
				rotation %= 360f;
				if (rotation < 0) {
					rotation += 360f;
				}
				item.rotation = rotation;
			}
			break;
		}
		default:
			computeSnapMove(start, event);
			for (int i = 0; i < trackItems.size(); i++) {
				resizeItem((TrackItem) trackItems.get(i), (TrackItem) startItems.get(i), offsetX, offsetY);
			}
			break;
		}
		invalidateSelf();
		return true;
	}

	/** Moves the dragged corner of the frame by the delta, turned into the frame's own axes. */
	private void resizeItem(TrackItem item, TrackItem old, float dx, float dy) {
		if (item.handleType == TrackItem.HANDLE_NONE) {
			return;
		}
		double a = Math.toRadians(-old.rotation);
		float rx = (float) (dx * Math.cos(a) - dy * Math.sin(a));
		float ry = (float) (dx * Math.sin(a) + dy * Math.cos(a));
		float left = old.bounds.left;
		float top = old.bounds.top;
		float right = old.bounds.right;
		float bottom = old.bounds.bottom;
		switch (mode) {
		case MODE_RESIZE_TOP_LEFT:
			left += rx;
			top += ry;
			break;
		case MODE_RESIZE_TOP_RIGHT:
			right += rx;
			top += ry;
			break;
		case MODE_RESIZE_BOTTOM_LEFT:
			left += rx;
			bottom += ry;
			break;
		case MODE_RESIZE_BOTTOM_RIGHT:
			right += rx;
			bottom += ry;
			break;
		default:
			return;
		}
		// A corner dragged past the opposite side flips the shape on that axis.
		item.flipH = (left > right) != old.flipH;
		item.flipV = (top > bottom) != old.flipV;
		item.bounds.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right),
				Math.max(top, bottom));
	}

	public boolean onUp(MotionEvent event) {
		boolean handled = false;
		Object target = super.getTarget();
		if (target instanceof ShapeContainer && trackListener != null
				&& startItems.size() == trackItems.size() && !trackItems.isEmpty()) {
			ShapeContainer shapes = (ShapeContainer) target;
			if (mode == MODE_ROTATE) {
				if (changed()) {
					trackListener.rotateShapes(shapes, new ArrayList(startItems), new ArrayList(trackItems));
				}
				handled = true;
			} else if (mode >= MODE_MOVE && mode <= MODE_RESIZE_BOTTOM_RIGHT) {
				if (changed()) {
					trackListener.resizeShapes(shapes, new ArrayList(startItems), new ArrayList(trackItems));
				}
				handled = true;
			}
		}
		if (mode != MODE_NONE && mode != MODE_PRESSED) {
			setMode(MODE_NONE, null);
			if (target instanceof ShapeContainer) {
				updateSelection((ShapeContainer) target);
			}
		}
		return handled;
	}

	private boolean changed() {
		for (int i = 0; i < trackItems.size(); i++) {
			TrackItem item = (TrackItem) trackItems.get(i);
			TrackItem old = (TrackItem) startItems.get(i);
			if (!item.bounds.equals(old.bounds) || item.rotation != old.rotation || item.flipH != old.flipH
					|| item.flipV != old.flipV) {
				return true;
			}
		}
		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return targetShape != null;
	}

	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	public void onLongPress(MotionEvent event) {
		if (active && trackingEnabled && mode == MODE_NONE) {
			int mode = getTargetMode(event);
			if (mode != MODE_NONE) {
				setMode(mode, event);
			}
		}
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/** A second finger ends the gesture and puts the frames back where it started. */
	public boolean onPointerDown(MotionEvent event) {
		if (mode != MODE_NONE && startItems.size() == trackItems.size()) {
			for (int i = 0; i < trackItems.size(); i++) {
				trackItems.set(i, ((TrackItem) startItems.get(i)).copy());
			}
			setMode(MODE_NONE, null);
		}
		return false;
	}

	public boolean onPointerUp(MotionEvent event) {
		return false;
	}

	@Override
	public void resetTracker() {
		if (mode != MODE_NONE) {
			setMode(MODE_NONE, null);
		}
		shapeHeld = false;
		pendingMultiSelect = false;
	}

	@Override
	public void onLayout() {
		Object target = super.getTarget();
		if (target instanceof ShapeContainer && mode == MODE_NONE) {
			updateSelection((ShapeContainer) target);
		} else {
			invalidateSelf();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!active) {
			return;
		}
		float r = handleRadius() / 2;
		for (Object o : trackItems) {
			TrackItem item = (TrackItem) o;
			RectF b = item.bounds;
			canvas.save();
			canvas.rotate(item.rotation, b.centerX(), b.centerY());
			canvas.drawRect(b, framePaint);
			if (trackingEnabled && !editMode && item.handleType != TrackItem.HANDLE_NONE) {
				drawHandle(canvas, b.left, b.top, r);
				drawHandle(canvas, b.right, b.top, r);
				drawHandle(canvas, b.left, b.bottom, r);
				drawHandle(canvas, b.right, b.bottom, r);
				if (item.handleType == TrackItem.HANDLE_ALL) {
					float hy = b.top - rotateHandleDistance();
					canvas.drawLine(b.centerX(), b.top, b.centerX(), hy, framePaint);
					drawHandle(canvas, b.centerX(), hy, r);
				}
			}
			canvas.restore();
		}
	}

	private void drawHandle(Canvas canvas, float x, float y, float r) {
		canvas.drawCircle(x, y, r, handlePaint);
		canvas.drawCircle(x, y, r, framePaint);
	}
}
