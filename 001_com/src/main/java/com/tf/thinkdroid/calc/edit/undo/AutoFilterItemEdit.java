package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RowGroup;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Auto-filter edit built on row height resizing. addOrRemove picks the mode: null is a filter
 * change with row heights, false is a filter removal and true is a filter addition.
 */
public class AutoFilterItemEdit extends RowHeightResizeEdit {
	
	private static final long serialVersionUID = -4720745794781293396L;
	private boolean[] undoManagerState;
	private boolean[] redoManagerState;
	private AutoFilter[] undoAutoFilters;
	private AutoFilter[] redoAutoFilters;
	private Boolean addOrRemove;
	

	/**
	 * @param addOrRemove add remove button 을 구분하기 위해 : true - add, false - remove
	 */
	public AutoFilterItemEdit(CalcEditorActivity activity, CVSheet sheet, CellRange2 range, int beforeHeight, int afterHeight, Boolean addOrRemove) {
		super(activity, (CalcSheet) sheet, range, beforeHeight, afterHeight);
		this.addOrRemove = addOrRemove;
	}
	
	
	/**
	 * auto filter change가 일어났을 때 필요한 refresh 작업.
	 */
	private void applySheetChange() {
		AutoFilterModel autoFilterModel = sheet.getAutoFilterModel();
		String chText = null;
		if(autoFilterModel == null){
			chText = activity.getResources().getString(2131166970);
		} else {
			chText = activity.getResources().getString(2131166971);
		}
		activity.getSPopupView().setItemText(R.id.DS_MI_SHOW_FILTER_DROPDOWM, chText);
		
		// The remove-all-filter item is checked when at least one filter state is false. With no
		// model it stays unchecked.
		boolean itemChecked = false;
		if(autoFilterModel != null){
			boolean states[] = autoFilterModel.getFilterStates();
			for (int i=0; i<states.length; i++) {
				 if( states[i] == false ){
					 itemChecked = true;
					 break;
				 }
			} 
		}
		activity.getSPopupView().setItemChecked(
				R.id.DS_MI_REMOVE_ALL_FILTER, itemChecked);
	}
	
	/**
	 * 행 높이를 포함해서 필터 리스트를 저장한다. 
	 */
	@Override
	public final void captureBeforeState() {
		super.captureBeforeState();
		AutoFilterModel autoFilterModel = sheet.getAutoFilterModel();
		// Add mode captures nothing here, because undoing an add only drops the model.
		if(addOrRemove != null && addOrRemove == true ){
			
		} else {
			// The array holds header column count minus one entries and is filled from
			// getFilterStates(). That states array must not be longer.
			undoManagerState = new boolean[autoFilterModel.getHeaderRange().getColumnCount()-1];
			for (int i=0; i<autoFilterModel.getFilterStates().length; i++) {
				undoManagerState[i] = autoFilterModel.getFilterStates()[i];
			}
			
			if(autoFilterModel != null && autoFilterModel.getFilterCount() > 0) {
				// Filters are saved as clones rather than as the live model's objects.
				undoAutoFilters = new AutoFilter[autoFilterModel.getFilterCount()];
				for (int i = 0; i < autoFilterModel.getFilterCount(); i++ ) {
					AutoFilter clone = (AutoFilter)autoFilterModel.getFilter(i).clone();
					undoAutoFilters[i] = clone;
				}
			}
		}
	}
	
	@Override
	public final void undo() {
		
		CellRange2 cellRange = null;
		CalcSheet sheet = this.sheet;
		
		AutoFilterModel autoFilterModel = null;
		// In null and remove modes, super.undo() runs before the model is touched. In add mode it
		// runs only after the model is set to null.
		if(addOrRemove == null || addOrRemove == false){ //row ht resize, remove
			super.undo();
		}
		
		if(addOrRemove == null) {
			autoFilterModel = sheet.getAutoFilterModel();
			CellRange range = sheet.getAutoFilterModel().getRange();
			cellRange = new CellRange2(TextUtil.getSheetName(sheet), range);
		} else if(addOrRemove == false){ //remove
			cellRange = this.selection;
			// Undoing a remove rebuilds a RowGroup on the saved selection. The saved states and
			// filters are reapplied below.
			autoFilterModel = new RowGroup(sheet, this.selection.getRange(), true);
			sheet.setAutoFilterModel(autoFilterModel);
		} else if(addOrRemove == true){ //add
			autoFilterModel = sheet.getAutoFilterModel();
			autoFilterModel.reset();
			sheet.setAutoFilterModel((AutoFilterModel) null);
			super.undo();
		}
		
		if(addOrRemove == null || addOrRemove == false){ //row ht resize, remove
			autoFilterModel.setFilterStates(undoManagerState);
			autoFilterModel.setFilters(undoAutoFilters);
		}
		
		// Both directions pass false to setDirtyFlag, then fire "cellContent" and
		// "autofilterConditionChanged". cellRange stays null in add mode here and in remove mode
		// in b().
		activity.setDirtyFlag(false);
		
		applySheetChange();
		firePropertyChange(sheet, "cellContent", null, cellRange);
		firePropertyChange(sheet, "autofilterConditionChanged", null, null);
	}
	
	@Override
	public final void redo() {
		super.redo();
		CellRange2 cellRange = null;
		CalcSheet sheet = this.sheet;
		AutoFilterModel autoFilterModel = sheet.getAutoFilterModel();
		
		// Change mode reapplies the states taken by saveRedoState. Remove and add only drop or
		// recreate the model.
		if(addOrRemove == null ){ 
			CellRange range = sheet.getAutoFilterModel().getRange();
			cellRange = new CellRange2(TextUtil.getSheetName(sheet), range);
			autoFilterModel.setFilterStates(redoManagerState);
			autoFilterModel.setFilters(redoAutoFilters);
		} else if(addOrRemove == false ){ //remove
			autoFilterModel.reset();
			sheet.setAutoFilterModel((AutoFilterModel) null);
		} else if(addOrRemove == true ){
			cellRange = this.selection;
			autoFilterModel = new RowGroup(sheet, this.selection.getRange(), true);
			sheet.setAutoFilterModel(autoFilterModel);
		} 
		
		activity.setDirtyFlag(false);
		
		applySheetChange();
		firePropertyChange(sheet, "cellContent", null, cellRange);
		firePropertyChange(sheet, "autofilterConditionChanged", null, null);
	}

	/**
	 * 행높이와 필터 리스트가 저장된다.
	 */
	@Override
	public final void saveRedoState() {
		super.saveRedoState();
		AutoFilterModel autoFilterModel = sheet.getAutoFilterModel();
		// Only change mode records redo state. The other modes redo by recreating or dropping the
		// model.
		if(addOrRemove == null ){ 
			redoManagerState = new boolean[autoFilterModel.getHeaderRange().getColumnCount()-1];
			for (int i=0; i<autoFilterModel.getFilterStates().length; i++) {
				redoManagerState[i] = autoFilterModel.getFilterStates()[i];
			}
			
			if(autoFilterModel != null && autoFilterModel.getFilterCount() > 0) {
				redoAutoFilters = new AutoFilter[autoFilterModel.getFilterCount()];
				for (int i = 0; i < autoFilterModel.getFilterCount(); i++ ) {
					AutoFilter clone = (AutoFilter)autoFilterModel.getFilter(i).clone();
					redoAutoFilters[i] = clone;
				}
			}
		}
	}
}
