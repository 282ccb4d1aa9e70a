/*
 * Shows the table popup menu in the editor popup, building it once and refreshing item visibility
 * on every call. On first use buildMenu creates the menu, caches it in the popup's tableMenu and
 * records its ID in depthIds[3]; later calls reuse it. Visibility depends on whether the table
 * tracker has a selected cell and on the selected table's row and column counts. Finally the list
 * with that ID is shown.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchTracker;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

import java.util.List;

/**
 * Shows the table popup menu.
 */
public final class TableMenuAction extends PopupMenuAction {

	/**
	 * The constructor of this Action.
	 * @param activity the ShowActivity that this Action is residing
	 * @param actionID the ID of ActionSet that this Action needs to act on
	 */
	public TableMenuAction(ShowEditorActivity activity, int actionID) {
		super(activity,  R.id.table_menu);
	}

	/**
	 * No value is produced here.
	 */
	@Override
	protected final Object createValue(Object targetObject) {
		return null;
	}

	@Override
	protected final void buildMenu(Context context, Object targetObject) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();

		EditorPopup spc = activity.getEditorPopup();
		
		
		// The menu is built only while the EditorPopup's tableMenu is null, so changes to its
		// structure here take effect only when that cache is empty.
		if (spc.tableMenu == null) {
			Resources res = spc.activity.getResources();

			PopupItemList menu = spc.itemList.createList(false);

			menu.addHeader(res.getString(R.string.t2_sp_text), -1, R.id.text_container);
			menu.addIconHeader(res.getString(R.string.t2_sp_row), R.drawable.ic_sp_row);

			// Row buttons are interleaved with separator items in this order: separator 1, insert
			// above, separator 2, insert below, separator 5, delete, separator 3, select,
			// separator 4.
			GroupButtonGroup rowFormItem = new GroupButtonGroup(spc.activity, 3, false, R.id.row_group);
			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.img_spopup_4p_context_mid, R.id.row_separator_1));
			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_row_insert_upper, R.id.insert_row_above, 
								res.getString(R.string.t2_table_insert_row_above_content_description)));

			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.img_spopup_4p_context_mid, R.id.row_separator_2));
			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_row_insert_lower, R.id.insert_row_below, 
								res.getString(R.string.t2_table_insert_row_below_content_description)));

			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.img_spopup_4p_context_left, R.id.row_separator_5));
			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_row_delete, R.id.delete_row, 
								res.getString(R.string.t2_table_delete_row_content_description)));

			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.img_spopup_4p_context_mid, R.id.row_separator_3));
			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_row_select, R.id.select_row, 
								res.getString(R.string.t2_table_select_row_content_description)));

			rowFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.img_spopup_4p_context_mid, R.id.row_separator_4));

			rowFormItem.orientation = 0;

			menu.addItem(null, rowFormItem);


			// All five row separators are hidden right after creation, so only the four row
			// buttons show.
			menu.setItemVisible(R.id.row_separator_1, false);
			menu.setItemVisible(R.id.row_separator_2, false);
			menu.setItemVisible(R.id.row_separator_3, false);
			menu.setItemVisible(R.id.row_separator_4, false);
			menu.setItemVisible(R.id.row_separator_5, false);

			menu.addSubHeader(res.getString(R.string.t2_sp_column), R.drawable.ic_sp_column, R.id.column_container);

			GroupButtonGroup columnFormItem = new GroupButtonGroup(spc.activity, 6, false, -1);
			columnFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_column_insert_left, R.id.insert_column_left, 
								res.getString(R.string.t2_table_insert_column_left_content_description)));
			columnFormItem.addButton(new GroupButtonItem(spc.activity, R.drawable.ic_sp_column_insert_right, R.id.insert_column_right, 
								res.getString(R.string.t2_table_insert_column_right_content_description)));
			menu.addItem(null, columnFormItem);

			menu.addSubHeader(res.getString(R.string.t2_table_linespace), R.drawable.ic_sp_linespace, R.id.line_space);
			menu.addItem(null, new TextItem(spc.activity, res.getString(R.string.t2_table_linespace), false, R.id.line_space_field, res.getString(R.string.t2_table_linespace)));

			menu.addSubHeader(res.getString(R.string.t2_table_cellmargin), R.drawable.ic_sp_inset, R.id.cell_margin);
			menu.addItem(null, new TextItem(spc.activity, res.getString(R.string.t2_table_cellmargin), false, R.id.cell_margin_field, res.getString(R.string.t2_table_cellmargin)));

			menu.setCollapsible(true);
			// Storing the ID in depthIds[3] is what lets the showList call at the end find this
			// menu on every later call.
			spc.activity.depthIds[3] = menu.getId();
		
			spc.tableMenu = menu;
		}
		
		
		// update
		TrackSelection trackSelection = spc.activity.getCurrentSlideView().getTrackSelection(0);

		// update shape menu
		boolean hasSelectedCell = false;
		// With no track selection, hasSelectedCell stays false and the cell-related items are
		// hidden.
		if(trackSelection != null)	{
			// A non-null selection must be a TrackBoundsView carrying a TableTouchTracker, or
			// these casts fail.
			TableTouchTracker tracker = (TableTouchTracker) ((TrackBoundsView)trackSelection).getExtraData();
			
			if(tracker.getSelectedCell() != null){ 	// a cell is selected
				hasSelectedCell = true;
			}
		}
		
		// The column container, column inserts and cell margin items show only when a cell is
		// selected; line spacing stays hidden in both branches.
		if (hasSelectedCell) {
			spc.tableMenu.setItemVisible(R.id.column_container, true);
			spc.tableMenu.setItemVisible(R.id.insert_column_left, true);
			spc.tableMenu.setItemVisible(R.id.insert_column_right, true); 
			spc.tableMenu.setItemVisible(R.id.line_space, false); 
			spc.tableMenu.setItemVisible(R.id.line_space_field, false); 
			spc.tableMenu.setItemVisible(R.id.cell_margin, true); 
			spc.tableMenu.setItemVisible(R.id.cell_margin_field, true); 
		} else {
			spc.tableMenu.setItemVisible(R.id.column_container, false);
			spc.tableMenu.setItemVisible(R.id.insert_column_left, false);
			spc.tableMenu.setItemVisible(R.id.insert_column_right, false);
			spc.tableMenu.setItemVisible(R.id.line_space, false); 
			spc.tableMenu.setItemVisible(R.id.line_space_field, false); 
			spc.tableMenu.setItemVisible(R.id.cell_margin, false); 
			spc.tableMenu.setItemVisible(R.id.cell_margin_field, false); 
		}
		
		
		// any selected shapes.
		ShowTableShape table = null;
		ShapeContainer container = spc.activity.getDrawingDocument();
		if (container.size() > 0) {
			IShape shape = container.getShape(0);
			if(shape instanceof ShowTableShape) {
				table = (ShowTableShape) shape;
				// When the table reports that it is being edited, the activity's table editing
				// flag is set as well.
				if(ShowTableUtils.isEditing(table) ){
					ShowTableUtils.setEditing(spc.activity, true);
				}
			}
		} 
		
		// The row inserts (and Select row) are hidden once the table reaches 30 rows and the column
		// inserts once it reaches 30 columns; at 29 they stay visible. Without a table, these items
		// keep their visibility from the previous call because the menu is cached.
		if(table != null){
			int rowSize = table.getRowSize();
			int columnSize = table.getColumnSize();
			
			
			boolean enableInsertRow =  rowSize < 30;
			spc.tableMenu.setItemVisible(R.id.insert_row_above, enableInsertRow);
			spc.tableMenu.setItemVisible(R.id.select_row, enableInsertRow);
			
			boolean enableInsertCoulmn =  columnSize < 30;
			// insert_row_below follows the row limit, not the column limit. Column inserts also
			// need a selected cell, so a table with 12 columns and no selected cell still hides
			// them.
			spc.tableMenu.setItemVisible(R.id.insert_row_below, enableInsertRow);
			spc.tableMenu.setItemVisible(R.id.insert_column_left, hasSelectedCell && enableInsertCoulmn);
			spc.tableMenu.setItemVisible(R.id.insert_column_right, hasSelectedCell && enableInsertCoulmn);
		}
		// The list is shown on every call, whether the menu was just built or reused.
		spc.itemList.showList(spc.activity.depthIds[3]);
	}

	@Override
	protected final boolean applyValue(List list, Object targetObject, ActionContext context) {
		// Always returns false without reading the list, the target or the context.
		return false;
	}
}
