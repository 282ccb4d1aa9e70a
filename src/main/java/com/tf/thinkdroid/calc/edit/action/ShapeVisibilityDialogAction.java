package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents the dialog of hidden or show shape.
 */
public final class ShapeVisibilityDialogAction extends CalcEditorAction implements DialogInterface.OnClickListener {
	/**
	 * Item labels in display order. onClick matches the picked label's text against the resource
	 * strings, so handlers do not depend on item positions.
	 */
	private ArrayList menuItems;
	/** The sheet's comments by cell (key row << 16 | column), as the build keeps them. */
	private Map<Long, String> entries;
	private Map.Entry<Long, String> entry;
	private CalcSheet sheetDoc;

	public ShapeVisibilityDialogAction(TFActivity activity, int id) {
		super(activity, R.id.calc_edit_show_comments);
	}

	/**
	 * Shows or hides the comments in the selection's bounds. The build shows a sheet's comments
	 * all together (the comment policy), so when there is one there and the comments are not
	 * yet as asked, all are switched by the show/hide-all command.
	 */
	private void setShapesHidden(CellRange2 cellRange, boolean hid) {
		Iterator it = commentsIn(cellRange.getBounds()).iterator();

		if (it.hasNext() && isCommentsHidden() != hid) {
			getEditorActivity().getAction(R.id.calc_action_hide_all_comments).action(null);
		}
	}

	/** The comments of the sheet whose cells lie in range. */
	private List<Map.Entry<Long, String>> commentsIn(CellRange range) {
		List<Map.Entry<Long, String>> found = new ArrayList<Map.Entry<Long, String>>();
		for (Map.Entry<Long, String> c : entries.entrySet()) {
			if (range.contains((int) (c.getKey() >> 16), (int) (c.getKey() & 0xffff))) {
				found.add(c);
			}
		}
		return found;
	}

	/** Whether the comments are hidden: the comment policy "2" shows them. */
	private boolean isCommentsHidden() {
		return !"2".equals(CalcPreferences.getCommentPolicy(getEditorActivity()));
	}

	/**
	 * The fields set here are read again by onClick, so they describe the selection as it was when
	 * the dialog opened.
	 */
	protected void doIt(ActionContext actionEvent) {
		CalcEditorActivity activity = getEditorActivity();

		Resources res = getEditorActivity().getResources();
		sheetDoc = getEditorActivity().getEditorBookView().getBook2();
		CellRange2 cellRange = sheetDoc.getSelection();
		entries = sheetDoc.getComments();
		entry = null;
		menuItems = new ArrayList();

		// If the active cell lies in a merged range, the first entry found in that range is used.
		// Otherwise only an entry exactly at the active cell counts.
		CellRange t_cr = sheetDoc.getMergedCells().find(cellRange.getActiveRow(), cellRange.getActiveColumn());

		if (t_cr != null) {
			Iterator<Map.Entry<Long, String>> it = commentsIn(t_cr).iterator();
			if (it.hasNext()) {
				entry = it.next();
			}
		} else {
			String text = sheetDoc.getComment(cellRange.getActiveRow(), cellRange.getActiveColumn());
			entry = text == null ? null : new AbstractMap.SimpleEntry<Long, String>(
					Long.valueOf(((long) cellRange.getActiveRow() << 16) | cellRange.getActiveColumn()), text);
		}

		// With an entry the items are text edit, add, and then show or hide, chosen by that
		// entry's own hidden flag.
		if (entry != null) {

			menuItems.add(res.getString(R.string.calc_edit_text_edit)); // text edit
			boolean isHidden = isCommentsHidden();

			menuItems.add(res.getString(R.string.calc_edit_add_the_comment)); // add the comment
			if (isHidden) {
				menuItems.add(res.getString(R.string.calc_edit_show_a_comment)); // show a comment
			} else {
				menuItems.add(res.getString(R.string.calc_edit_hide_a_comment)); // hide a comment
			}

		} else {
			menuItems.add(res.getString(R.string.calc_edit_add_the_comment)); // add the comment

			// With no entry, the show or hide item follows the global comment mode instead. Mode 2
			// offers hide.
			if ("2".equals(CalcPreferences.getCommentPolicy(getEditorActivity()))) {

				menuItems.add(res.getString(R.string.calc_edit_hide_a_comment)); // hide a comment
			} else {
				menuItems.add(res.getString(R.string.calc_edit_show_a_comment)); // show a comment
			}
		}
		
		ActionBarManager abm = getEditorActivity().getActionbarManager();
		// The show-all or hide-all item and the action bar title of action R.id.calc_action_hide_all_comments get the same
		// label, so both menus agree.
		if (CalcPreferences.getCommentPolicy(getEditorActivity()).equals("2")) {
			menuItems.add(res.getString(R.string.calc_edit_hide_all_comments_label_0637)); // hide a showingAll
													 // comment
			abm.setItemTitle(R.id.calc_action_hide_all_comments,
					getEditorActivity().getResources().getString(R.string.calc_edit_hide_all_comments_label_0637));
		} else {
			menuItems.add(res.getString(R.string.calc_edit_hide_all_comments_label)); // show a showingAll
													 // comment
			abm.setItemTitle(R.id.calc_action_hide_all_comments,
					getEditorActivity().getResources().getString(R.string.calc_edit_hide_all_comments_label));
		}

		String[] items = (String[]) menuItems
				.toArray(new String[menuItems.size()]);

		// create the dialog with the items
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.calc_edit_show_comments_label); // comment 상태보기
		builder.setItems(items, this);
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void onClick(DialogInterface inter, int num) {
		String selected = (String) menuItems.get(num);

		Resources res = getEditorActivity().getResources();
		CellRange2 srcCr = sheetDoc.getSelection();

		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookView = activity.getEditorBookView();

		// Every choice runs inside one view undo group and one drawing compound edit, both closed
		// below, so it undoes as a single step.
		bookView.beginUndoGroup();
		DrawingUndoManager undomanager = activity.getDrawingUndoManager();
		undomanager.startCompound();

		if (res.getString(R.string.calc_edit_text_edit).equals(selected)) { // text edit
			// The comment's text is edited in the popup's comment page (mode 2) at its cell.
			ActionContext b = new ActionContext();
			b.put("row", (int) (entry.getKey() >> 16));
			b.put("col", (int) (entry.getKey() & 0xffff));
			getEditorActivity().getSPopupView().show(2, b);
		} else if (res.getString(R.string.calc_edit_add_the_comment).equals(selected)) { // add the
																 // comment

			int size = srcCr.getRangeCount();
			EditorBookView book = getEditorActivity().getEditorBookView();
			// The comments of the selected ranges are taken away, each by an undoable edit.
			for (int i = 0; i < size; i++) {
				for (Map.Entry<Long, String> c : commentsIn(srcCr.getRangeAt(i))) {
					sheetDoc.setComment((int) (c.getKey() >> 16), (int) (c.getKey() & 0xffff), null);
					book.addEdit(new CommentAddRemoveEdit(sheetDoc, c, false));
				}
			}

			// The popup opens in mode 2 with the active cell's row and column.
			ActionContext b = new ActionContext();
			b.put("row", srcCr.getActiveRow());
			b.put("col", srcCr.getActiveColumn());

			getEditorActivity().getSPopupView().show(2, b);

		} else if (res.getString(R.string.calc_edit_show_a_comment).equals(selected)) { // show a
																 // comment
			if (srcCr.isSingleCell()) {
				if (isCommentsHidden()) {
					getEditorActivity().getAction(R.id.calc_action_hide_all_comments).action(null);
				}
				firePropertyChange(this, "shapeSelectionUpdate", null, null);
			} else {
				setShapesHidden(srcCr, false);
			}
		} else if (res.getString(R.string.calc_edit_hide_a_comment).equals(selected)) { // hide a
																 // comment

			if (srcCr.isSingleCell()) {
				if (!isCommentsHidden()) {
					getEditorActivity().getAction(R.id.calc_action_hide_all_comments).action(null);
				}
			} else {
				setShapesHidden(srcCr, true);
			}
			firePropertyChange(this, "selction", null, null);
		} else if (res.getString(R.string.calc_edit_hide_all_comments_label).equals(selected)) { // show a
																	// showingAll
																	 // comment
			getEditorActivity().getAction(R.id.calc_action_hide_all_comments).action(null);

		} else if (res.getString(R.string.calc_edit_hide_all_comments_label_0637).equals(selected)) { // hide a
			// showingAll
			getEditorActivity().getAction(R.id.calc_action_hide_all_comments).action(null);
		}

		undomanager.endCompound();
		undomanager.commit();
		bookView.commitUndoGroup();
		getEditorActivity().getController().get(8).update();
		getEditorActivity().getController().get(9).update();
		getEditorActivity().getActionbarManager().refresh();
	}

}
