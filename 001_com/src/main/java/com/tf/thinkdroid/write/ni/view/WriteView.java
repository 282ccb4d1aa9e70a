package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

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
	/** Content draw mode: the last rendered frame is drawn as it is (the drawing is cached). */
	public static final int CONTENT_DRAW_MODE_CACHED = 1;

	protected WriteInterface writeInterface;
	protected WriteDocument document;
	protected Caret caret;
	protected WriteCaretView caretView;

	private Bitmap frame;
	private int contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
	private boolean caretHandlerVisible;
	private boolean usedShapeSelection;
	private ViewerShapeSelectionHandler shapeSelectionHandler;
	private WriteEventController eventController;

	public WriteView(Context context) {
		super(context);
	}

	public WriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

	public void setCaretHandlerVisible(boolean visible) {
		if (caretHandlerVisible != visible) {
			caretHandlerVisible = visible;
			postInvalidate();
		}
	}

	public boolean isCaretHandlerVisible() {
		return caretHandlerVisible;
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

	/**
	 * The handler of the shapes selected in the viewer; made by the activity the first time it is
	 * asked for, when the view uses shape selection. Null otherwise.
	 */
	public ViewerShapeSelectionHandler getShapeSelectionHandler() {
		if (shapeSelectionHandler == null && usedShapeSelection && getContext() instanceof AbstractWriteActivity) {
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

	/** The zoom has changed: the frame is rendered anew. */
	public void onZoomChanged() {
		contentDrawMode = CONTENT_DRAW_MODE_NORMAL;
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame == null || writeInterface == null || document == null) {
			return;
		}
		if (contentDrawMode == CONTENT_DRAW_MODE_NORMAL) {
			int w = frame.getWidth();
			int h = frame.getHeight();
			frame.eraseColor(0xFFE0E0E0);
			writeInterface.drawFrame(document.getDocId(), frame, 0, 0, w, h, getScrollX(), getScrollY(), w, h, getZoom());
		}
		canvas.drawBitmap(frame, getScrollX(), getScrollY(), null);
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
