/*
 * Sets one height or width on many rows or columns off the UI thread, which ResizeAction uses when
 * more than 1000 are selected. A progress dialog is shown in onPreExecute and cancelled in
 * onPostExecute. The size arrives as the first execute argument, a Double.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.DialogUtils;

public final class SizeChangeTask extends AsyncTask<Object, Object, Object> {
    final ResizeAction owner;
    protected ProgressDialog progress;
    
    protected CalcSheet sheetDoc;
    protected CellRange2 range;
    protected SizeChangeTask(ResizeAction owner, CalcSheet sheetDoc) {
        this.owner = owner;
        this.sheetDoc = sheetDoc;
    }

    /**
     * The column constructor: the widths of the columns of range's first range change.
     */
    protected SizeChangeTask(ResizeAction owner, CalcSheet sheetDoc, CellRange2 range) {
        this.owner = owner;
        this.sheetDoc = sheetDoc;
        this.range = range;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The mode is read from the owner when the task runs. Rows come from the sheet's current
        // selection, and columns come from the range given to the constructor.
        if(owner.rowMode) {
            // params[0] must be a Double, or the cast throws.
            CellRange rows = sheetDoc.getSelection().getRangeAt(0);
            for (int i = rows.getFirstRow(); i <= rows.getLastRow(); i++) {
                sheetDoc.setRowHeight(i, (Double) params[0]);
            }
        } else {
            CellRange cols = range.getRangeAt(0);
            for (int i = cols.getFirstCol(); i <= cols.getLastCol(); i++) {
                sheetDoc.setColumnWidth(i, (Double) params[0]);
            }
        }
        
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Only a dialog that is still showing gets cancelled.
        if (progress.isShowing()) {
            progress.cancel();
        }
    }

    @Override
    protected final void onPreExecute() {                    
        progress = DialogUtils.createProgressDialog(owner.getEditorActivity(), null);
        progress.show();
    }  
}
