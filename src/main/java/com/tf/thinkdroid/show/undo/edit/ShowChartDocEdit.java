/*
 * Undo entry for a chart change, optionally together with the worksheet rows behind it. The caller
 * must call snapshotPre before the change and snapshotPost after it, since undo and redo use those
 * clones. Each applies its chart snapshot to srcChart with copyTo and restores the matching rows.
 * When sheet is null, only the chart is restored.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.RowIterator;
import com.tf.spreadsheet.doc.RowMap;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowChartDocEdit extends SUndoableEdit {
	
	private ChartModel srcChartDoc;
	private ChartModel preChartDoc;
	private ChartModel postChartDoc;
	private Worksheet  sheet;
	private RowMap preRows;
	private RowMap postRows;

	/**
	 * No snapshot is taken here, so pre and post stay null until snapshotPre and snapshotPost run.
	 */
	public ShowChartDocEdit(ShowEditorActivity activity, ChartModel srcChart, Worksheet sheet) {
		super(activity);
		this.srcChartDoc = srcChart;
		this.sheet = sheet;
	}

	@Override
	public final void undo() {
		super.undo();
		// The snapshot is copied into the existing model instead of replacing it, so code that
		// already holds srcChartDoc sees the restored state.
		this.preChartDoc.copyTo(this.srcChartDoc);
		restoreRows(this.preRows);
	}
	@Override
	public final void redo() {
		super.redo(); 
		this.postChartDoc.copyTo(this.srcChartDoc);
		restoreRows(this.postRows);
	}

	private void restoreRows(RowMap rows) {
		if(this.sheet != null){
	        // Rows in the sheet's current range and the snapshot's range are restored. Rows missing from
	        // the snapshot are set to null there, and each stored row is applied as a clone.
	        int row = this.sheet.getFirstRow(), lastRow = this.sheet.getLastRow();
	        // If the sheet now has rows 2..10 and the snapshot has rows 0..5, rows 0..10 are
	        // walked, and rows 6..10 become null. An empty snapshot walks only the sheet's own
	        // range.
	        if(!rows.isEmpty()){
	            row = Math.min(row, rows.firstKey());
	            lastRow = Math.max(lastRow, rows.lastKey());
	        }
	        for(; row <= lastRow; row++){
	            // A clone is set, so later edits to the sheet leave the snapshot untouched and it
	            // can be applied again.
	            this.sheet.setRow(row, rows.get(row) == null ? null : rows.get(row).clone());
	        }
		}
	}
	
	public final void snapshotPre(){
		// Both snapshots are clones, so later changes to srcChartDoc do not alter them.
		this.preChartDoc = this.srcChartDoc.clone();
		if(this.sheet != null){		    
			this.preRows = new RowMap();
			RowIterator rowItr = this.sheet.rowIterator();
			
        	while(rowItr.hasNext()){
        		// Arguments are evaluated left to right. next() therefore advances the iterator,
        		// and returns the key, before rowItr.row is read for that same row.
        		this.preRows.put(rowItr.next(), rowItr.row.clone());
        	}
		}
		
	}
	
	public final void snapshotPost(){
		this.postChartDoc = this.srcChartDoc.clone();
        
		if(this.sheet != null){
	        this.postRows = new RowMap();
	
	        RowIterator rowItr = this.sheet.rowIterator();
	        
	        while(rowItr.hasNext()){
	            // Taken as in snapshotPre, after the change, so redo can bring the rows back.
	            this.postRows.put(rowItr.next(), rowItr.row.clone());
	        }
		}
	}
	
    @Override
    public final void release() {
        super.release();
        this.srcChartDoc = null;
        this.preChartDoc = null;
        this.postChartDoc = null;
        this.sheet = null;
        this.preRows = null;
        this.postRows = null;
    }
}
