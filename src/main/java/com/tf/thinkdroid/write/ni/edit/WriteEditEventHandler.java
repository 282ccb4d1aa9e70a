package com.tf.thinkdroid.write.ni.edit;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.IWriteView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.ExternalKeyboardConnectionListener;

/**
 * The editor's event handler: a tap puts the caret where it lands, a long press or a double tap
 * selects the word there, a drag scrolls the page, and the keys the engine knows (arrows,
 * home/end, page keys, delete, enter, tab) go to it as special keys. Text itself comes through
 * {@link WriteInputConnection}. While the document loads, touches and keys are not taken; while
 * the scroll bar is dragged the caret handles are hidden.
 */
public class WriteEditEventHandler extends WriteEventHandler implements View.OnTouchListener, View.OnKeyListener,
		WriteScrollView.FastScrollListener, ExternalKeyboardConnectionListener {

	protected final WriteInterface writeInterface;
	protected final WriteDocument document;
	protected final AbstractWriteActivity activity;
	protected final IWriteView view;

	private final GestureDetector mGestureDetector;
	private boolean mFiltering;
	private boolean mHardKeyboard;

	public WriteEditEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		this.writeInterface = writeInterface;
		this.document = document;
		this.activity = activity;
		this.view = view;
		mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				placeCaret(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selectWord(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				selectWord(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy(distanceX, distanceY);
				return true;
			}
		});
	}

	/** Taps and drags on the page. Touches while the document loads are not taken. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mFiltering) {
			return false;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/** A tap: the caret goes to the tapped place. */
	void placeCaret(float x, float y) {
		int docType = document.getDocType();
		int docId = document.getDocId();
		writeInterface.informPosition(docType, docId, x, y, false, false, true);
		writeInterface.selectPosition(docType, docId);
		view.setCaretHandlerVisible(writeInterface.hasCaret(docId));
		view.postInvalidate();
	}

	/** A long press or a double tap: the word there is selected. */
	void selectWord(float x, float y) {
		int docType = document.getDocType();
		int docId = document.getDocId();
		writeInterface.informPosition(docType, docId, x, y, false, false, true);
		writeInterface.selectPosition(docType, docId);
		writeInterface.selectWord(docType, docId);
		view.setCaretHandlerVisible(false);
		view.postInvalidate();
	}

	/** A drag scrolls the page, never above or left of the document's start. */
	void scrollBy(float dx, float dy) {
		View writeView = activity.getWriteView();
		if (writeView == null) {
			return;
		}
		int x = Math.max(0, writeView.getScrollX() + Math.round(dx));
		int y = Math.max(0, writeView.getScrollY() + Math.round(dy));
		writeView.scrollTo(x, y);
		writeView.invalidate();
	}

	/** Keys the engine moves or edits with itself; the others are left to the input method. */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (mFiltering || event.getAction() != KeyEvent.ACTION_DOWN || !isSpecialKey(keyCode)) {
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

	@Override
	public void onFilterStarted(int filterType, int totalPages) {
		mFiltering = true;
	}

	/** The document is loaded (or failed to): touches and keys are taken from now on. */
	@Override
	public void onFilterEnded(int filterType) {
		mFiltering = false;
	}

	@Override
	public void onFastScrollStarted(int page) {
		view.setCaretHandlerVisible(false);
	}

	@Override
	public void onFastScrolling(int page) {
	}

	@Override
	public void onFastScrollEnded(int page) {
		// The page picked is shown from its top, where changePage put the engine's position.
		Position position = new Position();
		writeInterface.getPosition(document, position);
		View writeView = activity.getWriteView();
		writeView.scrollTo(writeView.getScrollX(), Math.round(position.y));
		view.setCaretHandlerVisible(writeInterface.hasCaret(document.getDocId()));
		view.postInvalidate();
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
