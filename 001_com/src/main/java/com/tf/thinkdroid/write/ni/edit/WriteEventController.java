package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteExtendedViewEventHandler;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's event controller: the viewer's controller plus the handlers of the editing modes.
 * Mode {@link #MODE_EDIT} sends touches and keys to the edit handler, {@link #MODE_SCRIBBLE} to
 * the scribble pad (free drawing), {@link #MODE_EXTENDED_VIEW} to the extended view handler.
 * While charts load, touches and keys are held back.
 */
public class WriteEventController extends com.tf.thinkdroid.write.ni.view.WriteEventController {

	public static final byte MODE_VIEW = 0;
	public static final byte MODE_EDIT = 1;
	public static final byte MODE_EXTENDED_VIEW = 2;
	public static final byte MODE_SCRIBBLE = 3;

	private WriteEditEventHandler mEditEventHandler;
	private WriteExtendedViewEventHandler mExtendedViewEventHandler;
	private WriteScribblePadEventHandler mScribblePadEventHandler;
	private byte mMode = MODE_VIEW;
	private boolean mChartLoading;

	public WriteEventController(WriteInterface writeInterface, WriteDocument document, AbstractWriteActivity activity,
			WriteView writeView, WriteScrollView scrollView, WritePreviewView previewView) {
		super(writeInterface, document, activity, writeView, scrollView, previewView);
	}

	public void setEditEventHandler(WriteEditEventHandler handler) {
		mEditEventHandler = handler;
	}

	public WriteEditEventHandler getEditEventHandler() {
		return mEditEventHandler;
	}

	public void setExtendedViewEventHandler(WriteExtendedViewEventHandler handler) {
		mExtendedViewEventHandler = handler;
	}

	public WriteExtendedViewEventHandler getExtendedViewEventHandler() {
		return mExtendedViewEventHandler;
	}

	public void setScribblePadEventHandler(WriteScribblePadEventHandler handler) {
		mScribblePadEventHandler = handler;
	}

	public WriteScribblePadEventHandler getScribblePadEventHandler() {
		return mScribblePadEventHandler;
	}

	public void setMode(byte mode) {
		mMode = mode;
	}

	public byte getMode() {
		return mMode;
	}

	public void onChartLoading() {
		mChartLoading = true;
	}

	public void onChartLoaded() {
		mChartLoading = false;
	}

	public boolean isChartLoading() {
		return mChartLoading;
	}

	/** A touch on the page, for the handler of the mode. */
	public boolean onTouchEvent(MotionEvent event) {
		if (mChartLoading) {
			return true;
		}
		if (mMode == MODE_SCRIBBLE && mScribblePadEventHandler != null) {
			return mScribblePadEventHandler.onTouchEvent(event);
		}
		if (mMode == MODE_EDIT && mEditEventHandler != null) {
			return mEditEventHandler.onTouchEvent(event);
		}
		return false;
	}

	/** A key for the handler of the mode. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mChartLoading) {
			return true;
		}
		if (mMode == MODE_EDIT && mEditEventHandler != null) {
			return mEditEventHandler.onKeyDown(keyCode, event);
		}
		return false;
	}
}
