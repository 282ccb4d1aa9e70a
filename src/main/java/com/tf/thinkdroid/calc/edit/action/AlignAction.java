/*
 * Applies an alignment choice to whatever the activity has selected: to the text of selected
 * shapes when there is a shape range, otherwise to the selected cells. The shape path clones each
 * shape's text, sets a horizontal (0 to 2) or vertical (3 to 5) alignment on the clone and records
 * all changes in one drawing undo capture. The cell path wraps the change in a GeneralCEdit inside
 * an undo group, with 7 toggling text wrap. Two local flags track which capture or group is open
 * so that an exception closes it before showEditDialog runs.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.BuildFlags;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.spreadsheet.doc.RichString;

public final class AlignAction extends CalcEditorAction {
	/**
	 * Alignment code fixed at construction; doIt reads it on every run.
	 */
	private int alignment;

	/**
	 * The base class receives the two controllers that appController returns for these keys; the
	 * alignment code is only stored.
	 */
	public AlignAction(TFActivity activity, int actionID, int alignment, ActionController appController) {
		super(activity, actionID,
				new CalcCtrlBase[] {
						appController.get(7),
						appController.get(20) });
		this.alignment = alignment;
	}

	@Override
	protected final void doIt(ActionContext actionContext) {
    	CalcEditorActivity activity = getEditorActivity();
		ShapeContainer range = activity.getShapeRange();
		DrawingUndoManager openCapture = null;
		boolean undoGroupOpen = false;
		try {
			
			if(range != null){
				int align = alignment;
				
				// The whole shape loop sits in one capture, so every shape changed by one call is
				// committed as a single drawing undo entry.
				DrawingUndoManager dum = activity.getDrawingUndoManager();
		    	dum.beginCapture();
		    	// Held until the loop finishes so the catch block can end and commit a capture
		    	// that an exception left open.
		    	openCapture = dum;

		    	int shapeSize = range.getShapeCount();
	    		// Starts at -1 and keeps the value of the last matched case; it is passed to the
	    		// popup view for each shape that has text.
	    		int styleVal = -1;
	    		for(int i=0; i<shapeSize; i++){
	    			IShape shape = range.getShape(i);
	    			// Shapes whose text box is null or holds no text are skipped and keep their
	    			// alignment.
	    			RichString richStr = (RichString)shape.getClientTextbox();
	    			if(richStr != null && richStr.text != null){
	    				// The clone is changed and then set back, so the shape receives a new text
	    				// object rather than having its current one edited.
	    				RichString copied = richStr.clone();
	    				switch (align) {
	    				case 0:
	    					styleVal = 8388608;
	    					copied.setHorizontalAlignment(8388608); break;
	    				case 1:
	    					styleVal = 16777216;
	    					copied.setHorizontalAlignment(16777216); break;
	    				case 2:
	    					styleVal = 33554432;
	    					copied.setHorizontalAlignment(33554432); break;
	    				case 3:
	    					styleVal = 0;
	    					copied.setVerticalAlignment(0); break;
	    				case 4:
	    					styleVal = 524288;
	    					copied.setVerticalAlignment(524288); break;
	    				case 5:
	    					styleVal = 1048576;
	    					copied.setVerticalAlignment(1048576); break;
	    				default:
	    					break;
	    				}
	    				// For an alignment outside 0 to 5 the unchanged clone is still set back.
	    				shape.setClientTextbox(copied);
	    				
	    				activity.getSPopupView().applyFlags(styleVal);
	    			}
	    		}
		    	
		    	// Cleared before endCapture so that, if endCapture or commit throws, the catch
		    	// block does not end and commit the same capture a second time.
		    	openCapture = null;
		    	dum.endCapture();
	        	dum.commit();
				
			}else{
				CalcSheet sheet = activity.getEditorBookView().getBook2();
				// Set right after beginUndoGroup so that a failure anywhere in the cases below
				// still commits the group in the catch block.
				activity.getEditorBookView().beginUndoGroup();
				undoGroupOpen = true;

				GeneralCEdit edit = null;
				// Each case keeps the same order: create the edit over a copy of the selection,
				// capture the pre-state, end it, change the sheet, capture the post-state, then
				// add the edit and commit the group; capturing after the change would record the
				// changed cells as the before state.
				switch (alignment) {
				case 0: {
					// Cases 0 to 2 map to horizontal alignment bytes 1 to 3, e.g. alignment 2
					// ("Right Alignment") sets byte 3.
					edit = new GeneralCEdit(activity, "Left Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					SheetEdits.setHorizontalAlignment(sheet, (byte) 1);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup(); 
					break;
				}
				case 1: {
					edit = new GeneralCEdit(activity, "Middle Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					SheetEdits.setHorizontalAlignment(sheet, (byte) 2);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup();
					break;
				}
				case 2: {
					edit = new GeneralCEdit(activity, "Right Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					SheetEdits.setHorizontalAlignment(sheet, (byte) 3);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup(); 
					break;
				}
				case 3: {
					edit = new GeneralCEdit(activity, "VTop Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					// Cases 3 to 5 pass the same style values the shape path uses for vertical
					// alignment: 0, 524288 and 1048576.
					CellEditHelper.applyCellStyle(activity, sheet, 0);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup();
					break;
				}
				case 4: {
					edit = new GeneralCEdit(activity, "VCenter Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					CellEditHelper.applyCellStyle(activity, sheet, 524288);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup();
					break;
				}
				case 5: {
					edit = new GeneralCEdit(activity, "Bottom Alignment", sheet, sheet.getSelection().copy());
					edit.capturePreState();
					edit.end();
					CellEditHelper.applyCellStyle(activity, sheet, 1048576);
					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup();
					break;
				}
				case 7:

					edit = new GeneralCEdit(activity, "Wrap Alignment", sheet, sheet.getSelection()
							.copy());
					edit.capturePreState();
					edit.end();

					// wrapbefore is true only when the active cell does not wrap, and it goes to
					// the applier as its wrap option.
					boolean wrapbefore = !sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).isWrapText();

					FormatApplier form = new FormatApplier(sheet);
					form.setAttributes(false, 0, false, (byte) 0, false, 0, false, false, false,
							false, true, wrapbefore, false, (short)0);
					form.apply();

					CellEditHelper.firePropertyChange(activity, sheet, "cellData", null,
							null);
					// Runs the row auto-fit action by id so row heights follow the new wrap state
					// before the post-state is captured, keeping the height change inside the same
					// undo entry.
					activity.performAction(R.id.calc_edit_auto_fit_row, (ActionContext) null);

					edit.capturePostState();
					activity.getEditorBookView().addEdit(edit);
					activity.getEditorBookView().commitUndoGroup();
					
					// The group was committed just above, so the flag is cleared before the layout
					// refresh; an exception there does not commit the group again.
					undoGroupOpen = false;
					if (sheet.isAutoFit()) {
						EditorBookView bookview = activity.getEditorBookView();
						bookview.refreshLayout();
					}

					break;
				default:
					break;
				}
				// Reached after any case breaks; the group was already committed in that case, so
				// the catch block must not commit it.
				undoGroupOpen = false;
			}
		} catch (Exception e) {
			// Outside debug builds any exception ends the edit without a trace; an open drawing
			// capture or undo group is closed, and showEditDialog below still runs.
			if (BuildFlags.isDebug()) {
				CalcLogger.error("error on changing align properties", e);
			}
			if (openCapture != null) {
				openCapture.endCapture();
				openCapture.commit();
			}
			if (undoGroupOpen) {
				activity.getEditorBookView().commitUndoGroup();
			}
		}

		// Runs after both the normal path and the catch block.
		showEditDialog();
		
		// MultiScreen
		if (alignment == 7) activity.getSPopupView().refresh();
		
	}

}
