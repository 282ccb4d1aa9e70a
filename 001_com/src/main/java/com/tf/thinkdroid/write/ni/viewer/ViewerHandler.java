package com.tf.thinkdroid.write.ni.viewer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

/**
 * The viewer's event handler: a drag scrolls the document, a pinch zooms it, a tap picks the
 * shape under the finger (or drops the selection) and the scroll bar goes to a page.
 */
public class ViewerHandler extends WriteEventHandler implements View.OnTouchListener,
		WriteScrollView.FastScrollListener {

	/** zoom limits of a pinch */
	private static final float MIN_ZOOM = 0.25F;
	private static final float MAX_ZOOM = 4.0F;

	private final WriteInterface writeInterface;
	private final WriteDocument document;
	private final AbstractWriteActivity activity;
	private final WriteView writeView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public ViewerHandler(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteView writeView) {
		super(writeInterface, document, activity, writeView);
		this.writeInterface = writeInterface;
		this.document = document;
		this.activity = activity;
		this.writeView = writeView;
		this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy(distanceX, distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return onTap(e.getX(), e.getY());
			}
		});
		this.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return zoomBy(detector.getScaleFactor());
			}
		});
	}

	/** Scrolls the document view, never above or left of the document's start. */
	void scrollBy(float dx, float dy) {
		if (writeView == null) {
			return;
		}
		int x = Math.max(0, writeView.getScrollX() + Math.round(dx));
		int y = Math.max(0, writeView.getScrollY() + Math.round(dy));
		writeView.scrollTo(x, y);
		writeView.invalidate();
	}

	/** Zooms by the factor, within the zoom limits; the fitted zoom is left. */
	boolean zoomBy(float factor) {
		if (!activity.isReadyNativeView()) {
			return false;
		}
		float zoom = writeInterface.getZoom(document);
		float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
		if (newZoom == zoom) {
			return true;
		}
		writeInterface.changeZoom(document, newZoom);
		activity.setFittedZoomStatus(false);
		if (writeView != null) {
			writeView.onZoomChanged();
		}
		return true;
	}

	/** A tap picks the shape under it; a tap beside any shape drops the selection. */
	boolean onTap(float x, float y) {
		ViewerShapeSelectionHandler shapes = writeView == null ? null : writeView.getShapeSelectionHandler();
		if (shapes != null && shapes.isEnabled()) {
			if (!shapes.selectAt(x, y)) {
				shapes.clear();
			}
			writeView.postInvalidate();
			return true;
		}
		return false;
	}

	/**
	 * The views were made anew (a configuration change) and the shape selection was dropped with
	 * them: the selection mode of the action bar ends and the document is drawn again.
	 */
	public void updateShapeSelection() {
		ViewerShapeSelectionHandler shapes = writeView == null ? null : writeView.getShapeSelectionHandler();
		if ((shapes == null || !shapes.hasSelection())
				&& activity.getActionMode() == AbstractWriteActivity.ACTION_MODE_VIEWER_SELECTION) {
			activity.setActionMode(AbstractWriteActivity.ACTION_MODE_VIEWER_DEFAULT);
		}
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = scaleDetector.onTouchEvent(event);
		if (scaleDetector.isInProgress()) {
			return true;
		}
		return gestureDetector.onTouchEvent(event) || handled;
	}

	// The scroll bar went to a page: the document is drawn there once the drag ends.

	@Override
	public void onFastScrollStarted(int page) {
	}

	@Override
	public void onFastScrolling(int page) {
	}

	@Override
	public void onFastScrollEnded(int page) {
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}
}
