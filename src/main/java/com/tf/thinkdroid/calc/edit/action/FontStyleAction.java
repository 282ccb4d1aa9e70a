/*
 * Applies one font property, fixed by styleKind when the action is built, to either the selected
 * drawing shapes or the cells of the active sheet's selection. doIt branches on styleKind: when a
 * shape range is selected the change goes to the shape text through CellEditHelper, otherwise it
 * is wrapped in an undo group whose pre- and post-state captures surround a SheetEdits or
 * CellEditHelper call. Size and name changes also autofit the selected columns and fire
 * "sizeChanged". Any exception is caught, and the edit dialog is shown afterwards on every path.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.view.View;

import com.tf.base.BuildFlags;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CalcCellCursor;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;

import java.awt.Color;

public final class FontStyleAction extends CalcEditorAction{
    /**
     * Selects the branch in doIt; a value with no matching case makes doIt change nothing and only
     * show the edit dialog.
     */
    private int styleKind;


    /**
     * Creates and initializes the action.
     * @param activity the activity that the action belongs to
     * @param actionID the action ID
     * @param styleKind the kind of font property the action changes
     * @param ctrl the controls of the editor
     */
    public FontStyleAction(TFActivity activity, int actionID, int styleKind, ActionController ctrl) {
        super(activity, actionID,new CalcCtrlBase[]{ctrl.get(7)});
        this.styleKind = styleKind;
       
    }
    
    @Override
    protected void doIt(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        CalcSheet sheet = activity.getEditorBookView().getActiveSheet();
        // Non-null when shapes are selected; in every case this decides whether the shape text or
        // the selected cells are changed.
        ShapeContainer selected = activity.getShapeRange(); 
        
        try {
	        switch( styleKind ) {
	        case 2:{ // bold
	        	if( selected != null) {
        			// For shapes the new flag comes from the action's current selected state, so
        			// this path never reads the existing bold state of the text.
        			boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
	        		EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());
		        	// Here the edit is built before beginUndoGroup, while the other branches open
		        	// the group first; in both orders the pre-state capture follows.
		        	GeneralCEdit undoList = new GeneralCEdit(activity, "Bold", sheet, sheet.getSelection());
	
		        	book.beginUndoGroup();
		        	// Captured before the flag changes, so the edit holds both sides of the
		        	// change.
		        	undoList.capturePreState();
	                undoList.end();
		        	// Toggle: a bold state of 1 clears bold on the selection, and any other
		        	// returned value, such as 0, sets it.
		        	if(util.getBoldState() == 1) {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.BOLD, false);
		        	} else {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.BOLD, true);
		        	}
		        	undoList.capturePostState();
		        	// The edit is added before commitUndoGroup so it belongs to the group being
		        	// committed.
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}
	        	break;
	        }
	        case 3:{ // italic
	        	if( selected != null) {
	        		boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
	        		EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());
		        	book.beginUndoGroup();
		        	GeneralCEdit undoList = new GeneralCEdit(activity, "Italic", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
		        	// Same toggle rule as bold: an italic state of 1 turns italic off, anything
		        	// else turns it on.
		        	if(util.getItalicState() == 1) {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.ITALIC, false);
		        	} else {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.ITALIC, true);
		        	}
		        	undoList.capturePostState();
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}
	        	break;
	        }
	        case 10:{ // underline
	        	if( selected != null) {
	        		boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
		        	EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());
		        	book.beginUndoGroup();
                    GeneralCEdit undoList = new GeneralCEdit(activity, "Underline", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
		        	// Underline is written as a byte: state 1 writes 0, any other state writes 1.
		        	if(util.getUnderlineState() == 1) {
		        		SheetEdits.setUnderline(sheet, (byte) 0);  
		        	} else {
		                SheetEdits.setUnderline(sheet, (byte) 1);  
		        	}
		        	undoList.capturePostState();
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}        	
	        	break;
	        }
	        case 4:{ // superscript
	        	if( selected != null) {
	        		boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
	        		EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());
		        	book.beginUndoGroup();
		        	GeneralCEdit undoList = new GeneralCEdit(activity, "SuperScript", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
		        	// Superscript goes through CellEditHelper.applyCellOption, passing false when
		        	// the state is already 1 and true otherwise.
		        	if(util.getSuperState() == 1) {
		        		CellEditHelper.applyCellOption(activity, sheet, false);
		        	} else {
		        		CellEditHelper.applyCellOption(activity, sheet, true);
		        	}
		        	undoList.capturePostState();
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}	
	        	break;
	        }
	        case 5:{ // subscript
	        	if( selected != null) {
	        		boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
	        		EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());
		        	book.beginUndoGroup();
		        	GeneralCEdit undoList = new GeneralCEdit(activity, "SubScript", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
		        	// Subscript uses clearCellOption with the same rule: state 1 passes false,
		        	// anything else true.
		        	if(util.getSubState() == 1) {
		        		CellEditHelper.clearCellOption(activity, sheet, false);
		        	} else {
		        		CellEditHelper.clearCellOption(activity, sheet, true);
		        	}
		        	undoList.capturePostState();
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}	
	        	break;
	        }
	        case 6:{
	        	if( selected != null) {
		        	// These size-step kinds pass the action's enabled state, not its selected
		        	// state, to the shape text.
		        	boolean actionEnabled = activity.getAction(getActionID()).isEnabled();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionEnabled) );
	        	} else {
		        	EditorBookView book = activity.getEditorBookView();
		        	book.beginUndoGroup();
	                GeneralCEdit undoList = new GeneralCEdit(activity, "Font Size", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
	            	// Steps the selection's font size by +1; kind 7 below steps by -1.
	            	SheetEdits.changeFontSize(sheet, 1);            		

	            	ColumnAutofitter autofitter = new ColumnAutofitter(sheet.getDocument());
	            	// Columns of the selection are autofitted inside the undo group, so width
	            	// changes caused by the new size land in the post-state with the font change.
	            	autofitter.autofit(SheetEdits.selectionSet(sheet));
	                undoList.capturePostState();
	                book.addEdit(undoList);
	            	book.commitUndoGroup();        
	            	// Fired only after the undo group is committed.
	            	CellEditHelper.firePropertyChange(activity, sheet, "sizeChanged", null, null);
	        	}	
	            break;
	        }
	        case 7:{
	        	if( selected != null) {
		        	boolean actionEnabled = activity.getAction(getActionID()).isEnabled();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionEnabled) );
	        	} else {
		        	EditorBookView book = activity.getEditorBookView();
		        	book.beginUndoGroup();
	                GeneralCEdit undoList = new GeneralCEdit(activity, "Font Size", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
	            	SheetEdits.changeFontSize(sheet, -1);
	            	ColumnAutofitter autofitter = new ColumnAutofitter(sheet.getDocument());
	            	autofitter.autofit(SheetEdits.selectionSet(sheet));
	                undoList.capturePostState();
	                book.addEdit(undoList);
	            	book.commitUndoGroup();    
	            	CellEditHelper.firePropertyChange(activity, sheet, "sizeChanged", null, null);
	        	}	
	            break;
	        }
	        case 0:{ // font size
	        	// The extra is cast straight to String; for cells it goes through
	        	// Short.parseShort, so "12" gives 12, while a non-numeric string throws
	        	// NumberFormatException before the undo group opens, and the catch below absorbs
	        	// it.
	        	String value = (String) this.getExtraSelected(context);
	        	
	        	if( selected != null) {
					CellEditHelper.applyShapeTextValue(activity, selected, styleKind, new Short( value ) );
	        		
	        	} else {
		        	EditorBookView book = activity.getEditorBookView();
		        	short size = Short.parseShort( value );
		        	book.beginUndoGroup();
		            GeneralCEdit undoList = new GeneralCEdit(activity, "Font Size", sheet, sheet.getSelection());
	                undoList.capturePreState();
	                undoList.end();
		        	SheetEdits.setFontSize(sheet, size );            		        	

		        	ColumnAutofitter autofitter = new ColumnAutofitter(sheet.getDocument());
		        	autofitter.autofit(SheetEdits.selectionSet(sheet));
	                undoList.capturePostState();
	                
	                book.addEdit(undoList);
	        		book.commitUndoGroup();  
	            	CellEditHelper.firePropertyChange(activity, sheet, "sizeChanged", null, null);
	        	}	
	            break;
	        }
	        case 9: { // strike

	        	if( selected != null) {
	        		boolean actionSelected = activity.getAction(getActionID()).isSelected();
					CellEditHelper.applyShapeTextFlag(activity, selected, styleKind, Boolean.valueOf(actionSelected) );
	        	} else {
		        	EditorBookView book = activity.getEditorBookView();
		        	CalcCellCursor util = CellEditHelper.createUtil(sheet.getDocument());

		        	book.beginUndoGroup();
		        	GeneralCEdit undoList = new GeneralCEdit(activity, "Strike", sheet, sheet.getSelection());
		        	undoList.capturePreState();
	                undoList.end();
		        	if(util.getStrikeState() == 1) {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.STRIKEOUT, false);
		        	} else {
		        		SheetEdits.setFontFlag(sheet, SheetEdits.STRIKEOUT, true);
		        	}
		        	undoList.capturePostState();
		        	book.addEdit(undoList);
		    		book.commitUndoGroup();
	        	}
	        	break;
	        }
	        case 8:{ // font name
	        	Object o = this.getExtraSelected(context);
	        	// A value that is not a String skips both paths, so nothing changes and no undo
	        	// edit is recorded.
	        	if(o instanceof String) {
	        		String font = (String) o;
		        	
		        	if( selected != null) {
		        	    CellEditHelper.applyShapeTextValue(activity, selected, styleKind, font );
		        	} else {
			            EditorBookView book = activity.getEditorBookView();
			            book.beginUndoGroup();
			        	GeneralCEdit undoList = new GeneralCEdit(activity, "Font Name", sheet, sheet.getSelection());
		                undoList.capturePreState();
		                undoList.end();
			        	SheetEdits.setFontName(sheet, font.toString());            		        	
	
			        	ColumnAutofitter autofitter = new ColumnAutofitter(sheet.getDocument());
			        	autofitter.autofit(SheetEdits.selectionSet(sheet));
			        	
			        	// Unlike the size branches, "sizeChanged" fires only when the autofit
			        	// changed a width, and before the post-state is captured.
			        	if( autofitter.changed) {
			            	CellEditHelper.firePropertyChange(activity, sheet, "sizeChanged", null, null);
			        	}
		                undoList.capturePostState();
		                
		                book.addEdit(undoList);
		        		book.commitUndoGroup();
		        	}
	        	} 	        	
	        	
	            break;
	        }
	        case 1:{ // font color
	        	Object o = this.getExtraSelected(context);
			    Intent intent = this.getExtraIntent(context);
			    boolean automatic = false;


				// Without an intent, automatic stays false.
				if(intent != null ) {
					automatic = intent.getBooleanExtra("automatic", false);
				}
	        	if( selected != null) {
					CellEditHelper.applyShapeTextColor(activity, selected, styleKind, o, automatic );
	        	} else {
					EditorBookView book = activity.getEditorBookView();
					book.beginUndoGroup();
					GeneralCEdit undoList = new GeneralCEdit(activity, "Color", sheet, sheet.getSelection());
					undoList.capturePreState();
					undoList.end();
					// Starts at 0, which stays in effect for SELECTED_AUTOMATIC when automatic is
					// false.
					byte index = 0;

					// The NO_COLOR check comes first, so an Integer equal to NO_COLOR is never
					// mapped through the palette.
					if (Integer.valueOf(ColorChooserItem.NO_COLOR).equals(o)) {
						// "no colour": the automatic text colour
						index = 64;
					} else if( o instanceof Integer) {
						int color = ((Integer)o).intValue();
			        	// The mask keeps only the low 24 RGB bits, so 0xFF336699 is looked up as
			        	// 0x336699 and alpha never affects the nearest palette index.
			        	index = (byte) sheet.getDocument().getColorPalette().nearestIndex(color & 0xFFFFFF);

			        } else if(o == ActionEventUtils.SELECTED_AUTOMATIC) {
			        	if(automatic) {
			        		index = 56;
			        	}
					} else {
						// Any other value gives -1, which skips the colour change below while the
						// undo edit is still recorded.
						index = -1;
					}

					if(index >= 0) {
						SheetEdits.setFontColor(sheet, index );
						book.requestFocus();
					}
					undoList.capturePostState();
					book.addEdit(undoList);
					book.commitUndoGroup();            		
	        	}

	        	// Runs after both the shape and the cell path, storing the picked value as option
	        	// 2 on the controller.
	        	activity.getController().setOption( 2, ((Integer)o).intValue() );
	        	
	        	break;
	        }
	        }
        } catch(Exception ex) {
            // Errors are logged only in debug builds; otherwise they are dropped and the method
            // goes on to the dialog.
            if(BuildFlags.isDebug()) {
                CalcLogger.error("error on changing font properties", ex);
            }
        }
        showEditDialog();
	}
    
    @Override
    public void onClick(View view) {
    	// The two size-step kinds run with a context whose close-popup extra is false; all other
    	// kinds run with a null context.
    	if(styleKind == 6 || styleKind == 7){
    		ActionContext actionContext = new ActionContext();
    		setExtraClosePopup(actionContext, false);
    		action(actionContext);
    	}else{
    		action(null);
    	}
    }
   
}
