package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.TextRange;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextPosition;
import com.tf.thinkdroid.show.undo.ShowTextUndoableEdit;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.util.ArrayList;

/**
 * The text commands of the format popup: bold on, or off when all the text is bold
 * (show_menu_bold); each run's font size one step of the popup's sizes larger or smaller
 * (action_size_grow, action_size_shrink); the size picked in the popup's list (action_size, with
 * the list's position; the size row itself only opens the list). They format the selected text
 * of the text being edited, else the whole text of the selected shapes, as one undoable edit.
 */
public final class TextFormatAction extends ShowAction {

	public TextFormatAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean handleExtra(ActionContext context) {
		Object selected = getExtraSelected(context);
		int id = getActionID();
		if (id == R.id.action_size && !(selected instanceof Integer)) {
			return false;
		}
		// the texts and their ranges
		ArrayList<DefaultStyledDocument> docs = new ArrayList<DefaultStyledDocument>();
		ArrayList<int[]> ranges = new ArrayList<int[]>();
		SelectableRootView root = getActivity().getViewMode().getRootView();
		TextPosition position = root == null || !getActivity().getViewMode().isEditing() ? null : root.getSelectionModel().getPosition();
		if (position != null && position.hasSelection()) {
			docs.add(root.getDocument());
			ranges.add(new int[] { position.getStart(), position.getEnd() });
		} else {
			for (IShape shape : DrawingUtils.expandGroups(getActivity().getSelectedShapes(), false)) {
				DefaultStyledDocument doc = ShapeTextHelper.getTextDocument(shape);
				if (doc != null && doc.getLength() > 0) {
					docs.add(doc);
					ranges.add(new int[] { 0, doc.getLength() });
				}
			}
		}
		if (docs.isEmpty()) {
			return false;
		}
		boolean bold = false;
		for (int i = 0; i < docs.size(); i++) {
			bold |= !new TextRange(docs.get(i), ranges.get(i)[0], ranges.get(i)[1]).isBold();
		}
		String[] sizes = getActivity().getResources().getStringArray(R.array.show_font_sizes);

		ShowUndoController undo = ((ShowEditorActivity) getActivity()).getUndoController();
		undo.flushPendingEdit();
		for (int i = 0; i < docs.size(); i++) {
			DefaultStyledDocument doc = docs.get(i);
			int start = ranges.get(i)[0], end = ranges.get(i)[1];
			DocumentEvent change = new DocumentEvent(doc, start, end - start, 2);
			change.attrList = doc.getCharacterAttributeRuns(start, end - start);
			for (int pos = start; pos < end;) {
				Element run = doc.getCharacterElement(pos);
				int runEnd = Math.min(end, Math.max(run.getEndOffset(), pos + 1));
				SimpleAttributeSet attributes = new SimpleAttributeSet();
				if (id == R.id.show_menu_bold) {
					AttributeSetUtils.setBold(attributes, bold);
				} else {
					AttributeSetUtils.setFontSize(attributes, size(sizes, TextAttributes.getFontSize(run.getAttributes()), id, selected));
				}
				doc.setCharacterAttributes(pos, runEnd - pos, attributes, false);
				pos = runEnd;
			}
			ShowTextUndoableEdit edit = new ShowTextUndoableEdit(getActivity());
			edit.attachEdit(change);
			undo.mergeTextEdit(edit);
		}
		undo.flushPendingEdit();
		return true;
	}

	/** The new size of a run of the size: the one picked, or the next of the sizes larger or smaller (the size past their ends). */
	private static float size(String[] sizes, float size, int id, Object selected) {
		if (id == R.id.action_size) {
			return Float.parseFloat(sizes[((Integer) selected).intValue()]);
		}
		float next = size;
		for (String entry : sizes) {
			float value = Float.parseFloat(entry);
			if (id == R.id.action_size_grow ? value > size && (next == size || value < next) : value < size) {
				next = value;
			}
		}
		return next;
	}

	/** The popup's items take the new format. */
	@Override
	protected void refreshSlide() {
		super.refreshSlide();
		getActivity().getViewMode().onCreateView();
	}
}
