/*
 * Turns the active sheet's auto filter on or off as one undo step. With no filter, a single-range
 * selection is widened to the data region around its active range, a new AutoFilter is set on that
 * region and recorded by an AutoFilterItemEdit marked true. With a filter, the edit is marked
 * false and covers the filter range plus the row above it, then the model is cleared and removed.
 * Both paths update the popup item text, fire cell-content and filter-condition changes and reset
 * the editor views.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;

/**
 * Autofilter를 on/off시키는 Action을 정의한다.
 * 
 */
public final class AutoFilterAction extends CalcEditorAction {

	/**
	 * The actionID argument is not used; the base always gets the auto-filter id.
	 */
	public AutoFilterAction(TFActivity activity, int actionID) {
		super(activity, R.id.calc_edit_auto_filter);
	}

	@Override
	final protected void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookview = activity.getEditorBookView();
		ActionBarManager barManager = activity.getActionbarManager();

		CalcSheet sheet = activity.getBook().getActiveSheet();
		AutoFilter model = sheet.getAutoFilter();

		if (model == null) {
			CellRange2 r = sheet.getSelection();
			// A selection of several ranges, e.g. two separate blocks, is refused with a toast and
			// nothing changes.
			if (r.getRangeCount() > 1) {
    			// 멀티셀이 선택돼었다면 설정하지 않음
	            activity.showToast(activity.getResources().getString(R.string.calc_edit_filter_single_range_toast));
	            return;
			}
			
			// The data region around the active range (a copy: the live selection is left
			// untouched); a null result shows the same toast as a multi-range selection.
			CellRange filterRange = sheet.findDataRegion(r.getActiveRange());
			
            if (filterRange == null) {
                activity.showToast(activity.getResources().getString(R.string.calc_edit_filter_single_range_toast));
                return;
            }

			// The undo edit gets a copy of the selection whose range is set to the data region,
			// e.g. an active range at B3 inside data spanning B2:D10 gives B2:D10.
			CellRange2 selectedRange = r.copy();
			selectedRange.setRange(filterRange.getFirstRow(), filterRange.getFirstCol(), filterRange.getLastRow(), filterRange.getLastCol());
	
			bookview.beginUndoGroup();
			
			AutoFilterItemEdit edit = new AutoFilterItemEdit(activity, sheet, selectedRange,
					filterRange.getFirstRow(), filterRange.getLastRow(), true);
			edit.capturePreState();
			
			sheet.setAutoFilter(new AutoFilter(sheet, filterRange));
			
			edit.capturePostState();
			bookview.addEdit(edit);
			bookview.commitUndoGroup();
			
            String statuText = activity.getResources().getString(R.string.calc_edit_add_filter_title);
			// While a filter exists, the action bar and popup show the add-filter title string.
			barManager.setItemTitle(getActionID(), statuText);
			activity.getSPopupView().setItemValue(getActionID(), statuText);
			activity.refreshActionBar();
		
		} else {
			// The filter's own sheet is used for the rest of this path and for the property
			// changes at the end.
			sheet = (CalcSheet) model.getSheet();

			CellRange filterRange = model.getRange();
			// Moves the first row up by one when it is above 0, so rows 5 to 20 become 4 to 20,
			// while a range starting at row 0 is left as is.
			filterRange.setFirstRow((filterRange.getFirstRow() > 0) ? (filterRange.getFirstRow() - 1) : filterRange.getFirstRow());

			CellRange2 updateRange = new CellRange2(TextUtil.toReference(sheet), filterRange);
			
			bookview.beginUndoGroup();

			AutoFilterItemEdit edit = new AutoFilterItemEdit(activity, sheet, updateRange,
					filterRange.getFirstRow(), filterRange.getLastRow(), false);
			edit.capturePreState();

			// The pre-state was captured before the model is cleared and detached, so undo can
			// restore the filter.
			model.clear();
			sheet.setAutoFilter(null);

			edit.capturePostState();
			bookview.addEdit(edit);
			bookview.commitUndoGroup();

    		String statuText = activity.getResources().getString(R.string.calc_edit_auto_filter_06fa);
			activity.getSPopupView().setItemValue(getActionID(), statuText);
			activity.refreshActionBar();
			activity.setSheetListVisible(false);
		}
		
		firePropertyChange(sheet, "cellContent", null, sheet.getSelection());
		firePropertyChange(sheet, "autofilterConditionChanged", null, null);

		// MultiScreen
		activity.getSPopupView().refresh();
		
		EditUtils.resetEditorViews(activity);
	}
}
