package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CalcCellList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CellListUndoEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the dialog of hidden or show shape.
 */
public final class ShapeVisibilityDialogAction extends CalcEditorAction implements DialogInterface.OnClickListener {
	/**
	 * Item labels in display order. onClick matches the picked label's text against the resource
	 * strings, so handlers do not depend on item positions.
	 */
	private ArrayList menuItems;
	private CalcCellList entries;
	private CalcCell entry;
	private CalcSheet sheetDoc;

	public ShapeVisibilityDialogAction(TFActivity activity, int id) {
		super(activity, 2131297014);
	}

	/**
	 * Sets the hidden flag on every entry that getCells returns for the selection's bounds. A
	 * multi-range selection therefore also affects entries lying between its ranges.
	 */
	private void setShapesHidden(CellRange2 cellRange, boolean hid) {
		Iterator it = entries.getCells(cellRange.getBounds());

		while (it.hasNext()) {
			CalcCell aCell = (CalcCell) it.next();

			aCell.shape.setHidden(hid);
		}
	}

	/**
	 * The fields set here are read again by onClick, so they describe the selection as it was when
	 * the dialog opened.
	 */
	protected void doIt(ActionContext actionEvent) {
		CalcEditorActivity activity = getEditorActivity();

		Resources res = getEditorActivity().getResources();
		sheetDoc = getEditorActivity().getEditorBookView().getCVSheet();
		CellRange2 cellRange = sheetDoc.getSelection();
		entries = sheetDoc.getCells();
		entry = null;
		menuItems = new ArrayList();

		// If the active cell lies in a selection-table range, the first entry found in that range
		// is used. Otherwise only an entry exactly at the active cell counts.
		CellRange t_cr = sheetDoc.getSelectionTable().getRangeAt(cellRange.getActiveRow(), cellRange.getActiveColumn());

		if (t_cr != null) {
			Iterator it = entries.getCells(t_cr);
			if (it.hasNext()) {
				entry = (CalcCell) it.next();
			}
		} else {
			entry = entries.getCell(cellRange.getActiveRow(), cellRange.getActiveColumn());
		}

		// With an entry the items are text edit, add, and then show or hide, chosen by that
		// entry's own hidden flag.
		if (entry != null) {

			menuItems.add(res.getString(2131166966)); // text edit
			boolean isHidden = entry.shape.isHidden();

			menuItems.add(res.getString(2131166967)); // add the comment
			if (isHidden) {
				menuItems.add(res.getString(2131166968)); // show a comment
			} else {
				menuItems.add(res.getString(2131166969)); // hide a comment
			}

		} else {
			menuItems.add(res.getString(2131166967)); // add the comment

			// With no entry, the show or hide item follows the global comment mode instead. Mode 2
			// offers hide.
			if (com.tf.calc.doc.DocOptions.getCommentMode() == 2) {

				menuItems.add(res.getString(2131166969)); // hide a comment
			} else {
				menuItems.add(res.getString(2131166968)); // show a comment
			}
		}
		
		ActionBarManager abm = getEditorActivity().getActionbarManager();
		// The show-all or hide-all item and the action bar title of action 2131296845 get the same
		// label, so both menus agree.
		if (CalcPreferences.getCommentPolicy(getEditorActivity()).equals("2")) {
			menuItems.add(res.getString(2131166775)); // hide a showingAll
													 // comment
			abm.setItemTitle(2131296845,
					getEditorActivity().getResources().getString(2131166775));
		} else {
			menuItems.add(res.getString(2131166774)); // show a showingAll
													 // comment
			abm.setItemTitle(2131296845,
					getEditorActivity().getResources().getString(2131166774));
		}

		String[] items = (String[]) menuItems
				.toArray(new String[menuItems.size()]);

		// create the dialog with the items
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(2131166965); // comment 상태보기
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

		if (res.getString(2131166966).equals(selected)) { // text edit
			entry.shape.setSelected(true);
			firePropertyChange(this, "shapeSelectionUpdate", null, null);
			firePropertyChange(sheetDoc, "shapeTextEditStarted", null, entry.shape);
		} else if (res.getString(2131166967).equals(selected)) { // add the
																 // comment

			int size = srcCr.getRangeCount();
			EditorBookView book = getEditorActivity().getEditorBookView();
			// Clearing the selected ranges happens between beginEdit and endEdit on the same
			// CellListUndoEdit so that it can be undone.
			CellListUndoEdit undo = new CellListUndoEdit(entries, book.getUndoManager());
			entries.beginEdit(undo);
			for (int i = 0; i < size; i++) {
				entries.setCells(srcCr.getRangeAt(i), null);
			}
			entries.endEdit(undo);

			// The popup opens in mode 2 with the active cell's row and column.
			Bundle b = new Bundle();
			b.putInt("row", srcCr.getActiveRow());
			b.putInt("col", srcCr.getActiveColumn());

			getEditorActivity().getSPopupView().show(2, b);

		} else if (res.getString(2131166968).equals(selected)) { // show a
																 // comment
			if (srcCr.isSingleCell()) {
				entry.shape.setHidden(false);
				firePropertyChange(this, "shapeSelectionUpdate", null, null);
			} else {
				setShapesHidden(srcCr, false);
			}
		} else if (res.getString(2131166969).equals(selected)) { // hide a
																 // comment

			if (srcCr.isSingleCell()) {
				entry.shape.setHidden(true);
			} else {
				setShapesHidden(srcCr, true);
			}
			firePropertyChange(this, "selction", null, null);
		} else if (res.getString(2131166774).equals(selected)) { // show a
																	// showingAll
																	 // comment
			getEditorActivity().getAction(2131296845).action(null);

		} else if (res.getString(2131166775).equals(selected)) { // hide a
			// showingAll
			getEditorActivity().getAction(2131296845).action(null);
		}

		undomanager.endCompound();
		undomanager.commit();
		bookView.commitUndoGroup();
		getEditorActivity().getController().get(8).update();
		getEditorActivity().getController().get(9).update();
		getActionbarManager().invalidate();
	}

}
