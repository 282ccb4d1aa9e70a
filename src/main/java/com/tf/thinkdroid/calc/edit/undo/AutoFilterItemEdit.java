package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.util.Map;

/**
 * Auto-filter edit built on row height resizing. addOrRemove picks the mode: null is a filter
 * change with row heights, false is a filter removal and true is a filter addition.
 */
public class AutoFilterItemEdit extends RowHeightResizeEdit {
	
	private static final long serialVersionUID = -4720745794781293396L;
	/** The filter conditions by column before and after the change. */
	private Map<Integer, FilterCondition> undoManagerState;
	private Map<Integer, FilterCondition> redoManagerState;
	private Boolean addOrRemove;
	

	/**
	 * @param addOrRemove add remove button 을 구분하기 위해 : true - add, false - remove
	 */
	public AutoFilterItemEdit(CalcEditorActivity activity, CalcSheet sheet, CellRange2 range, int beforeHeight, int afterHeight, Boolean addOrRemove) {
		super(activity, sheet, range, beforeHeight, afterHeight);
		this.addOrRemove = addOrRemove;
	}
	
	
	/**
	 * auto filter change가 일어났을 때 필요한 refresh 작업.
	 */
	private void applySheetChange() {
		AutoFilterModel autoFilterModel = getAutoFilterModel(sheet);
		String chText = null;
		if(autoFilterModel == null){
			chText = activity.getResources().getString(R.string.calc_edit_auto_filter_06fa);
		} else {
			chText = activity.getResources().getString(R.string.calc_edit_add_filter_title);
		}
		activity.getSPopupView().setItemValue(R.id.DS_MI_SHOW_FILTER_DROPDOWM, chText);
		
		// The remove-all-filter item is checked when a column is filtered. With no filter it
		// stays unchecked.
		boolean itemChecked = false;
		if(autoFilterModel != null){
			itemChecked = autoFilterModel.isFiltered();
		}
		activity.getSPopupView().setItemValue(
				R.id.DS_MI_REMOVE_ALL_FILTER, itemChecked);
	}
	
	/**
	 * 행 높이를 포함해서 필터 리스트를 저장한다. 
	 */
	@Override
	public final void capturePreState() {
		super.capturePreState();
		AutoFilterModel autoFilterModel = getAutoFilterModel(sheet);
		// Add mode captures nothing here, because undoing an add only drops the model.
		if(addOrRemove != null && addOrRemove == true ){
			
		} else {
			// The conditions are saved as a copy rather than as the live filter's map.
			undoManagerState = autoFilterModel.saveConditions();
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
			autoFilterModel = getAutoFilterModel(sheet);
			CellRange range = getAutoFilterModel(sheet).getRange();
			cellRange = new CellRange2(TextUtil.toReference(sheet), range);
		} else if(addOrRemove == false){ //remove
			cellRange = this.selection;
			// Undoing a remove rebuilds a filter on the saved selection. The saved conditions are
			// reapplied below.
			autoFilterModel = new AutoFilter(sheet, this.selection.getRange()).model;
			sheet.setAutoFilter(autoFilterModel.getFilter());
		} else if(addOrRemove == true){ //add
			autoFilterModel = getAutoFilterModel(sheet);
			autoFilterModel.getFilter().clear();
			sheet.setAutoFilter((AutoFilter) null);
			super.undo();
		}
		
		if(addOrRemove == null || addOrRemove == false){ //row ht resize, remove
			autoFilterModel.restoreConditions(undoManagerState);
		}
		
		// Both directions fire "cellContent" and "autofilterConditionChanged". cellRange stays
		// null in add mode here and in remove mode in redo().
		
		applySheetChange();
		firePropertyChange(sheet, "cellContent", null, cellRange);
		firePropertyChange(sheet, "autofilterConditionChanged", null, null);
	}
	
	@Override
	public final void redo() {
		super.redo();
		CellRange2 cellRange = null;
		CalcSheet sheet = this.sheet;
		AutoFilterModel autoFilterModel = getAutoFilterModel(sheet);
		
		// Change mode reapplies the states taken by saveRedoState. Remove and add only drop or
		// recreate the model.
		if(addOrRemove == null ){ 
			CellRange range = getAutoFilterModel(sheet).getRange();
			cellRange = new CellRange2(TextUtil.toReference(sheet), range);
			autoFilterModel.restoreConditions(redoManagerState);
		} else if(addOrRemove == false ){ //remove
			autoFilterModel.getFilter().clear();
			sheet.setAutoFilter((AutoFilter) null);
		} else if(addOrRemove == true ){
			cellRange = this.selection;
			autoFilterModel = new AutoFilter(sheet, this.selection.getRange()).model;
			sheet.setAutoFilter(autoFilterModel.getFilter());
		} 
		
		applySheetChange();
		firePropertyChange(sheet, "cellContent", null, cellRange);
		firePropertyChange(sheet, "autofilterConditionChanged", null, null);
	}

	/**
	 * 행높이와 필터 리스트가 저장된다.
	 */
	@Override
	public final void capturePostState() {
		super.capturePostState();
		AutoFilterModel autoFilterModel = getAutoFilterModel(sheet);
		// Only change mode records redo state. The other modes redo by recreating or dropping the
		// model.
		if(addOrRemove == null ){ 
			redoManagerState = autoFilterModel.saveConditions();
		}
	}

	/** The sheet's auto filter, or null when it has none. */
	private static AutoFilterModel getAutoFilterModel(CalcSheet sheet) {
		return sheet.getAutoFilter() == null ? null : sheet.getAutoFilter().model;
	}
}
