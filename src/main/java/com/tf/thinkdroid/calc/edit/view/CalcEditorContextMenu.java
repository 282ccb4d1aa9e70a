/*
 * Builds, fills and places the spreadsheet editor's pop-up context menu. showMenu branches on the
 * kind of press (1 shape, 2 cell, 4 row header, 8 column header, 16 sheet tab, 32 chart data
 * range). It works out a bit mask of wanted items from the sheet, the selection, the protection
 * rules and the clipboard. It then passes that mask to addMenuItems, which clears the shared
 * EditorContextMenu and adds one item per set bit for a selection type. adjustMenuLocation turns
 * the pressed point into window coordinates with computeAnchorRect; when the press is (-1, -1) it
 * derives the point from the selection. showMenuAt then prepares and displays the menu there, so
 * items have to be added before it runs.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.tf.base.BuildFlags;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ChartPropertiesAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.util.ViewBoundsUtil;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 에디터 컨텐츠 메뉴를 위한 클래스이다.
 */
public final class CalcEditorContextMenu {

	
	/**
	 * The single menu that every call fills and shows. addMenuItems clears it first, so each new
	 * menu replaces the items of the last one.
	 */
	protected EditorContextMenu contextMenu;
	
	/** CalcDroid 컨텍스트 */
	private Context context;
	
	/** CalcDroid Editor for calc */
	private CalcEditorActivity editor;
			
    /**
     * The context has to be a CalcEditorActivity, or the cast below throws ClassCastException.
     * Other methods cast it again when they need the activity.
     */
    public CalcEditorContextMenu(Context context) {
    	this.context = context;
    	this.editor = (CalcEditorActivity)context;
    	this.contextMenu = new EditorContextMenu(context);
    }
    
    /**
     * Menu가 나오는 최상위 지점을 계산한다.
     */
    private Rect computeAnchorRect(boolean frozenCompensation) {
    	// Starts from the surface view's bounds in window coordinates and moves the top edge below
    	// the column header. The row header sits on the left for left-to-right sheets and on the
    	// right for right-to-left ones, so only that side is trimmed.
    	EditorBookView view = editor.getEditorBookView();
		Rect rect = ViewBoundsUtil.getBounds(editor.getSurfaceView(), null);
		rect.top += view.getSheetHeader().getHeight();		// header 길이 재조정
		
		//LTR, RTL에 따라 바운드 구함.
		if (!editor.getBook().getActiveSheet().isRightToLeft()) {
			rect.left += view.getSheetHeader().getWidth();
		} else {
			rect.right -= view.getSheetHeader().getWidth();
		}
		
		// With frozen panes the surface is split into several sheet views, and the active pane's
		// index picks which edges move. Pane 3 moves left and top, pane 2 only top, pane 1 only
		// left, and any other index leaves the rect unchanged.
		if (frozenCompensation) {
		    // top, left 좌표 보정.
		    if ((view.layoutModel.rowsFrozen || view.layoutModel.columnsFrozen)){
		        SheetView fullView = view.getActiveSheetView();
		        int sheetIndex = view.getSheetIndex(fullView);
		        switch (sheetIndex) {
		            case 3:
		                // Moving by the leftover width puts the left edge where the pane begins.
		                // For example, a 1000 px wide rect with a 600 px pane gives left += 400.
		                rect.left += rect.width() - fullView.getWidth();
		                rect.top += rect.height() - fullView.getHeight();
		                break;
		            case 2:
		                rect.top += rect.height() - fullView.getHeight();
		                break;
		            case 1:
		                rect.left += rect.width() - fullView.getWidth();
		                break;
		        }
		    }
		}
		
		return rect;
    }
    
    /**
     * 메뉴 개별 아이템 실제 추가하는 작업
     * 
     * selectionType: 0 row header, 1 column header, 2 cell, 3 sheet tab, 4 shape, 5 chart data range
     */
	private void addMenuItems(int actionId, int flags, int selectionType) {
		Resources res = context.getResources();
		// Clearing first means the menu holds only the items added by this call.
		contextMenu.clearMenu();
		
		// read-only documents drop these items
		if (!ActivityContextUtils.getDocumentContext(((CalcViewerActivity)context).getBook()).isEditable()) {
			// ~0xE clears the cut (0x2), copy (0x4) and paste (0x8) bits. For example, 0x40E
			// becomes 0x400, so only clear contents is left.
			flags = flags & ~0xE;
		}
		
		// The chart data range menu ignores flags and always offers set data and cancel.
		if (selectionType == 5) {
    		addMenuItem(actionId, R.id.calc_edit_chart_edit, res.getString(R.string.calc_edit_set_chart_data_label), R.drawable.calc_edit_chart_edit_icon);
    		addMenuItem(actionId, R.id.calc_edit_exit_chart_edit, res.getString(R.string.dialog_cancel), R.drawable.calc_edit_exit_chart_edit_icon);
		} else {
			// Items appear in the order of these checks, not in bit order. Several bits map to
			// different actions depending on selectionType, and a bit with no branch for the given
			// type adds nothing.
			if ((flags & 0x800) == 0x800) {
				addMenuItem(actionId, R.id.calc_edit_chart_data, res.getString(R.string.calc_edit_chart_data_label_0377), R.drawable.calc_edit_chart_data_icon);
			}
			if ((flags & 0x2000) == 0x2000) {
				addMenuItem(actionId, R.id.shape_text, res.getString(R.string.calc_edit_add_text_label), R.drawable.calc_edit_shape_text_icon);
			}
			// Bits 0x2000 and 0x1000 both add the shape_text action, labelled add text or edit
			// text.
			if ((flags & 0x1000) == 0x1000) {
				addMenuItem(actionId, R.id.shape_text, res.getString(R.string.calc_edit_edit_text_label), R.drawable.calc_edit_shape_text_icon);
			}
			if ((flags & 0x4000) == 0x4000) {
				addMenuItem(actionId, R.id.calc_edit_chart_swap, res.getString(R.string.calc_edit_chart_swap_label), R.drawable.calc_edit_chart_swap_icon);
			}
			if ((flags & 0x2) == 0x2) {
				addMenuItem(actionId, R.id.calc_edit_cut, res.getString(R.string.calc_edit_cut_label), R.drawable.calc_edit_cut_icon);
			}
			if ((flags & 0x4) == 0x4) {
				addMenuItem(actionId, R.id.calc_edit_copy, res.getString(R.string.calc_edit_copy_label), R.drawable.calc_edit_copy_icon);
			}
			if ((flags & 0x8) == 0x8) {
				addMenuItem(actionId, R.id.calc_edit_paste, res.getString(R.string.calc_edit_paste_label), R.drawable.calc_edit_paste_icon);
			}
			if ((flags & 0x400) == 0x400) {
				addMenuItem(actionId, R.id.calc_edit_clear_contents, res.getString(R.string.calc_edit_clear_contents_label), R.drawable.calc_edit_paste_values_icon);
			}
			
			if ((flags & 0x8000) == 0x8000) {
				if (selectionType == 4) {
					addMenuItem(actionId, R.id.calc_edit_duplicate_shapes, res.getString(R.string.calc_edit_duplicate_label), R.drawable.calc_edit_duplicate_icon);
				} else if (selectionType == 3) {
					addMenuItem(actionId, R.id.calc_edit_tab_copy_sheet, res.getString(R.string.calc_edit_copy_sheet_label), R.drawable.calc_edit_copy_icon);
				}
			}

			if ((flags & 0x10) == 0x10) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.calc_edit_delete_rows, res.getString(R.string.calc_edit_delete_rows_label), R.drawable.calc_edit_insert_columns_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_delete_columns, res.getString(R.string.calc_edit_delete_columns_label), R.drawable.calc_edit_delete_rows_icon);
				} else if (selectionType == 2) {
					addMenuItem(actionId, R.id.calc_edit_delete_cells, res.getString(R.string.calc_edit_delete_cells_label), R.drawable.calc_edit_insert_rows_icon);
				} else if (selectionType == 3) {
					addMenuItem(actionId, R.id.calc_edit_tab_delete_sheet, res.getString(R.string.calc_edit_delete_label), R.drawable.calc_edit_insert_rows_icon);
				} else if (selectionType == 4) {
					addMenuItem(actionId, R.id.calc_edit_delete_shapes, res.getString(R.string.calc_edit_delete_label), R.drawable.calc_edit_insert_rows_icon);
				}
			}
			
			if ((flags & 0x10000) == 0x10000) {
				addMenuItem(actionId, R.id.menu_selection, res.getString(R.string.calc_edit_multiple_selection_label), R.drawable.calc_edit_multiple_selection_icon);
			}
			
			// Bits 0x10000000 and 0x20000000 open the same format painter action with different
			// labels and icons. The ordinary shape menus use the first, and table or chart
			// selections use the second.
			if ((flags & 0x10000000) == 0x10000000) {
				addMenuItem(actionId, R.id.calc_edit_format_painter, res.getString(R.string.calc_edit_format_painter_label_0123), R.drawable.calc_edit_format_painter_icon);
			}
			if ((flags & 0x20000000) == 0x20000000) {
				addMenuItem(actionId, R.id.calc_edit_format_painter, res.getString(R.string.calc_edit_format_painter_label), R.drawable.calc_edit_format_painter_icon_0155);
			}
			
			if ((flags & 0x20) == 0x20) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.SHEET_INSERT_ROWS, res.getString(R.string.calc_edit_insert_rows_label), R.drawable.calc_edit_delete_columns_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_insert_columns, res.getString(R.string.calc_edit_insert_columns_label), R.drawable.calc_edit_delete_columns_icon);
				} else if (selectionType == 2) {
					addMenuItem(actionId, R.id.calc_edit_insert_cells, res.getString(R.string.calc_edit_insert_cells_label), R.drawable.calc_edit_delete_columns_icon);
				} else if (selectionType == 3) {
					addMenuItem(actionId, R.id.calc_edit_tab_insert_sheet, res.getString(R.string.calc_edit_insert_label), R.drawable.calc_edit_delete_columns_icon);
				}
			}
			
			if ((flags & 0x20000) == 0x20000) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.calc_edit_row_height, res.getString(R.string.calc_edit_row_height_label), R.drawable.calc_edit_row_height_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_column_width, res.getString(R.string.calc_edit_column_width_label), R.drawable.calc_edit_column_width_icon);
				}
			}
			
			if ((flags & 0x40000) == 0x40000) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.calc_edit_auto_fit_row, res.getString(R.string.calc_edit_auto_fit_row_label), R.drawable.calc_edit_increase_decimal_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_auto_fit_column, res.getString(R.string.calc_edit_auto_fit_column_label), R.drawable.calc_edit_decrease_decimal_icon);
				}
			}
			
			if ((flags & 0x40) == 0x40) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.calc_edit_hide_rows, res.getString(R.string.calc_edit_hide_rows_label), R.drawable.calc_edit_hide_rows_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_hide_columns, res.getString(R.string.calc_edit_hide_columns_label), R.drawable.calc_edit_hide_columns_icon);
				} else if (selectionType == 3) {
					addMenuItem(actionId, R.id.calc_edit_tab_hide_sheet, res.getString(R.string.calc_edit_hide_sheet_label), R.drawable.calc_edit_sort_0309_icon);
				}
			}
			
			if ((flags & 0x80) == 0x80) {
				if (selectionType == 0) {
					addMenuItem(actionId, R.id.calc_edit_unhide_rows, res.getString(R.string.calc_edit_unhide_rows_label), R.drawable.calc_edit_unhide_rows_icon);
				} else if (selectionType == 1) {
					addMenuItem(actionId, R.id.calc_edit_unhide_columns, res.getString(R.string.calc_edit_unhide_columns_label), R.drawable.calc_edit_unhide_columns_icon);
				} else if (selectionType == 3) {
					addMenuItem(actionId, R.id.calc_edit_tab_unhide_sheet, res.getString(R.string.calc_edit_unhide_sheet_label), R.drawable.calc_edit_sort_030a_icon);
				}
			}

			if ((flags & 0x100) == 0x100) {
				addMenuItem(actionId, R.id.calc_edit_fill_series, res.getString(R.string.calc_edit_fill_series_label), R.drawable.calc_edit_chart_range_icon);
			}
			
			// formula
			if ((flags & 0x200) == 0x200) {
				// The label for bit 0x200 comes from the editor rather than from a string
				// resource.
				addMenuItem(actionId, R.id.calc_edit_merge_cells, ((CalcEditorActivity)context).getFormulaLabel(), R.drawable.calc_edit_merge_cells_icon);
			}
			
			if ((flags & 0x80000) == 0x80000) {
				addMenuItem(actionId, R.id.calc_edit_insert_comment, res.getString(R.string.calc_edit_insert_comment_label), R.drawable.calc_edit_insert_comment_icon);
			}
			if ((flags & 0x100000) == 0x100000) {
				addMenuItem(actionId, R.id.calc_edit_show_comments, res.getString(R.string.calc_edit_show_comments_label), R.drawable.calc_edit_show_comments_icon);
			}
			if ((flags & 0x8000000) == 0x8000000) {
				addMenuItem(actionId, R.id.calc_edit_shape_fill, res.getString(R.string.calc_edit_shape_fill_label), R.drawable.calc_edit_shape_fill_icon);
			}
			if ((flags & 0x400000) == 0x400000) {
				addMenuItem(actionId, R.id.calc_edit_group_shapes, res.getString(R.string.calc_edit_group_shapes_label), R.drawable.calc_edit_auto_fit_row_icon);
			}
			if ((flags & 0x800000) == 0x800000) {
				addMenuItem(actionId, R.id.calc_edit_ungroup_shapes, res.getString(R.string.calc_edit_ungroup_shapes_label), R.drawable.calc_edit_auto_fit_column_icon);
			}
			if ((flags & 0x1000000) == 0x1000000) {
				addMenuItem(actionId, R.id.calc_edit_shape_insert, res.getString(R.string.calc_edit_hyperlink_label), R.drawable.calc_edit_hyperlink_icon);
			}
			if ((flags & 0x2000000) == 0x2000000) {
				addMenuItem(actionId, R.id.calc_edit_edit_comment, res.getString(R.string.calc_edit_edit_comment_label), R.drawable.calc_edit_hyperlink_icon);
			}
			if ((flags & 0x4000000) == 0x4000000) {
				addMenuItem(actionId, R.id.calc_edit_delete_comment, res.getString(R.string.calc_edit_delete_comment_label), R.drawable.calc_edit_delete_comment_icon);
			}
			if ((flags & 0x1) == 0x1) {
				addMenuItem(actionId, R.id.calc_edit_pen_toolbar, res.getString(R.string.calc_edit_pen_toolbar_label), R.drawable.calc_edit_pen_toolbar_icon);
			}
			
			// Share picks its action by selection. Cells and row or column headers share cells,
			// the sheet tab shares the sheet, and shapes and the chart data range share shapes.
			if ((flags & 0x200000) == 0x200000) {
				if (selectionType != 2 && selectionType != 0 && selectionType != 1) {
					if (selectionType == 3) {
						addMenuItem(actionId, R.id.calc_share_sheet, res.getString(R.string.share_title), R.drawable.calc_edit_share_icon);
					} else if (selectionType == 4 || selectionType == 5) {
						addMenuItem(actionId, R.id.calc_share_shapes, res.getString(R.string.share_title), R.drawable.calc_edit_share_icon);
					}
				} else {
					addMenuItem(actionId, R.id.calc_share_cells, res.getString(R.string.share_title), R.drawable.calc_edit_share_icon);
				}
			}
		}
	}
	
	/**
	 * Callers pass the menu mode as menuId and the item's action id second.
	 */
	private void addMenuItem(int menuId, int actionId, String s, int iconResource) {
		contextMenu.addItem(menuId, actionId, s, iconResource);
	}
	
	/**
	 * copy, paste, cut 등 클립보드 기능 중 필요한 메뉴를 추가한다.
	 */
	private void addClipboardItems(int actionId, CalcSheet sheet, CellRange2 selection, boolean rightTo,
											boolean isShapeSelected, boolean hasRangeData) {
		// When rightTo is set (the caller's whole-sheet or entire-row test), this builds the row
		// or column header menu instead of the cell menu.
		boolean isHiddenRowColumn = false;
		int count = selection.getRangeCount();
		
		if (rightTo) {
			CalcEditorActivity activity = ((CalcEditorActivity)context);
			CellRange range = selection.getActiveRange();	
			ShapeRectCalculator layoutModel = activity.getEditorBookView().layoutModel;
			
			// Only the first range is scanned. Rows are tested with isRowHidden and columns by a
			// width of zero or less, stopping at the first hidden one.
			if(range.isEntireRow(editor.getBook())){
				for (int i = selection.getRangeAt(0).getFirstRow(); i <= selection.getRangeAt(0).getLastRow(); i++) {

					if( sheet.isRowHidden(i) ){
						isHiddenRowColumn = true;
						break;
					}
				}
			} else {
				for (int i = selection.getRangeAt(0).getFirstCol(); i <= selection.getRangeAt(0).getLastCol(); i++) {
					if(sheet.getColumnWidth(i) <= 0){	
						isHiddenRowColumn = true;
						break;
					}
				}
			}
			
			// isHiddenRowColumn turns on the unhide item in addCellMenuItems.
			addCellMenuItems(actionId, isHiddenRowColumn, range.isEntireRow(editor.getBook()), isShapeSelected,
									hasRangeData);
		} else {
			int flag;
			// While protection rules are active, only cut, copy and clear contents are offered
			// (1030 = 0x406). Paste is added (1038 = 0x40E) when the buffer holds data of type 0
			// or 1.
			if (((CalcEditorActivity)context).getFormulaBarState().isRulesActive()) {
				ClipboardManager clipboard = (ClipboardManager) 
						((CalcEditorActivity)context).getSystemService(Context.CLIPBOARD_SERVICE);
				
				if (CopyPasteBuffer.hasData() || clipboard.hasText()) {
					ClipboardData2 data = CopyPasteBuffer.current;
					if (data != null && (data.type == 0 || data.type == 1)) {
						flag = 1038;
					} else {
						flag = 1030;
					}
				} else {
					flag = 1030;
				}
			} else {
				// 17827126 = 0x1100536 sets hyperlink, show comments, clear contents, fill series,
				// insert, delete, copy and cut. Several ranges or a selection EditUtils rejects
				// give 17826870 = 0x1100436, the same set without fill series.
				flag = 17827126;
				
				if (rightTo || count > 1 || !EditUtils.isEditableSelection(sheet)) {
					flag = 17826870;
				}
				
				// Both bases have show comments set, so the XOR clears it when the cell has no
				// comment and the selection holds none.
				if (!isShapeSelected && !hasRangeData) {
					flag ^= 0x100000;
				}
				
				// paste
				ClipboardManager clipboard = (ClipboardManager) 
						((CalcEditorActivity)context).getSystemService(Context.CLIPBOARD_SERVICE);
		            	
				// Paste is added for buffer data of type 0 or 1. When the buffer object is null,
				// text on the system clipboard is enough.
				if (CopyPasteBuffer.hasData() || clipboard.hasText()) {
					ClipboardData2 data = CopyPasteBuffer.current;
					if (data != null) {
						if (data.type == 0 || data.type == 1) {
							flag |= 0x8;
						}
					} else if (clipboard.hasText()) {
						flag |= 0x8;
					}
				}
				
				// Share (0x200000) is added on every pass through the unprotected cell path.
				flag = 0x200000 | flag;
				// A comment on the active cell adds edit comment and delete comment.
				// isHiddenRowColumn is still false on this path, because only the rightTo branch
				// sets it.
				if (sheet.getComment(selection.getActiveRow(), selection.getActiveColumn()) != null
						|| isHiddenRowColumn) {
					flag = flag | 0x2000000 | 0x4000000;
				}
			}
			
			// Selection type 2 picks the cell variants of delete, insert and share.
			addMenuItems(actionId, flag, 2);
		}
	}
	
	/**
	 * cell 관련 메뉴를 추가한다.
	 */
	private void addCellMenuItems(int actionId, boolean isHiddenRowColumn, boolean isRow,
										boolean isShapeSelected, boolean hasRangeData) {
		int flags;
		// Reads what the protection rules allow, then derives the mask for a row header (isRow) or
		// a column header.
		FormulaBarState formulaBarState = ((CalcEditorActivity)context).getFormulaBarState();
		boolean isProtected = formulaBarState.isRulesActive();
		boolean canFormatColumns = formulaBarState.canFormatColumns();
		boolean canFormatRows = formulaBarState.canFormatRows();
		boolean canInsertColumns = formulaBarState.canInsertColumns();
		boolean canInsertRows = formulaBarState.canInsertRows();
		boolean canDeleteColumns = formulaBarState.canDeleteColumns();
		boolean canDeleteRows = formulaBarState.canDeleteRows();
		
    	if (isProtected) {		// 데이터모드
			// 1030 = 0x406: cut, copy and clear contents.
			flags = 1030;
			
			// 행 선택
	    	if(isRow){
				if (canFormatRows) {
					// 132166 = 0x20446 adds row height and hide. 132294 = 0x204C6 also adds
					// unhide.
					flags = 132166;
		    		if(isHiddenRowColumn){
		    			flags = 132294;
		    		}
				}
				
				// Neither insert (0x20) nor delete (0x10) is in the masks above, so these XORs set
				// them.
				if (canInsertRows)
					flags ^= 0x20;
				if (canDeleteRows)
					flags ^= 0x10;
				
	    	// 셀 선택
	    	} else {
				if (canFormatColumns) {
					// 394310 = 0x60446 adds column width, auto fit and hide. 394438 = 0x604C6 also
					// adds unhide.
					flags = 394310;
		    		if(isHiddenRowColumn){
		    			flags = 394438;
		    		}
				}
				
				if (canInsertColumns)
					flags ^= 0x20;
				if (canDeleteColumns)
					flags ^= 0x10;
	    	}
		} else {
			// 1443062 = 0x1604F6 sets show comments, auto fit, height or width, clear contents,
			// unhide, hide, insert, delete, copy and cut. 1442934 = 0x160476 drops unhide when
			// nothing in the range is hidden.
			int baseFlags = 1443062;
			if (!isHiddenRowColumn) {
				baseFlags = 1442934;
			}
			// Show comments is toggled off when there is neither a comment nor range data, and
			// share is then ORed in.
			flags = (!isShapeSelected && !hasRangeData ? baseFlags ^ 0x100000 : baseFlags) | 0x200000;
		}

		CalcSheet sheet = ((CalcEditorActivity)context).getBook().getActiveSheet();
		CellRange range = sheet.getSelection().getActiveRange();

    	// When the active range starts at A1 and the active cell is its last cell, XOR flips hide,
    	// cut, copy and insert, and unhide is ORed in. For example, low bits 0x476 become 0x490.
    	if( range.getFirstCol() == 0 && range.getFirstRow() == 0
        		&& sheet.getSelection().getActiveRow() == range.getLastRow()
        		&& sheet.getSelection().getActiveColumn() == range.getLastCol())
        		flags = flags ^ 0x40 ^ 0x2 ^ 0x4 ^ 0x20 | 0x80;
    	else if ( CopyPasteBuffer.hasData() ) {
	    	// Otherwise paste is offered for buffer data of type 0 or 1. The system clipboard is
	    	// not checked here.
	    	ClipboardData2 data = CopyPasteBuffer.current;
	    	if ( data != null && (data.type == 0 || data.type == 1) ) {
	    		flags |= 0x8; // paste
			}   		
    	}
    	
		// Type 0 gives the row variants of the items and type 1 the column variants.
		if (isRow) {
			addMenuItems(actionId, flags, 0);	//row selection
		} else {
			addMenuItems(actionId, flags, 1);	//column selection
		}
	}
    
	/**
	 * 잘못된 수식이 포함된 셀인지를 검사한다.
	 * 
	 * @param cell 검사 대상 셀
	 * @return 잘못된 수식이 포함된 셀 여부
	 */
	private static boolean hasInvalidFormula(ChartModel cell, CalcDocument book) {
		// Returns true at the first formula that is blank, just "=", or throws FormulaException.
		// Formulas are parsed against the active sheet index after one leading "=" is stripped, so
		// "=A1:A5" is parsed as "A1:A5".
		boolean result = false;
		
		// The formulas of the chart's series (their names, values and categories). A chart
		// without any counts as valid. A blank formula counts as invalid, and so does one the
		// book's formulas can't read.
		final ArrayList formulas = new ArrayList();
		for (Object o : cell.getSeriesList()) {
			SeriesModel series = (SeriesModel) o;
			// Null links and links whose formula is null are skipped.
			LinkedDataRecord[] links = { series.titleLink, series.valuesLink, series.categoriesLink };
			for (LinkedDataRecord link : links) {
				if (link != null && link.getFormula() != null) {
					formulas.add(link.getFormula());
				}
			}
		}
		if (formulas.size() > 0) {
			
			for (int j = 0; j < formulas.size(); ++j) {
				final String text = (String) formulas.get(j);
				if (text.trim().length() == 0 || text.trim().equals("=")) {
					result = true;
					break;
				}
				
				try {
					book.getBook().getFormulaHelper().getEvaluator().parse(book.getActiveSheetIndex(),
							text.startsWith("=") ? text.substring(1) : text);
				} catch (FormulaException e) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * 영역 내에 데이터가 있는지 검사한다.
	 * 
	 * @param range 검사 대상 영역
	 * @param shapeFinder shape 정보
	 * @return 이 영역에 데이터가 들어 있는지 여부
	 */
	private static boolean hasDataInRanges(CellRange2 range, 
			CalcSheet shapeFinder) {
        // has data in the selection
        boolean hasRangeData = false;
        // Returns true as soon as any range of the selection contains a comment. A selection with
        // no ranges gives false.
        for (int i = 0; i < range.getRangeCount(); i++) {
        	Iterator iter = findShapes(shapeFinder, range.getRangeAt(i));
        	
            if (iter.hasNext()) {
                hasRangeData = true;
                break;
            }
        }
        
        return hasRangeData;
	}

	/** The comments (the shapes a cell holds) of the sheet's cells in the range. */
	private static Iterator findShapes(CalcSheet sheet, CellRange range) {
		ArrayList comments = new ArrayList();
		for (Map.Entry<Long, String> entry : sheet.getComments().entrySet()) {
			// Each key packs the row above bit 16 and the column in the low 16 bits. For example,
			// (5 << 16) | 3 = 327683 gives row 5, column 3.
			int row = (int) (entry.getKey().longValue() >> 16);
			int col = (int) (entry.getKey().longValue() & 0xFFFF);
			if (range.contains(row, col)) {
				comments.add(entry.getValue());
			}
		}
		// The iterator runs over comment strings, and callers only test hasNext.
		return comments.iterator();
	}
	
	/**
	 * 메뉴 타입에 따라 위치를 조정한다.
	 * @param type	메뉴 타입 (1 shape, 2 cell, 4 row header, 8 column header, 16 sheet tab, 32 chart data range)
	 * @param pressedPoint
	 * @param data
	 * @return 조정된 위치좌표
	 */
	Point adjustMenuLocation(int type, Point pressedPoint, Object data) {
		// The point is changed in place and returned. It is replaced by (0, 0) when a needed view,
		// selection or bound is null.
		EditorBookView view = editor.getEditorBookView();
		
		// context mode type 별로 위치 조정
		switch(type){
			case 1: {
				// A press other than (-1, -1) is relative to the sheet. It is shifted by the
				// uncompensated anchor, and not shifted at all when panes are frozen.
				if (pressedPoint.x != -1 || pressedPoint.y != -1) {
					Rect pressedRect = computeAnchorRect(false);
					if (!(view.layoutModel.rowsFrozen || view.layoutModel.columnsFrozen)){
						pressedPoint.x += pressedRect.left;
						pressedPoint.y += pressedRect.top;
					}
					break;
				}
				
				// Without a press, the menu goes near the last tracked shape item: 5 dp right of
				// its left edge and 5 dp above its top.
				Rect anchorRect = computeAnchorRect(true);
				EditorBookView bookView = editor.getEditorBookView();
				if (bookView == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				SheetView sheetView = bookView.getActiveSheetView();
				if (sheetView == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				ShapeEditTracker tracker = ((EditorSheetView) sheetView).getShapeTracker();
				if (tracker != null && tracker.getTrackItems().size() != 0) {
					// 마지막 트랙 아이템 기준
					int lastIndex = tracker.getTrackItems().size() - 1;
					RectF bounds = ((TrackItem) tracker.getTrackItems().get(lastIndex)).bounds;
					if (bounds == null) {
						pressedPoint = new Point(0, 0);
						return pressedPoint;
					}
					pressedPoint.x = anchorRect.left + (int) bounds.left + (int)DisplayUtils.dpToPx(5);
					pressedPoint.y = (int) bounds.top + anchorRect.top - (int)DisplayUtils.dpToPx(5);
					break;
				}
				
				pressedPoint = new Point(0, 0);
				return pressedPoint;
			}
				
			case 2: {
				if (pressedPoint.x != -1 || pressedPoint.y != -1) {
					// Cell presses use the anchor with frozen-pane compensation.
					Rect pressedRect = computeAnchorRect(true);
					pressedPoint.x += pressedRect.left;
					pressedPoint.y = pressedRect.top + pressedPoint.y;
					break;
				}
				
				// Without a press, the first selected range is mapped to view coordinates, and the
				// menu is placed 15 dp right of and 5 dp above its top-left corner.
				Rect anchorRect = computeAnchorRect(false);
				CalcSheet sheet = editor.getBook().getActiveSheet();
				
				if (sheet == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				CellRange2 cellRanges = sheet.getSelection();
				if (cellRanges == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				CellRange cellRange = cellRanges.getRangeAt(0);
				if (cellRange == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				EditorBookView bookView = editor.getEditorBookView();
				if (bookView == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				// 롱탭. 좌측 컬럼 위치
				Rect rect = new Rect();
				bookView.getLayoutModel().toViewRect(cellRange, rect);
				if (editor.getEditorBookView().getBook2().isRightToLeft()){
					//flip left/right for rtl
					int tempLeft  = rect.left;
					int tempRight = rect.right;
					// Mirrors the rect: left' = width - row header width - right. For example,
					// width 1000, header 50, left 100 and right 200 give left 650 and right 750.
					rect.left  = bookView.getWidth()-bookView.getRowHeaderWidth()-(tempRight+0);
					rect.right = bookView.getWidth()-bookView.getRowHeaderWidth()-(tempLeft+0);
				}
			    pressedPoint.x = anchorRect.left + rect.left+(int)DisplayUtils.dpToPx(15);			    
			    pressedPoint.y = anchorRect.top + rect.top-(int)DisplayUtils.dpToPx(5);
				
				break;
			}
					
			case 4: {
				// Row header menus anchor at the header's edge: left for LTR sheets, right for RTL
				// ones.
				Rect rect = computeAnchorRect(false);
				
				if (!editor.getBook().getActiveSheet().isRightToLeft()) {
					pressedPoint.x = rect.left;
				} else {
					pressedPoint.x = rect.right;
				}
				
				if ((view.layoutModel.rowsFrozen || view.layoutModel.columnsFrozen)){
					int selectedRowIndex = (Integer) data;
					// With frozen panes, a row at or below frozenRow lies in the lower pane, so
					// pane 0's height is added to y.
					if (view.layoutModel.frozenRow <= selectedRowIndex) {
						SheetView fullView = view.getSheetViewAt(0);
						pressedPoint.y = fullView.getHeight() + pressedPoint.y;
					}
				}
				pressedPoint.y += rect.top;
				
				break;
			}
			
			case 8: {
				Rect rect = computeAnchorRect(false);

				if((view.layoutModel.rowsFrozen || view.layoutModel.columnsFrozen)){
					int selectedColumnIndex = (Integer) data;
					// With frozen panes, columns at or past frozenColumn shift by pane 0's width
					// in LTR sheets. Columns before it shift by pane 1's width in RTL sheets.
					if (view.layoutModel.frozenColumn <= selectedColumnIndex) {
						if(!view.getBook2().isRightToLeft()) {
							SheetView fullView = view.getSheetViewAt(0);
							pressedPoint.x = fullView.getWidth() + pressedPoint.x;
						}
					} else {
						if(view.getBook2().isRightToLeft()) {
							SheetView fullView = view.getSheetViewAt(1);
							pressedPoint.x = fullView.getWidth() + pressedPoint.x;
						} 
					}
				}
			    pressedPoint.x += rect.left;
			    // Column header menus always open at the header's top, whatever y was pressed.
			    pressedPoint.y = rect.top;
				
				break;
			}
			
			case 16: {
				// Sheet tab menus hang below the popup's anchor view, keeping only the pressed x.
				Rect rect = ViewBoundsUtil.getBounds(editor.getSPopupView().getAnchorView(), null);

				pressedPoint.x += rect.left;
				pressedPoint.y = rect.bottom;
				break;
			}
			
			case 32: {
				if (pressedPoint.x != -1 || pressedPoint.y != -1) {
					Rect pressedRect = computeAnchorRect(true);
					pressedPoint.x += pressedRect.left;
					pressedPoint.y = pressedRect.top + pressedPoint.y;
					break;
				}
				
				Rect rect = computeAnchorRect(false);
				EditorBookView curBookView = editor.getEditorBookView();
				if (curBookView == null) {
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
					
				// Uses the selection view's range, the chart data range being edited, rather than
				// the sheet selection.
				CellRange range = curBookView.getSelectionView().getRange();
				
				if (range == null){
					pressedPoint = new Point(0, 0);
					return pressedPoint;
				}
				
				Rect bounds = new Rect();
				curBookView.getLayoutModel().toViewRect(range, bounds);
				if (editor.getEditorBookView().getBook2().isRightToLeft()){
					//flip left/right for rtl
					int tempLeft  = bounds.left;
					int tempRight = bounds.right;
					bounds.left  = curBookView.getWidth()-curBookView.getRowHeaderWidth()-(tempRight+0);
					bounds.right = curBookView.getWidth()-curBookView.getRowHeaderWidth()-(tempLeft+0);
				}

				pressedPoint.x = rect.left + bounds.left+(int)DisplayUtils.dpToPx(15);			    
			    pressedPoint.y = rect.top + bounds.top-(int)DisplayUtils.dpToPx(5);
				
				break;	
			}
			default:
				break;
		}

		// 태블릿에서 스플릿 모드에서 정확한 위치 계산
		if (DeviceFeatures.isTablet()) {
			// On tablets, when the decor view differs from the real display size, the point is
			// moved by the visible frame. It moves horizontally if the widths differ; otherwise it
			// moves up by the height difference, unless the frame's top is 0.
			View contentView = editor.getWindow().getDecorView();
			
			Point RealSize = new Point();
		    DisplayManager dm = (DisplayManager) editor.getSystemService(Context.DISPLAY_SERVICE);
		    dm.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(RealSize);
		    if (RealSize.x != contentView.getWidth() || RealSize.y != contentView.getHeight()) { // 네비게이션바가 가려진 모드. 
				Rect compRect = new Rect();
				editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(compRect);
				int screenWidth = contentView.getWidth();
				int screenHeight = contentView.getHeight();
				if (DateFormatUtil.isNavBarShown(editor)) { // navigation bar 폭 보정
					// When the navigation bar is shown, 68 px is added to the width before it is
					// compared with the real display width.
					screenWidth = screenWidth + 68; 
				}
				if (RealSize.x != screenWidth) {
					pressedPoint.x = pressedPoint.x - compRect.left;
				} else if( RealSize.y != screenHeight) { 
					int softkeypadHeight = Math.abs(RealSize.y  - contentView.getHeight());
					if(compRect.top == 0)
					{
						// do nothing, no compensation	
					} else {
						pressedPoint.y = pressedPoint.y - softkeypadHeight;
					}
				}
			}
		}
		
		return pressedPoint;
	}

    /**
     * 컨텍스트 메뉴를 종료한다.
     */
    /** Starts with no menus: they are made when a menu is asked for. */
    public final void initialize() {
    	contextMenu.clearMenu();
    }

    public final void dismiss() {
    	contextMenu.dismissMenu();
    }
    
	/**
	 * 컨텍스트 메뉴를 열어준다.
	 * 
	 * @param actionId 메뉴 아이디
	 */
    public final void showMenu(final int actionId, final ActionContext args) {
    	// Nothing is shown until the sheets are loaded.
    	if (!editor.isSheetsLoaded()) {
			return;
		}
    	
		// show menu
		final EditorBookView view = editor.getEditorBookView();
		CalcSheet sheet = editor.getBook().getActiveSheet();
		CellRange2 cellRanges = sheet.getSelection();
		CalcSheet shapeFinder = sheet;
		hasDataInRanges(cellRanges, shapeFinder);
    	
		Point point;
		int x;
		int y;
		
		boolean isHidden;
		int selectedHeaderIndex;
		CellRange range;

		switch (actionId) {
			case 1: {
				// The shape menu is built in a Runnable that runs at once on the UI thread. From
				// any other thread it is posted to the editor's handler with a 100 ms delay.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						int pressedX = (Integer) args.getExtra("pressedX");
						int pressedY = (Integer) args.getExtra("pressedY");
						Point menuPoint = adjustMenuLocation(1, new Point(pressedX, pressedY), null);
						ShapeEditTracker tracker = ((EditorSheetView) view.getActiveSheetView()).getShapeTracker();
						// Sheet type 2, or a table or chart selection, gets the table-or-chart
						// menu, which holds only format painter.
						if (view.getBook2().getSheetType() == 2 ||
								tracker.tableOrChartSelected) {
							showShapeMenu(actionId, null, true);
						} else {
							ShapeRange target = (ShapeRange) tracker.getTarget();
							Object shape = target;
							// An empty target returns before any menu is shown.
							if (shape == null || target.getShapeCount() == 0) {
								return;
							}
							// 하나만 선택된 경우 그 shape 사용
							if (((ShapeContainer) tracker.getTarget()).getShapeCount() == 1) {
								shape = target.getShape(0);
							}
							ShapeContainer container;
							int count;
							if (shape instanceof ShapeContainer) {
								container = (ShapeContainer) shape;
								count = container.getShapeCount();
							} else if (shape instanceof IShape) {
								count = 1;
								container = null;
							} else {
								count = 0;
								container = null;
							}
							// If the shape, or any child of the selected container, has a cell
							// link, the method returns without showing a menu.
							if (count == 1) {
								if (shape instanceof AutoShape && ((AutoShape) shape).getCellLink() != null) {
									return;
								}
							} else if (container != null && container.getShapeCount() > 0) {
								for (int i = 0; i < container.getShapeCount(); i++) {
									IShape child = container.getShape(i);
									if (child instanceof AutoShape && ((AutoShape) child).getCellLink() != null) {
										return;
									}
								}
							}
							showShapeMenu(actionId, shape, false);
						}
						// Shape menus use popup position 2, the same as cell menus.
						showMenuAt(view.getActiveSheetView(), actionId, 2, menuPoint.x, menuPoint.y);
					}
				};
				if (editor.isUiThread()) {
					runnable.run();
					break;
				}
				editor.getHandler().postDelayed(runnable, 100L);
				break;
			}
			
			case 16:
				x = (Integer) args.getExtra("pressedX");
				y = (Integer) args.getExtra("pressedY");
				point = adjustMenuLocation(actionId, new Point(x, y), null);
				
				boolean hasVisibleSheets = (Boolean)args.getExtra("existHidden");
				boolean hasHiddenSheets = (Boolean)args.getExtra("isTabHidden");
				boolean isOneVisibleSheet = (Boolean)args.getExtra("existOneTab");
				
				// 32880 = 0x8070 sets copy sheet, hide, insert and delete. The existHidden extra
				// gives 33008 = 0x80F0, which adds unhide.
				int flag = 32880; 
				
				if(hasVisibleSheets){
					flag = 33008;
				}
				// A single visible sheet drops delete and hide. Otherwise the isTabHidden extra
				// drops hide.
				if(isOneVisibleSheet){
					flag = flag ^ 0x10 ^ 0x40; 
				}
				else if(hasHiddenSheets){
					flag ^= 0x40; 
				}
				// A non-empty shape range toggles share on, which adds the share sheet item.
				if (((CalcEditorActivity)context).getShapeRange() != null && ((CalcEditorActivity)context).getShapeRange().getCount() > 0) {
					flag ^= 0x200000;
				}
				
				addMenuItems(actionId, flag, 3);
				showMenuAt(editor.findViewById(R.id.tablet_header_footer_container), actionId, 1, point.x, point.y);
				break;
			
			case 4:
				isHidden = (Boolean) args.getExtra("hidden");
				x = (Integer) args.getExtra("pressedX");
				y = (Integer) args.getExtra("pressedY");
				// The pressed row index goes to adjustMenuLocation for the frozen-pane shift. The
				// active cell's comment and the comments in the selection feed the comment items.
				selectedHeaderIndex = (Integer) args.getExtra("row");
				point = adjustMenuLocation(actionId, new Point(x, y), selectedHeaderIndex);
		    	addCellMenuItems(actionId, isHidden, true,
		        			shapeFinder.getComment(cellRanges.getActiveRow(), cellRanges.getActiveColumn()) != null,
	        				hasDataInRanges(cellRanges, sheet));
		    	// Popup position 3 is used for LTR sheets and 4 for RTL ones.
		    	if(!editor.getBook().getActiveSheet().isRightToLeft()) {
		    		showMenuAt(view.getActiveSheetView(), actionId, 3, point.x, point.y);
		    	} else {
		    		showMenuAt(view.getActiveSheetView(), actionId, 4, point.x, point.y);
		    	}
				break;
				
			case 8:
				isHidden = (Boolean) args.getExtra("hidden");
				x = (Integer) args.getExtra("pressedX");
				y = (Integer) args.getExtra("pressedY");
				selectedHeaderIndex = (Integer) args.getExtra("col");
				
				point = adjustMenuLocation(actionId, new Point(x, y), selectedHeaderIndex);
		    	addCellMenuItems(actionId, isHidden, false,
		        		shapeFinder.getComment(cellRanges.getActiveRow(), cellRanges.getActiveColumn()) != null,
	        				hasDataInRanges(cellRanges, sheet));
		    	showMenuAt(view.getActiveSheetView(), actionId, 1,
		    			point.x, point.y);
				break;
			
			case 2:
				x = (Integer) args.getExtra("pressedX");
				y = (Integer) args.getExtra("pressedY");
				point = adjustMenuLocation(actionId, new Point(x, y), null);
				
				// merge name box 값으로 range 확인
				range = cellRanges.getActiveRange();
		    	// An entire sheet or entire row makes addClipboardItems build the header menu
		    	// instead of the cell menu.
		    	boolean isWholeSheet = (range.isEntireSheet(editor.getBook()) || range.isEntireRow(editor.getBook()));
		    	boolean isShapeSelected = false;
		    	// Inside a merged area any comment within it counts; otherwise only the active
		    	// cell's comment counts.
		    	CellRange mergedRange = sheet.getMergedCells().find(cellRanges.getActiveRow(), cellRanges.getActiveColumn());
		    	if (mergedRange != null) {
		        	Iterator iter = findShapes(shapeFinder, mergedRange);
		        	isShapeSelected = iter.hasNext();
		    	} else {
		        	isShapeSelected = shapeFinder.getComment(cellRanges.getActiveRow(), cellRanges.getActiveColumn()) != null;
		    	}
		    	
				addClipboardItems(actionId, sheet, cellRanges, isWholeSheet, 
									isShapeSelected, hasDataInRanges(cellRanges, sheet));
				showMenuAt(view.getActiveSheetView(), actionId, 2,
						point.x, point.y);
				
				break;
				
			case 32:
				x = (Integer) args.getExtra("pressedX");
				y = (Integer) args.getExtra("pressedY");
				// The range the user is editing is handed to the chart properties action, so that
				// set data applies to it.
				range = (CellRange)args.getExtra("currentRange");
				point = adjustMenuLocation(actionId, new Point(x, y), null);
				
				addMenuItems(actionId, 0, 5);

				ChartPropertiesAction action = (ChartPropertiesAction)((CalcEditorActivity) context).getAction(R.id.calc_edit_chart_edit);
				action.setDataSource(range);
				showMenuAt(view.getActiveSheetView(), actionId, 2,
						point.x, point.y);

				break;
			default:
				break;
		}
	}
	
	/**
	 * shape 가 선택됐을 때의 메뉴를 보여준다.
	 * 
	 * @param actionId 메뉴의 아이디
	 * @param shape 선택된 shape 객체
	 * @param isTableOrChart 테이블 차트 여부
	 */
	public final void showShapeMenu(int actionId, Object shape, boolean isTableOrChart) {
		// The default 268468246 = 0x10008016 sets format painter, duplicate, delete, copy and cut.
		int shapeFlag = 268468246;
		int count = shape instanceof ShapeContainer ? ((ShapeContainer) shape).getShapeCount() : ((shape instanceof IShape) ? 1 : 0);
		int flag;
		
		if (isTableOrChart) {
			flag = 0x20000000;
		} else {
			if (count == 1) {
				IShape realShape = (IShape)shape;
				if (shape instanceof CVHostControlShape 
						&& ((CVHostControlShape)shape).getHostedObject() != null
						&& ((CVHostControlShape)shape).getHostedObject() instanceof ChartModel) {
					ChartModel cell = ((CVHostControlShape)shape).getChart();
					CellRange autofitTarget = com.tf.chart.doc.util.ChartRangeUtils.getDataRange(cell);
					
					// A chart with no invalid series formula may get chart data (268470294 =
					// 0x10008816). That bit stays off when no data range is found but series
					// exist, and a found range also adds swap (0x4000).
					if (!hasInvalidFormula(cell, ((CalcEditorActivity) context).getBook())) {
						if (autofitTarget == null && !cell.getSeriesList().isEmpty()) {
							shapeFlag = 268468246;
						} else {
							shapeFlag = 268470294;
						}
						
						if (autofitTarget != null) {
							shapeFlag |= 0x4000;
						}
					}
				} else if (shape instanceof GroupShape) {
					// Groups add ungroup: 276856854 = 0x10808016.
					shapeFlag = 276856854;
				} else {
					if (DrawingUtils2.isChartType(realShape.getShapeType())) {
						// Chart-type shapes get 402685975 = 0x18008017, which adds shape fill and
						// pen toolbar.
						shapeFlag = 402685975;
					}
					
					// A client text box offers edit text; otherwise a text shape offers add text.
					if(realShape.getClientTextbox() != null) {
						shapeFlag |= 0x1000;
					} else if(DrawingUtils2.isTextShape(realShape)) {
						shapeFlag |= 0x2000;
					}
					
					// 이 속성이 있는 shape 는 메뉴 항목 없음
					if (realShape.get(IShape.EMBEDDED_MEDIA) != null) {
						// This clears every flag. Only the 0x200000 added below, the multiple
						// selection and a possible paste bit remain.
						shapeFlag = 0;
					}
				}
				// None of these masks has share set, so the XOR sets it.
				flag = shapeFlag ^ 0x200000;
			} else {
				// Several shapes get 272662550 = 0x10408016, which adds group shapes.
				flag = 272662550;
			}
			// every shape menu turns the multiple selection on and off (SelectionModeAction)
			flag |= 0x10000;
			
			// Paste is added only when the buffer holds shapes.
			if (CopyPasteBuffer.hasData()) {
				ClipboardData2 data = CopyPasteBuffer.current;
				if (data != null) {
					Object object = data.getValue(ClipboardData2.KEY_SHAPES);
					IShape shape2 = object != null ? (IShape) object : null;
					
					if (shape2 != null) {
						flag |= 0x8;
					}
				}
			}
		}
		
		// Selection type 4 picks the shape variants of duplicate, delete and share.
		addMenuItems(actionId, flag, 4);
	}
	
    /**
     * scaleData and yOffset are the window x and y from adjustMenuLocation. The menu is displayed
     * only when prepare accepts the mode, anchor and position.
     */
    public final void showMenuAt(View anchorView, int mode, int popupPos, int scaleData, int yOffset){
    	if(BuildFlags.isDebugBuild()) {
    		Log.i("Calcdroid", "Show Context Menu Location RawX : "+ scaleData +" RawY : " + yOffset);
    	}
    	EditorContextMenu ctxMenu = contextMenu;
    	if(ctxMenu.prepare(mode, anchorView, popupPos, scaleData, yOffset)){
    		ctxMenu.display(mode);
    	}
    }
    
    /**
     * Exposes the shared menu as a ContextMenuContainer.
     */
    public final ContextMenuContainer getContextMenu() {
    	return contextMenu;
    }
}
