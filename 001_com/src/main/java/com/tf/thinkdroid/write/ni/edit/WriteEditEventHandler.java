package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.ExternalKeyboardConnectionListener;

/**
 * The editor's event handler: a tap puts the caret where it lands, a drag from the caret extends
 * the selection, and the keys the engine knows (arrows, home/end, page keys, delete, enter, tab)
 * go to it as special keys. Text itself comes through {@link WriteInputConnection}.
 */
public class WriteEditEventHandler implements ExternalKeyboardConnectionListener {

	protected final WriteInterface writeInterface;
	protected final WriteDocument document;
	protected final AbstractWriteActivity activity;
	protected final IWriteView view;

	/** Whether the pointer went down on a caret position, so a move extends the selection. */
	private boolean mSelecting;
	private boolean mFiltering = true;
	private boolean mHardKeyboard;

	public WriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.activity = activity;
		this.view = view;
	}

	/** Taps and drags on the page. Touches while the document loads are not taken. */
	public boolean onTouchEvent(MotionEvent event) {
		if (mFiltering) {
			return false;
		}
		int docType = document.getDocType();
		int docId = document.getDocId();
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSelecting = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mSelecting) {
				// extends the selection from the caret to the pointer
				writeInterface.informPosition(docType, docId, x, y, true, false, false);
				view.postInvalidate();
			}
			return mSelecting;
		case MotionEvent.ACTION_UP:
			if (mSelecting) {
				mSelecting = false;
				writeInterface.informPosition(docType, docId, x, y, false, false, true);
				writeInterface.selectPosition(docType, docId);
				view.setCaretHandlerVisible(writeInterface.hasCaret(docId));
				view.postInvalidate();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			mSelecting = false;
			return false;
		default:
			return false;
		}
	}

	/** Keys the engine moves or edits with itself; the others are left to the input method. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mFiltering || !isSpecialKey(keyCode)) {
			return false;
		}
		boolean handled = writeInterface.processSpecialKey(document.getDocId(), keyCode,
				event.isShiftPressed(), event.isAltPressed(), event.isCtrlPressed());
		if (handled) {
			view.setCaretHandlerVisible(false);
			view.postInvalidate();
		}
		return handled;
	}

	private static boolean isSpecialKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_MOVE_HOME:
		case KeyEvent.KEYCODE_MOVE_END:
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_FORWARD_DEL:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_TAB:
			return true;
		default:
			return false;
		}
	}

	/** Pinch zoom is the view's own; the editor takes no part in it. */
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	public void onFilterStarted() {
		mFiltering = true;
	}

	/** The document is loaded (or failed to): touches and keys are taken from now on. */
	public void onFilterEnded(int result) {
		mFiltering = false;
	}

	public boolean isHardKeyboardAttached() {
		return mHardKeyboard;
	}

	@Override
	public void onKeyboardAttached(AbstractWriteActivity activity) {
		mHardKeyboard = true;
	}

	@Override
	public void onKeyboardDetached(AbstractWriteActivity activity) {
		mHardKeyboard = false;
	}
}
