/*
 * Holds the pen notepad's state and answers the slide-show callbacks. onInit builds the touch
 * handler, toolbar, current stroke and paint, then calls initActions and bindActions, which
 * subclasses override. Until onInit runs, touchHandler and toolbar are null. Strokes are stored
 * per slide in pageShapes. switchPage points shapes at the current slide's list, creating the list
 * if needed, and code that edits that list locks on it. updateMode enables the marker and eraser
 * buttons only while the page has shapes, and replaces the eraser with a pen when the page is
 * empty.
 */
package com.tf.thinkdroid.show.notepad;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.ShowAnimationCallback;
import com.tf.thinkdroid.show.widget.SlideShowControls;

import java.util.ArrayList;
import java.util.List;

public class PenNotepadBase implements ShowAnimationCallback {
	protected ShowActivity activity;
	protected NotepadToolbar toolbar;
	public float cursorRadius;
	/**
	 * Current page's list from pageShapes, set by switchPage and null before the first switch;
	 * findShapeAt, addShape and removeShape assume it is set.
	 */
	public List shapes;
	public PenShape currentShape;
	PenShape selectedShape;
	/**
	 * setPenStyle reads these two arrays at index style minus one, so style 1 uses index 0 and
	 * style 3 uses index 2.
	 */
	public int[] penColors = new int[] { Color.BLACK, 0xFFED1C24, 0x76FFF200 };
	public float[] penWidths = new float[] { 5, 7.25f, 30f };
	public Paint shapePaint;
	public Rect canvasBounds;
	private BlurMaskFilter blurFilter;

	/**
	 * Picks the fallback pen in updateMode: 1 gives style 2, 2 gives style 3 and any other value
	 * gives style 1.
	 */
	public int pageMode = 0;

	public PenTouchHandler touchHandler;
	private int pageIndex = 0;

	/**
	 * Maps a slide index to a raw ArrayList of PenShape, so callers cast.
	 */
	public SparseArray pageShapes = new SparseArray();
	/** The coordinates of the laser pointer, (-1, -1) when hidden. */
	public float pointerX = -1;
	public float pointerY = -1;

	public PenNotepadBase(final ShowActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Sets the enabled states of the marker and eraser buttons. They are left
	 * untouched while the touch handler is in mode 5.
	 */
	public final void setControlsEnabled(final boolean _enabled) {
		// While the handler is in mode 5, enabled states and tints stay as they are.
		if (touchHandler.getMode() == 5) {
			return;
		}

		NotepadToolbar toolbar = this.toolbar;

		SlideShowControls.setButtonEnabled(toolbar.getMarkerButton(), _enabled);
		SlideShowControls.setButtonEnabled(toolbar.getEraserButton(), _enabled);

		// Disabling also resets the pencil and marker tints for the current mode; enabling leaves
		// the tints alone.
		if (_enabled == false) {
			toolbar.updateButtonTints(touchHandler.getMode());
		}
	}

	/**
	 * Searches from the last added shape back to the first, so the topmost hit wins. Each shape's
	 * exact bounds are grown by 20 px on every side; bounds (100,100)-(150,120) become
	 * (80,80)-(170,140) and accept a touch at (165,90). The method returns null on an empty list
	 * or a miss.
	 */
	public final PenShape findShapeAt(final float _x, final float _y) {
		synchronized (shapes) {
			final int count = shapes.size();
			PenShape shape = null;

			if (count > 0) {
				final RectF bounds = new RectF();
				final int t0 = 20;

				for (int i = count - 1; i >= 0; --i) {
					shape = (PenShape) shapes.get(i);
					shape.computeBounds(bounds, true);

					bounds.left -= t0;
					bounds.right += t0;
					bounds.top -= t0;
					bounds.bottom += t0;

					if (bounds.contains(_x, _y)) {
						break;
					} else {
						// Clearing it here makes a loop that ends without a hit return null.
						shape = null;
					}
				}
			}

			return shape;
		}
	}

	@Override
	public final void onPrepare() {
	}

	/**
	 * Creates the touch handler and the pen, then sets up the actions.
	 */
	@Override
	public final void onInit(final int _width) {
		// The handler starts in mode 4, so the setControlsEnabled(false) call at the end passes
		// its mode check. It disables marker and eraser and clears both tints.
		touchHandler = new PenTouchHandler(this);
		toolbar = activity.getNotepadView();
		// Reusable in-progress stroke: no parent, no fill, red stroke of width 5.
		currentShape = new PenShape(null, null, Color.RED, 5);
		shapePaint = new Paint();
		shapePaint.setColor(Color.RED);
		shapePaint.setStyle(Paint.Style.FILL);

		blurFilter = new BlurMaskFilter(DisplayUtils.dpToPx(5), BlurMaskFilter.Blur.SOLID);

		shapePaint.setMaskFilter(blurFilter);
		cursorRadius = DisplayUtils.dpToPx(5);
		initActions();
		bindActions();
		setControlsEnabled(false);
	}

	public final void addShape(final PenShape _shape) {
		synchronized (shapes) {
			shapes.add(_shape);
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSlideChanged(int _pageIndex) {
		this.pageIndex = _pageIndex;
		switchPage();
	}

	/**
	 * Null or absent shapes are ignored, and selectedShape is cleared only after an actual
	 * removal.
	 */
	void removeShape(final PenShape _shape) {
		synchronized (shapes) {
			if (_shape != null && shapes.contains(_shape)
					&& true == shapes.remove(_shape)) {
				selectedShape = null;
			}
		}

	}

	@Override
	public final void onPause() {
	}

	/**
	 * Sets the pen color, width and mode, then tints the toolbar for that style.
	 */
	public final void selectPen(final int _style) {
		setPenStyle(_style);
		toolbar.updateButtonTints(_style);
	}

	@Override
	public final void onReset() {
		clearShapes();
		setToolbarVisibility(View.GONE);
	}

	/**
	 * Changes only the handler's mode, leaving the current stroke's color and width as they were.
	 */
	public final void selectEraser(final int _style) {
		touchHandler.setMode(_style);
		toolbar.updateButtonTints(_style);
	}

	@Override
	public final void onFinish() {
		setToolbarVisibility(View.GONE);
		ShowActivity.onSlideShowIdle();
	}

	public final void setToolbarVisibility(final int _visibility) {
		toolbar.getRoot().setVisibility(_visibility);
	}

	/**
	 * Returns null for a slide that has never been switched to.
	 */
	public final ArrayList getPageShapes(int page) {
		return (ArrayList) pageShapes.get(page);
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final void onStop() {
	}

	public final void setPenStyle(final int _mode) {
		switch (_mode) {
		case 1: {
			currentShape.strokeColor = penColors[0];
			currentShape.strokeWidth = penWidths[0];
			break;
		}

		case 2: {
			currentShape.strokeColor = penColors[1];
			currentShape.strokeWidth = penWidths[1];
			break;
		}

		case 3: {
			currentShape.strokeColor = penColors[2];
			currentShape.strokeWidth = penWidths[2];
			break;
		}
		}

		touchHandler.setMode(_mode);
	}

	protected void initActions() {

	}

	public final void setColor(final int _color) {
		shapePaint.setColor(_color);
	}

	protected void bindActions() {

	}

	public void onDismiss() {

	}

	public final void clearShapes() {
		if (shapes != null) {
			synchronized (shapes) {
				shapes.clear();
			}
		}
	}

	public final NotepadToolbar getToolbar() {
		return toolbar;
	}

	public final boolean hasShapes() {
		// Only keys from 0 to slide count minus one are checked, and any non-empty list there
		// makes the result true.
		final int pageCount = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
		boolean result = false;

		for (int i = 0; i < pageCount; ++i) {
			final ArrayList shapes = (ArrayList) pageShapes.get(i);

			if (shapes != null && shapes.size() > 0) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * The current shapes list stays referenced until the next switchPage.
	 */
	public final void clearPages() {
		if (pageShapes != null) {
			pageShapes.clear();
		}
	}

	public final boolean isToolbarShown() {
		return toolbar == null ? false : toolbar.isVisible();
	}

	/**
	 * A slide seen for the first time gets an empty list stored under its index. updateMode then
	 * sets the controls for the chosen list.
	 */
	public final void switchPage() {
		if (getPageShapes(pageIndex) != null) {
			shapes = getPageShapes(pageIndex);
		} else {
			ArrayList shapes = new ArrayList();

			pageShapes.put(pageIndex, shapes);
			this.shapes = getPageShapes(pageIndex);
		}
		updateMode();
	}

	/** The pad was resized: the shapes of every page are scaled with it. */
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A first layout with no old size is skipped, since the scale would divide by zero.
		// Otherwise every page's shapes are scaled from the old size to the new one, so going from
		// 800x600 to 400x300 halves every coordinate.
		if (oldw > 0 && oldh > 0) {
			for (int i = 0; i < pageShapes.size(); i++) {
				for (Object shape : (List) pageShapes.valueAt(i)) {
					((PenShape) shape).mapBounds(new RectF(0, 0, oldw, oldh), new RectF(0, 0, w, h));
				}
			}
		}
	}

	public final View getToolbarView() {
		return toolbar != null ? toolbar.getRoot() : null;
	}

	/**
	 * On an empty page in eraser mode 0, the pen chosen by pageMode is selected; pageMode 1, for
	 * example, gives style 2 with penColors[1] and penWidths[1]. The method needs touchHandler, so
	 * it must run after onInit.
	 */
	public final void updateMode() {
		boolean controlsEnabled = false;
		final ShowActivity activity = this.activity;

		if (shapes != null && shapes.size() != 0) {
			controlsEnabled = true;
		} else {
			final int mode = touchHandler.getMode();
			controlsEnabled = false;

			// nothing left to erase: fall back to a pen
			if (mode == 0) {
				int style = 1;

				switch (pageMode) {
				case 1: {
					style = 2;
					break;
				}

				case 2: {
					style = 3;
					break;
				}
				}

				setPenStyle(style);
			}
		}

		setControlsEnabled(controlsEnabled);
	}
}
