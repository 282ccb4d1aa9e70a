/*
 * Sorts the current auto-filter range off the UI thread while a progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground sorts inside one undo group and reports the range
 * with a "cellContent" event, and onPostExecute dismisses the dialog. If the sort fails, the undo
 * group is aborted instead of committed.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.AsyncTask;

import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.ProgressWaitDialog;

public final class SortTask extends AsyncTask {
	ProgressWaitDialog progressDialog;

    CalcEditorActivity editor;
    /**
     * activity supplies the selection, strings and alerts; editor supplies cell editing, the book
     * view and the dialog's context.
     */
    final CalcEditorActivity activity;
    
    public SortTask(CalcEditorActivity activity, CalcEditorActivity editor) {
    	this.activity = activity;
        this.editor = editor;
    	progressDialog = new ProgressWaitDialog(editor, activity.getString(R.string.sorting));
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params must be a Boolean[] whose first element is passed to the sort.
        return sortCells((Boolean[])params);
    }

    private Void sortCells(Boolean... ascending) {
        AutoFilterModel autofilter = activity.currentSelection.model;
        CalcSheet sheet = autofilter.getSheet();
        CellRange range = autofilter.getRange();
        CellRange2 range2 = new CellRange2(TextUtil.toReference(sheet), range);

        // With no filter range, nothing is sorted and no event is sent.
        if (range != null) {
            // Ends any cell edit first so it is not mixed into the sort.
            editor.finishCellEdit();

            EditorBookView editorBookView = editor.getEditorBookView();
            GeneralCEdit undo = 
            		new GeneralCEdit(editor, "Sort", sheet, range2);
            // The pre-state is captured before the group opens and the post-state only after sort
            // returns; addEdit and commit run only on success.
            undo.capturePreState();
            editorBookView.beginUndoGroup();

            try {
                boolean car = ascending[0].booleanValue();                      
                activity.currentSelection.sort(car);
                undo.capturePostState();
                editorBookView.addEdit(undo);
                editorBookView.commitUndoGroup();
            } catch (OutOfMemoryError e) {
                // Out of memory and any unlisted Throwable show the same out-of-memory alert,
                // while a stack overflow only prints its trace.
                String str = activity.getResources().getString(
                        R.string.error_outofmemory);
                activity.showErrorAlert(str);
                editorBookView.abortUndoGroup();
            } catch (StackOverflowError e) {
                e.printStackTrace();
                editorBookView.abortUndoGroup();
            } catch (NonSortableException e) {
            	String message = e.getMessage();
                // Only the merged-cell message gets a toast; other non-sortable cases just abort.
                if (message.equals("INVALID_MERGED_CELL"))
                    activity.showToast(activity.getString(R.string.using_merged_cell_cant_sort));

                editorBookView.abortUndoGroup();
            } catch (CircularRefException e) {
               editorBookView.abortUndoGroup();
            } catch (Throwable e){
                String str = activity.getResources().getString(
                        R.string.error_outofmemory);
                activity.showErrorAlert(str);
                editorBookView.abortUndoGroup();
            }

            // Sent after success and failure alike, covering the whole filter range.
            activity.notifyEvent(CVMutableEvent.obtain(this, "cellContent", null, range2));
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a later call does not dismiss the dialog twice.
            progressDialog = null;
        }
    }
}
