package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.MergeCellsActionUtils;

/**
 * Runs a row-height or column-width change off the UI thread behind a progress dialog.
 * ResizeAction uses it for selections over 1000.
 */
public final class SizeChangeTask extends AsyncTask<Object, Object, Object> {
    final ResizeAction owner;
    protected ProgressDialog progress;
    
    protected CalcSheet sheetDoc;
    protected ColumnModel columns;
    protected CellRange2 range;
    /**
     * The row constructor leaves columns and range null, so it must only be used when
     * owner.rowMode is true.
     */
    protected SizeChangeTask(ResizeAction owner, CalcSheet sheetDoc) {
        this.owner = owner;
        this.sheetDoc = sheetDoc;
    }

    /**
     * The column constructor leaves sheetDoc null, so it must only be used when owner.rowMode is
     * false.
     */
    protected SizeChangeTask(ResizeAction owner, ColumnModel columns, CellRange2 range) {
        this.owner = owner;
        this.columns = columns;
        this.range = range;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if(owner.rowMode) {
            // params[0] must be a Double for rows and a Short for columns, or the cast throws.
            sheetDoc.setRowHeight((Double) params[0]);
        } else {
            columns.setWidth(range, (Short) params[0]);
        }
        
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // progress is set in onPreExecute, which runs before this method.
        if (progress.isShowing()) {
            progress.cancel();
        }
    }

    @Override
    protected final void onPreExecute() {                    
        progress = MergeCellsActionUtils.createProgressDialog(owner.getEditorActivity(), null);
        progress.show();
    }  
}
