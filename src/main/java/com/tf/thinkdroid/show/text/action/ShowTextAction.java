package com.tf.thinkdroid.show.text.action;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;

import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextPosition;

/**
 * Base of the actions on the text of a shape (copy, paste, hyperlinks): they work on the text
 * view of the shape being edited, when there is one.
 */
public abstract class ShowTextAction extends ShowAction {

	public ShowTextAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * The editor the action works in.
	 */
	protected final ShowEditorActivity getEditorActivity() {
		return (ShowEditorActivity) getActivity();
	}

	/**
	 * The text view of the shape being edited; null when no text is being edited.
	 */
	protected final EditableRootView getView() {
		SelectableRootView rootView = getActivity().getViewMode().getRootView();
		return rootView instanceof EditableRootView ? (EditableRootView) rootView : null;
	}

	/**
	 * The selected text of the view, or null when nothing is selected.
	 */
	protected final SpannableStringBuilder getSelectedText(RootView rootView) {
		TextPosition position = ((SelectableRootView) rootView).getSelectionModel().getPosition();
		int start = Math.min(position.getStart(), position.getEnd());
		int end = Math.max(position.getStart(), position.getEnd());
		if (start == end) {
			return null;
		}
		return new SpannableStringBuilder(TextDocumentUtils.getText((TextDocument) rootView.getDocument(),
				start, end - start));
	}

	/**
	 * Puts the text in place of the selection (at the caret when nothing is selected) of the text
	 * being edited; nothing when no text is being edited.
	 */
	protected final void insertText(CharSequence text) {
		EditableRootView view = getView();
		if (view == null || text == null) {
			return;
		}
		Editable buffer = view.getEditableText();
		int start = Selection.getSelectionStart(buffer);
		int end = Selection.getSelectionEnd(buffer);
		if (start < 0 || end < 0) {
			start = end = buffer.length();
		}
		buffer.replace(Math.min(start, end), Math.max(start, end), text);
	}

	/**
	 * Removes the text from start to end of the text being edited (the selection a paste
	 * replaces); nothing when no text is being edited.
	 */
	protected final void replaceSelection(int start, int end) {
		EditableRootView view = getView();
		if (view == null) {
			return;
		}
		Editable buffer = view.getEditableText();
		int from = Math.max(0, Math.min(start, end));
		int to = Math.min(buffer.length(), Math.max(start, end));
		if (from < to) {
			buffer.delete(from, to);
		}
	}

	/**
	 * Tells the screen the current slide's content was replaced (a paste over it); the slide is
	 * refreshed.
	 */
	protected void deleteCurrentSlide() {
		refreshSlide();
	}
}
