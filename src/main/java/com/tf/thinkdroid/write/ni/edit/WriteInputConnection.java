package com.tf.thinkdroid.write.ni.edit;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.tf.ni.Range;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The input method's link to the editor view. Committed and composing text goes into the document
 * at the engine's selection (replacing it); the composing text stays the engine's text between the
 * composing start and the caret until it is finished.
 */
public class WriteInputConnection extends BaseInputConnection {

	private final WriteEditorView mView;
	private final Range mRange = new Range();
	/** Document offset where the composing text starts, -1 when not composing. */
	private int mComposingStart = -1;
	private int mComposingLength;

	public WriteInputConnection(WriteEditorView view) {
		super(view, true);
		mView = view;
	}

	private AbstractWriteActivity getActivity() {
		return (AbstractWriteActivity) mView.getContext();
	}

	private WriteInterface getWriteInterface() {
		return getActivity().getWriteInterface();
	}

	public boolean isComposing() {
		return mComposingStart >= 0;
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		replaceSelection(text == null ? "" : text.toString());
		mComposingStart = -1;
		mComposingLength = 0;
		super.commitText(text, newCursorPosition);
		return true;
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		String s = text == null ? "" : text.toString();
		int start = replaceSelection(s);
		mComposingStart = start;
		mComposingLength = s.length();
		super.setComposingText(text, newCursorPosition);
		return true;
	}

	@Override
	public boolean finishComposingText() {
		mComposingStart = -1;
		mComposingLength = 0;
		return super.finishComposingText();
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		WriteInterface ni = getWriteInterface();
		int docId = getActivity().getDocId();
		ni.getRange(docId, mRange);
		if (mRange.mValid) {
			int start = Math.max(0, mRange.mStart - beforeLength);
			int end = mRange.mEnd + afterLength;
			if (end > mRange.mEnd) {
				ni.replaceText(docId, mRange.mEnd, end, "", 0, 0, false, true);
			}
			if (mRange.mStart > start) {
				ni.replaceText(docId, start, mRange.mStart, "", 0, 0, false, true);
			}
			if (end > mRange.mEnd || mRange.mStart > start) {
				mView.postInvalidate();
			}
		}
		return super.deleteSurroundingText(beforeLength, afterLength);
	}

	@Override
	public boolean setSelection(int start, int end) {
		Editable editable = getEditable();
		if (editable != null) {
			int length = editable.length();
			Selection.setSelection(editable, Math.min(start, length), Math.min(end, length));
		}
		return true;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		return mView.dispatchKeyEvent(event);
	}

	/**
	 * Puts the text in place of the engine's selection, or of the composing text while composing;
	 * gives the document offset where the text starts.
	 */
	private int replaceSelection(String text) {
		WriteInterface ni = getWriteInterface();
		int docId = getActivity().getDocId();
		int start;
		int end;
		if (mComposingStart >= 0) {
			start = mComposingStart;
			end = mComposingStart + mComposingLength;
		} else {
			ni.getRange(docId, mRange);
			start = mRange.mValid ? mRange.mStart : 0;
			end = mRange.mValid ? mRange.mEnd : 0;
		}
		if (text.length() > 0 || end > start) {
			ni.replaceText(docId, start, end, text, 1, 0, false, true);
			mView.postInvalidate();
		}
		return start;
	}
}
