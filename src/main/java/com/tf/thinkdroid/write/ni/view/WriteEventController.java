package com.tf.thinkdroid.write.ni.view;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.WriteScribblePadEventHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The activity's event handler: it holds one event handler per mode (viewing, editing, the
 * extended view, the scribble pad) and hands the document's events, touches and keys to the one
 * of the current mode. It shows the document view once its pages are laid out, and the page
 * preview while the scroll bar is dragged.
 */
public class WriteEventController extends WriteEventHandler implements WriteScrollView.FastScrollListener {

	public static final byte MODE_VIEW = 0;
	public static final byte MODE_EDIT = 1;
	public static final byte MODE_EXTENDED_VIEW = 2;
	public static final byte MODE_SCRIBBLE_PAD = 3;

	private final WriteView writeView;
	private final WriteScrollView writeScrollView;
	private final WritePreviewView writePreviewView;

	private final WriteViewEventHandler viewEventHandler;
	private WriteEventHandler editEventHandler;
	private WriteExtendedViewEventHandler extendedViewEventHandler;
	private WriteScribblePadEventHandler scribblePadEventHandler;
	private byte mode = MODE_VIEW;
	private boolean chartLoading;
	/** The engine reports from its own thread; the views are changed on the main thread. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WriteEventController(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteView writeView, WriteScrollView writeScrollView, WritePreviewView writePreviewView) {
		this.writeView = writeView;
		this.writeScrollView = writeScrollView;
		this.writePreviewView = writePreviewView;
		this.viewEventHandler = new WriteViewEventHandler(writeInterface, document, activity, writeView);
		if (writeView != null) {
			writeView.setEventController(this);
		}
		if (writeScrollView != null) {
			writeScrollView.addFastScrollListener(this);
		}
	}

	public byte getMode() {
		return mode;
	}

	/** Switches the mode; a mode whose handler is not set falls back to viewing. */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setEditEventHandler(WriteEventHandler editEventHandler) {
		this.editEventHandler = editEventHandler;
	}

	public void setExtendedViewEventHandler(WriteExtendedViewEventHandler extendedViewEventHandler) {
		this.extendedViewEventHandler = extendedViewEventHandler;
	}

	public void setScribblePadEventHandler(WriteScribblePadEventHandler scribblePadEventHandler) {
		this.scribblePadEventHandler = scribblePadEventHandler;
	}

	public WriteScribblePadEventHandler getScribblePadEventHandler() {
		return scribblePadEventHandler;
	}

	/** The handler of the current mode. */
	public WriteEventHandler getActiveEventHandler() {
		switch (mode) {
		case MODE_EDIT:
			if (editEventHandler != null) {
				return editEventHandler;
			}
			break;
		case MODE_EXTENDED_VIEW:
			if (extendedViewEventHandler != null) {
				return extendedViewEventHandler;
			}
			break;
		case MODE_SCRIBBLE_PAD:
			if (scribblePadEventHandler != null) {
				return scribblePadEventHandler;
			}
			break;
		default:
			break;
		}
		return viewEventHandler;
	}

	/** A chart of the document is being loaded: touches wait until it is. */
	public void onChartLoading() {
		chartLoading = true;
	}

	public void onChartLoaded() {
		chartLoading = false;
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}

	/** A touch on the document view, handed to the current handler when it takes touches. */
	boolean onTouch(View view, MotionEvent event) {
		if (chartLoading) {
			return true;
		}
		WriteEventHandler handler = getActiveEventHandler();
		return handler instanceof View.OnTouchListener && ((View.OnTouchListener) handler).onTouch(view, event);
	}

	/** A key on the document view, handed to the current handler when it takes keys. */
	boolean onKey(View view, int keyCode, KeyEvent event) {
		WriteEventHandler handler = getActiveEventHandler();
		return handler instanceof View.OnKeyListener && ((View.OnKeyListener) handler).onKey(view, keyCode, event);
	}

	// The scroll bar is dragged: the page preview follows it.

	@Override
	public void onFastScrollStarted(int page) {
		if (writePreviewView != null) {
			writePreviewView.showPage(page);
		}
	}

	@Override
	public void onFastScrolling(int page) {
		if (writePreviewView != null) {
			writePreviewView.showPage(page);
		}
	}

	@Override
	public void onFastScrollEnded(int page) {
		if (writePreviewView != null) {
			writePreviewView.hidePreview();
		}
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}

	// The document's events go to the handler of the current mode.

	@Override
	public void onPositionSelected() {
		getActiveEventHandler().onPositionSelected();
	}

	@Override
	public void onReplaceStarted() {
		getActiveEventHandler().onReplaceStarted();
	}

	@Override
	public void onReplaceFinished(int status, int count) {
		getActiveEventHandler().onReplaceFinished(status, count);
	}

	@Override
	public void onShapeChanged(int type, int subType) {
		getActiveEventHandler().onShapeChanged(type, subType);
	}

	@Override
	public void onShapeGrouped(int type, int subType) {
		getActiveEventHandler().onShapeGrouped(type, subType);
	}

	@Override
	public void onShapeInserted(int type, int subType) {
		getActiveEventHandler().onShapeInserted(type, subType);
	}

	@Override
	public void onShapeSelected(int type, int subType) {
		getActiveEventHandler().onShapeSelected(type, subType);
	}

	@Override
	public void onShapeUngrouped(int type, int subType) {
		getActiveEventHandler().onShapeUngrouped(type, subType);
	}

	@Override
	public void onUndoRedo(boolean isRedo, int style) {
		getActiveEventHandler().onUndoRedo(isRedo, style);
	}

	@Override
	public void onChartCloned(int prevShapeId, int newShapeId) {
		getActiveEventHandler().onChartCloned(prevShapeId, newShapeId);
	}

	@Override
	public void onChartInserted(int shapeId, int chartType) {
		getActiveEventHandler().onChartInserted(shapeId, chartType);
	}

	@Override
	public void onFindStarted(int type) {
		getActiveEventHandler().onFindStarted(type);
	}

	@Override
	public void onFindFinished(int status, int errorCode) {
		getActiveEventHandler().onFindFinished(status, errorCode);
	}

	@Override
	public void onPasted() {
		getActiveEventHandler().onPasted();
	}

	@Override
	public void onDrawingCached() {
		getActiveEventHandler().onDrawingCached();
	}

	@Override
	public void onLayoutStarted(int pageIndex) {
		getActiveEventHandler().onLayoutStarted(pageIndex);
	}

	@Override
	public void onLayouting(int pageCount, boolean layoutEnd) {
		getActiveEventHandler().onLayouting(pageCount, layoutEnd);
		if (writeScrollView != null) {
			writeScrollView.postInvalidate();
		}
	}

	/** The document view starts hidden; it shows once pages are laid out. */
	@Override
	public void onLayoutEnded(int pageIndex, int pageCount) {
		getActiveEventHandler().onLayoutEnded(pageIndex, pageCount);
		if (writeView != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					writeView.setVisibility(View.VISIBLE);
				}
			});
			writeView.postInvalidate();
		}
		if (writeScrollView != null) {
			writeScrollView.postInvalidate();
		}
	}

	@Override
	public void onDocumentModified() {
		getActiveEventHandler().onDocumentModified();
	}

	@Override
	public void onFilterStarted(int filterType, int arg) {
		getActiveEventHandler().onFilterStarted(filterType, arg);
	}

	@Override
	public void onFiltering(int filterType, int arg) {
		getActiveEventHandler().onFiltering(filterType, arg);
	}

	@Override
	public void onFilterEnded(int filterType) {
		getActiveEventHandler().onFilterEnded(filterType);
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onHyperlinkRemoved() {
		getActiveEventHandler().onHyperlinkRemoved();
	}

	@Override
	public void onPageChanged(int page) {
		getActiveEventHandler().onPageChanged(page);
		if (writeScrollView != null) {
			writeScrollView.postInvalidate();
		}
	}

	@Override
	public void onPaused() {
		getActiveEventHandler().onPaused();
	}

	@Override
	public void onResumed() {
		getActiveEventHandler().onResumed();
	}

	/** Every handler is told, not only the current one. */
	@Override
	public void onDestroy() {
		viewEventHandler.onDestroy();
		if (editEventHandler != null) {
			editEventHandler.onDestroy();
		}
		if (extendedViewEventHandler != null) {
			extendedViewEventHandler.onDestroy();
		}
		if (scribblePadEventHandler != null) {
			scribblePadEventHandler.onDestroy();
		}
	}
}
