/*
 * Hides a sheet as long as at least two sheets stay visible. doIt counts the visible sheets and
 * shows a toast when one or none is left. Otherwise it hides either the sheet whose index arrives
 * as the context's extra selection or the active sheet, then runs the save callback and announces
 * the changed sheet list.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Deletes a sheet.
 */
public final class DeleteSheetAction2 extends CalcSheetAction
{
   /**
    * constructor
    */
    public DeleteSheetAction2(TFActivity a, int style, int parameters)
    {
        super(a, R.id.calc_edit_hide_sheet, R.string.calc_edit_hide_sheet_label);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionContext context)
    {
    	final Object extraSelected = getExtraSelected(context);
        CalcEditorActivity activity = getEditorActivity();
		EditorBookView bv = activity.getEditorBookView();
        CalcDocument doc = bv.getDocument();
        int count = doc.getSheetCount();
        // vcc starts at the sheet count and drops by one for each hidden sheet. Three sheets with
        // one hidden give 2, so hiding goes ahead; two sheets with one hidden give 1, and only the
        // toast is shown.
        int vcc = count;
        
        // count the visible sheets
        for(int i = 0; i < count; i++) {
        	if(doc.getSheet(i).isHidden()) {
        		vcc--;
        	}
        }
        
        if(vcc<=1) {
        	activity.showToast(activity.getString(R.string.calc_edit_last_visible_sheet_toast));
        }
        else
        {
	        if (extraSelected instanceof Integer) {
	        	int sheetIndex = (Integer)extraSelected;
	        	CalcSheet sheet = doc.getSheet(sheetIndex);
	        	sheet.setVisibility((byte) 32);
	        	if(sheet.isTabSelected()){
	        		sheet.setTabSelected(false);
	        	}
	        	
	        	// When the hidden sheet was the active one, the next sheet index becomes active,
	        	// looked up with the show-hidden-sheets preference.
	        	int activeSheet = doc.getActiveSheetIndex();
	        	if(activeSheet==sheetIndex){
	        		boolean tmp_show;
					tmp_show = CalcPreferences.isShowHiddenSheets(activity);
	        		doc.setActiveSheetIndex(doc.getNextSheetIndex(activeSheet, tmp_show));
				}
	        	if(!activity.isSheetListShown())bv.restoreActiveSheet();
	        } else {
	        	CalcSheet sheet = doc.getActiveSheet();
	        	doc.hideSheet(sheet);
	        }
	        runSaveCallback(context);
	        firePropertyChange(doc, "sheetListModified", null, null);
        }
    }
}
