/*
 * Base for cell-format actions: doIt reads the number format of the active cell on the active
 * sheet and calls the onApply hook only when that cell's format index resolves to a workbook
 * number format with a format code. Subclasses override onApply and share the static formatIndex,
 * which holds a string resource ID made by resourceIdFor. setColumnWidth gives subclasses one
 * undoable step that sets the width of every column in the active range.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.format.CellNumberFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public class CellActionBase extends CalcEditorAction {
    protected String[] labels;
    /**
     * Static, so one value is shared by every instance and subclass; it holds a resource ID such
     * as resourceIdFor returns, not a workbook format index.
     */
    protected static int formatIndex;

    // maps a format category to its string resource
    protected static int resourceIdFor(int category) {
    	int resId = R.id.calc_edit_general_format;
    	switch (category) {
    	case 1:
    		resId = R.id.calc_edit_decimal_format;
    		break;
    	case 2:
    		resId = R.id.calc_edit_currency_format;
    		break;
    	case 3:
    		resId = R.id.calc_edit_accounting_format;
    		break;
    	case 4:
    		resId = R.id.calc_edit_date_format;
    		break;
    	case 5:
    		resId = R.id.calc_edit_time_format;
    		break;
    	case 6:
    		resId = R.id.calc_edit_percent_format;
    		break;
    	case 7:
    		resId = R.id.calc_edit_fraction_format;
    		break;
    	case 8:
    		resId = R.id.calc_edit_scientific_format;
    		break;
    	case 9:
    		resId = R.id.calc_edit_text_format;
    		break;
    	default:
    		break;
    	}
    	return resId;
    }

    public static void setFormatIndex(int index) {
    	formatIndex = index;
    }

    public CellActionBase(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    protected void doIt(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        CalcDocument book = activity.getEditorBookView().getBook();
        CalcSheet sheet = book.getActiveSheet();

        // The number format of the active cell is read.
        boolean doApply;
    	short fmt = (short) sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).formatIndex;        
    	CellNumberFormat format = null;
    	// A negative index skips the lookup, so doApply stays false and onApply is not called.
    	if (fmt >= 0) {
    	    format = book.getBook().numberFormats.getFormat(fmt);
    	}
    	doApply = fmt >= 0 && format.formatCode != null;
    	
        if (doApply) {
            onApply();
        }
    }

    protected void onBeforeApply() {
    }

    protected void onApply() {
    }
    
    protected final void setColumnWidth( short width ) {
    	EditorBookView book = getEditorActivity().getEditorBookView();
        CalcSheet     sheet = book.getActiveSheet();

        book.beginUndoGroup();
        GeneralCEdit undoList = new GeneralCEdit(getEditorActivity(), "Column Width", sheet, sheet.getSelection(), true, true);

        undoList.capturePreState();
        undoList.end();
        
        // Both ends of the active range are inclusive, so a range over columns 2 to 4 sets three
        // widths.
        for (int col = sheet.getSelection().getActiveRange().getFirstCol(); col <= sheet.getSelection().getActiveRange().getLastCol(); col++) {
            sheet.setColumnWidth(col, width);
        }
	    // The widths are live on the sheet when cellData is fired, so listeners see the new
	    // widths. Both steps fall inside the pre/post capture.
		firePropertyChange( sheet, "cellData", null, null );
        
        
        // The post-state is taken after the widths and the event, so the recorded edit spans every
        // width set by the loop.
        undoList.capturePostState();
        book.addEdit(undoList);
        book.commitUndoGroup(); 
    }
}
