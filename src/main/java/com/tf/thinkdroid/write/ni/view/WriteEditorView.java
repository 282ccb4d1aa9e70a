package com.tf.thinkdroid.write.ni.view;

import java.util.HashMap;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.OverScroller;

import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

/**
 * The editor's document view: the document view with a caret, the input connection the soft
 * keyboard types through, the trackers of the selected shapes and of a picture crop, and the free
 * drawing mode in which touches draw instead of selecting.
 */
public class WriteEditorView extends WriteView {

	private WriteInputConnection inputConnection;
	private final WriteMultiShapeBoundsHandler multiShapeBoundsHandler = new WriteMultiShapeBoundsHandler(this);
	private final WriteCropTracker cropTracker = new WriteCropTracker(this);
	private final HashMap<String, Object> options = new HashMap<String, Object>();
	private final OverScroller scroller;
	private boolean freedrawMode;
	private boolean visibleTrackers;

	public WriteEditorView(Context context) {
		super(context);
		scroller = new OverScroller(context);
	}

	public WriteEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
	}

	public WriteEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	/** Makes the caret that blinks in this view. */
	public void createCaret() {
		if (caret == null) {
			caret = new Caret(this);
		}
	}

	public void setCaretView(WriteCaretView caretView) {
		this.caretView = caretView;
	}

	public void setInputConnection(WriteInputConnection inputConnection) {
		this.inputConnection = inputConnection;
	}

	public WriteInputConnection getInputConnection() {
		return inputConnection;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return inputConnection;
	}

	public WriteMultiShapeBoundsHandler getMultiShapeBoundsHandler() {
		return multiShapeBoundsHandler;
	}

	public WriteCropTracker getCropTracker() {
		return cropTracker;
	}

	public void setVisibleTrackers(boolean visible) {
		this.visibleTrackers = visible;
		postInvalidate();
	}

	/** In free drawing mode a touch draws a shape instead of moving the caret or a selection. */
	public void setFreedrawMode(boolean freedrawMode) {
		this.freedrawMode = freedrawMode;
	}

	/** A named option the handlers read (e.g. "KEY_MULTI_SELECTION_BY_MENU"). */
	public void setOption(String key, Boolean value) {
		options.put(key, value);
	}

	/** Starts a fling of the document by the velocities (pixels per second). */
	public void fling(int velocityX, int velocityY) {
		scroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Stops a fling where it is. */
	public void stopScroll() {
		scroller.forceFinished(true);
	}
}
