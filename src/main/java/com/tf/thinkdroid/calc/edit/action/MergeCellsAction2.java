/*
 * Merges or unmerges the current selection on the active sheet and records the change as one undo
 * step. doIt reads the selection and merged-cell table, opens an undo group with a snapshot edit,
 * then picks one case: format a single cell, clear merges, merge, refuse, or ask first. When it
 * must ask, doIt stores its state in fields and returns with the group still open. The dialog's OK
 * button runs onClick, which merges, commits and clears the fields; Cancel or dismissing the
 * dialog aborts the group.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Merges or unmerges the selected cells.
 */
public final class MergeCellsAction2 extends CalcEditorAction implements DialogInterface.OnClickListener {
	/**
	 * These fields hold the state between showMergeConfirm and the OK click, and onClick sets them
	 * back to null.
	 */
	private transient MergedCellTable calcLayout;
	private transient CalcSheet calcDoc;
	private transient CellRange2 sheet;
	private transient CellRange[] ranges;
	/**
	 * The snapshot edit from doIt; it joins the undo group only when the merge is committed.
	 */
	private MergeUndoEdit mergeUndo;

	public MergeCellsAction2(TFActivity activity, int id, ActionController ctrlFactory) {
		// The id argument is not used; the action always registers under
		// R.id.calc_edit_merge_cells with one controller from ctrlFactory.
		super(activity, R.id.calc_edit_merge_cells,
				new CalcCtrlBase[] { ctrlFactory.get(28) });
	}

	/**
	 * Asks for confirmation before merging over conflicting cells.
	 */
	private void showMergeConfirm(CalcSheet iSheetDoc, MergedCellTable cellLayout, CellRange2 cr, CellRange[] jr, MergeUndoEdit mergeUndo) {
		// The dialog's OK handler runs later on this same object, so everything it needs is stored
		// here first.
		calcDoc = iSheetDoc;
		calcLayout = cellLayout;
		sheet = cr;
		ranges = jr;
		this.mergeUndo = mergeUndo;

		// OK goes to this object's onClick; the Cancel button and a dismissed dialog both abort
		// the undo group that doIt left open.
		AlertDialog dialog = new AlertDialog.Builder(getEditorActivity()).setTitle(R.string.calc_edit_merge_cells_0689).setMessage(R.string.calc_edit_merge_keeps_upper_left) // set
																													   // Title
																													   // and
																													   // Message
				.setPositiveButton(R.string.write_dialog_confirm, this) // sets OKButton
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() { // sets CancelButton
							public void onClick(DialogInterface dialog, int which) {
								getEditorActivity().getEditorBookView().abortUndoGroup();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								getEditorActivity().getEditorBookView().abortUndoGroup();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Clears merging in the selection.
	 */
	private static void clearMergeFormat(CalcSheet iSheetDoc, CellRange2 cr, MergedCellTable cellLayout) {
		FormatApplier dataFormat = new FormatApplier(iSheetDoc);
		// A fixed attribute set is applied over the whole selection through FormatApplier.
		dataFormat.setAttributes(true, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false, (short) 0);		
		
		dataFormat.apply(cr);
	}

	/**
	 * Merges the selected ranges.
	 */
	private static void applyMergeFormat(CalcSheet iSheetDoc, CellRange2 cr, MergedCellTable cellLayout, CellRange[] jr) {
		FormatApplier dataFormat = new FormatApplier(iSheetDoc);
		dataFormat.setAttributes(true, 16777216, true, (byte) 0, false, 0, true, true, false, false, false, false, true, (short) 0);
		
		try {
			// The selection's ranges are set back to jr only if apply returns normally; any
			// exception stops here and is not passed on.
			dataFormat.apply(cr);
			cr.setRanges(jr);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Each path after beginUndoGroup either commits the group, aborts it, or leaves it open for
	 * the confirm dialog.
	 */
	protected void doIt(ActionContext actionEvent) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookView = activity.getEditorBookView();
		CalcSheet iSheetDoc = bookView.getActiveSheet();

		// Without an active sheet, or below without a merged-cell table, nothing changes and no
		// undo group is opened.
		if (iSheetDoc == null) {
			return;
		}

		CellRange2 cr = iSheetDoc.getSelection(); // the selection
		MergedCellTable cellLayout = iSheetDoc.getMergedCells();

		if (cellLayout == null) {
			return;
		}

		bookView.beginUndoGroup();
		// The snapshot takes a copy of the selection before the widening below, so undo restores
		// the selection as the user made it.
		MergeUndoEdit mergeUndo = new MergeUndoEdit(activity, "merge", iSheetDoc, cr.copy());

		// widen the selection to the sheet's full extent
		if (cr.getActiveRange().isEntireRow(iSheetDoc)
						&& cr.getActiveRange().isEntireColumn(iSheetDoc)) {
			// A selection that is both whole rows and whole columns covers the whole sheet, so it
			// becomes one rectangle from 0,0 to the sheet's maximum row and column.
			cr.setRange(0, 0, iSheetDoc.getMaxRow(), iSheetDoc.getMaxColumn());
		}
		CellRange[] ranges = cr.getRanges(); // get multiple ranges
		// Worked out once, before any branch changes the merged cells.
		boolean canMerge = iSheetDoc.getMergedCells().containsAnyRange(ranges);

		if (cr.isSingleCell()) {
			// one cell selected
			CellFormat cf = iSheetDoc.getCellFormat(cr.getActiveRow(), cr.getActiveColumn());
			FormatApplier dataformat = new FormatApplier(iSheetDoc);
			// Keeps the cell's own indent, wrap setting and rotation from its current CellFormat.
			dataformat.setAttributes(true, 16777216, true, (byte) 0, false, cf
					.getIndent(), true, false, cf.isWrapText(),
					true, false, false, true, cf.getRotation());
			dataformat.apply(cr);
		} else if (cr.getRangeCount() > 1) {
			// more than one cell selected
			if (cr.getActiveRange().isEntireRow(iSheetDoc) || cr.getActiveRange().isEntireColumn(iSheetDoc)) {
				// multi-range selection --> clear merges
				clearMergeFormat(iSheetDoc, cr, cellLayout);
			} else if (cellLayout.hasConflictingCells(ranges)) {
				// there is merge conflict -> show OK/CANCEL Dialog
				showMergeConfirm(iSheetDoc, cellLayout, cr, ranges, mergeUndo);
				return;  // note: must return here (the dialog commits the undo)
			} else {
				// no conflict -> merge
				applyMergeFormat(iSheetDoc, cr, cellLayout, ranges);
			}
		} else if (cr.getRangeCount() == 1 && cellLayout.containsAnyRange(ranges)) {
			// single range: clear current merges
			if (cellLayout.containsAnyRange(ranges)) {
				clearMergeFormat(iSheetDoc, cr, cellLayout);
			}
		} else if (canMerge) {
			// Clearing is followed by setting the saved ranges back on the selection, then shape
			// bounds are updated to match them.
			clearMergeFormat(iSheetDoc, cr, cellLayout);
			cr.setRanges(ranges);
			EditUtils.updateShapeBounds(bookView, iSheetDoc, ranges);
		} else if (cellLayout.hasConflictingCells(ranges)) {
			// there is merge conflict -> show OK/CANCEL Dialog
			showMergeConfirm(iSheetDoc, cellLayout, cr, ranges, mergeUndo);
			return;  // note: must return here (the dialog commits the undo)
		} else if (cr.getActiveRange().isSingleCell()) {
			activity.showToast(activity.getString(R.string.calc_edit_cannot_merge)); // 병합할 수 없습니다
			// Aborting drops the snapshot edit, so a refused merge leaves no undo step.
			bookView.abortUndoGroup();
			return;
		} else {
			applyMergeFormat(iSheetDoc, cr, cellLayout, ranges);
			EditUtils.updateShapeBounds(bookView, iSheetDoc, ranges);
		}

		// The edit is added inside the group before the commit, so a single undo restores the
		// snapshot.
		bookView.addEdit(mergeUndo);
		bookView.commitUndoGroup();

		showEditDialog();
		firePropertyChange(iSheetDoc, "merge", null, null); // update
		activity.scheduleRefresh();
		activity.getSPopupView().refresh();
	}

	/**
	 * Responds to the OK button of the confirm dialog.
	 */
	public void onClick(DialogInterface dlg, int which) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView rootCell = activity.getEditorBookView();

		// The stored selection is checked again; a single active cell cannot be merged, so the
		// group is aborted.
		if (sheet.getActiveRange().isSingleCell()) {
			activity.showToast(activity.getString(R.string.calc_edit_cannot_merge)); // 병합할 수 없습니다
			rootCell.abortUndoGroup();
		} else {
			// Kept in a local because the finally block clears calcDoc before the property change
			// is fired.
			CalcSheet doc = calcDoc;
			try {
				applyMergeFormat(calcDoc, sheet, calcLayout, ranges);

				// The edit is added before the commit so that it is part of the same undo step as
				// the merge.
				if (mergeUndo != null) {
					rootCell.addEdit(mergeUndo);
				}

				rootCell.commitUndoGroup();

				showEditDialog();
			} finally {
				// The references are cleared even if the merge or the commit throws, so the next
				// dialog starts from fresh state.
				calcDoc = null;
				calcLayout = null;
				sheet = null;
				ranges = null;
				mergeUndo = null;
			}

			firePropertyChange(doc, "merge", null, null); // update
			activity.scheduleRefresh();
		}
	}
}
