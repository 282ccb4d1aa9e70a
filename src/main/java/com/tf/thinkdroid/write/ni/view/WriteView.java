package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

/**
 * The view that shows the document's pages. The engine renders the visible part of the document
 * into one bitmap of the view's size (WriteInterface.drawFrame); the view draws that bitmap and
 * hands touches and keys to the event controller of its activity.
 */
public class WriteView extends View implements IWriteView {

	/** Content draw mode: the engine renders the frame on each draw. */
	public static final int CONTENT_DRAW_MODE_NORMAL = 0;
	/**
	 * Content draw mode: the next draw shows the last rendered frame as it is (while the screen
	 * changes, e.g. on rotation); the draws after it render again.
	 */
	public static final int CONTENT_DRAW_MODE_CACHED = 1;

	protected WriteInterface writeInterface;
	protected WriteDocument document;
	protected Caret caret;
	protected WriteCaretView caretView;

	private Bitmap frame;
	/** The part of the frame the engine renders on the next draw; empty: the whole frame. */
	private final Rect invalidRect = new Rect();
	private int contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
	private boolean caretHandlerVisible;
	private final Bounds caretBounds = new Bounds();
	private final Paint handlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean usedShapeSelection;
	private ViewerShapeSelectionHandler shapeSelectionHandler;
	private WriteEventController eventController;

	public WriteView(Context context) {
		super(context);
		handlerPaint.setColor(0xFF3C8CE6);
	}

	public WriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handlerPaint.setColor(0xFF3C8CE6);
	}

	public WriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handlerPaint.setColor(0xFF3C8CE6);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public void setDocument(WriteDocument document) {
		this.document = document;
	}

	public WriteDocument getDocument() {
		return document;
	}

	/** Set by the event controller made for this view: touches and keys go to it. */
	void setEventController(WriteEventController eventController) {
		this.eventController = eventController;
	}

	public Caret getCaret() {
		return caret;
	}

	public WriteCaretView getCaretView() {
		return caretView;
	}

	/** Shows or hides the handle drawn under the caret. */
	public void setCaretHandlerVisible(boolean visible) {
		if (caretHandlerVisible != visible) {
			caretHandlerVisible = visible;
			postInvalidate();
		}
	}

	public void setContentDrawMode(int mode) {
		this.contentDrawMode = mode;
		if (mode == CONTENT_DRAW_MODE_NORMAL) {
			postInvalidate();
		}
	}

	public void setUsedShapeSelection(boolean used) {
		this.usedShapeSelection = used;
	}

	/** Whether a tap picks the shape under it (the viewer's shape selection). */
	public boolean isUsedShapeSelection() {
		return usedShapeSelection;
	}

	/**
	 * The handler of the shapes selected in the viewer, made by the activity the first time it is
	 * asked for.
	 */
	public ViewerShapeSelectionHandler getShapeSelectionHandler() {
		if (shapeSelectionHandler == null && getContext() instanceof AbstractWriteActivity) {
			shapeSelectionHandler = ((AbstractWriteActivity) getContext()).createViewerShapeSelectionHandler();
		}
		return shapeSelectionHandler;
	}

	/** Drops the shape selection shown in the viewer. */
	public void setSelectedShapeNeedless() {
		if (shapeSelectionHandler != null) {
			shapeSelectionHandler.clear();
		}
		postInvalidate();
	}

	/**
	 * Only this part of the view (in view pixels) changed in the document: the next draw renders
	 * just that part again.
	 */
	public void setInvalidRect(int left, int top, int right, int bottom) {
		if (invalidRect.isEmpty()) {
			invalidRect.set(left, top, right, bottom);
		} else {
			invalidRect.union(left, top, right, bottom);
		}
	}

	/** The zoom has changed: the frame is rendered anew. */
	public void onZoomChanged() {
		contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
		invalidRect.setEmpty();
		postInvalidate();
	}

	protected float getZoom() {
		if (writeInterface == null || document == null) {
			return 1f;
		}
		return writeInterface.getZoom(document);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
		if (w > 0 && h > 0) {
			frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
		}
	}

	/** Scrolled: the whole frame moves, so all of it is rendered again. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		invalidRect.setEmpty();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame == null || writeInterface == null || document == null) {
			return;
		}
		if (contentDrawMode == CONTENT_DRAW_MODE_NORMAL) {
			int w = frame.getWidth();
			int h = frame.getHeight();
			Rect region = new Rect(0, 0, w, h);
			if (!invalidRect.isEmpty() && !region.intersect(invalidRect)) {
				region.setEmpty();
			}
			invalidRect.setEmpty();
			if (!region.isEmpty()) {
				Canvas frameCanvas = new Canvas(frame);
				frameCanvas.clipRect(region);
				frameCanvas.drawColor(0xFFE0E0E0);
				writeInterface.drawFrame(document.getDocId(), frame, region.left, region.top, region.right, region.bottom,
						getScrollX(), getScrollY(), w, h, getZoom());
			}
		}
		contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
		canvas.drawBitmap(frame, getScrollX(), getScrollY(), null);
		if (caretHandlerVisible && writeInterface.hasCaret(document.getDocId())) {
			drawCaretHandler(canvas);
		}
	}

	/** The round handle under the caret, by which the caret is dragged. */
	private void drawCaretHandler(Canvas canvas) {
		writeInterface.getCaretBounds(document.getDocType(), document.getDocId(), caretBounds);
		if (caretBounds.getBottom() <= caretBounds.getTop()) {
			return;
		}
		float radius = 10 * getResources().getDisplayMetrics().density;
		float x = getScrollX() + caretBounds.getLeft();
		float y = getScrollY() + caretBounds.getBottom() + radius;
		canvas.drawCircle(x, y, radius, handlerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (eventController != null && eventController.onTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (eventController != null && eventController.onKey(this, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (eventController != null && eventController.onKey(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** Lets go of the rendered frame and of the engine; the view is not drawn after this. */
	public void destory() {
		if (caret != null) {
			caret.stop();
		}
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
		eventController = null;
		shapeSelectionHandler = null;
		writeInterface = null;
		document = null;
	}
}
