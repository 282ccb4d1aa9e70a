/*
 * Sets a single dash style and end-cap pair on the line of each selected shape that supports a
 * line. prepareResultFromList reads the selection's common {dash, endCap} pair, and
 * transformResult turns it into the ordinal of a ShapeLineDashItem. A chosen list position goes
 * back through prepareResult to become a pair again. applyAction writes that pair into a copy of
 * each shape's line format, inside a single undo update when the activity is an editor.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;

import java.util.List;

/**
 * <code>FormatShapeLineDashAction</code> class implements 'Format Shape Line Dash' action.
 */
public final class FormatShapeLineDashAction extends ShapeSelectionAction {
	
	/**
	 * Constructs the action.
	 */
	public FormatShapeLineDashAction(ShowEditorActivity activity, int actionId) {
		// actionId 대신 고정된 액션 ID를 사용한다.
		super (activity, R.id.show_action_line_dash);
	}
	
	@Override
	protected final int getTitleResId() {
		return R.string.format_shape_dash_dialog_title;
	}
	
	@Override
	protected final DialogInterface.OnClickListener createClickListener() {
		return null;
	}
	

	@Override
	protected final Object getDialogResult(AlertDialog dialog) {
		// dash를 바뀌게 하려면 입력형태가 ListView라서 포지션 번호를 얻어와야 한다.
		ListView listView = (ListView)dialog.findViewById(Integer.MAX_VALUE); 
		// Yields ListView.INVALID_POSITION (-1) when nothing is selected, and prepareResult turns
		// that into null.
		return listView.getSelectedItemPosition();
	}
	
	@Override
	protected final Object prepareResultFromList(List shapes) {
		// Returns the pair shared by every line-capable shape, or null when they differ or none
		// supports a line. A hidden line counts as {-1, -1}. Example: two visible lines with dash
		// 2 and cap 1 give {2, 1}; adding a hidden line gives null.
		int[] dash  = null;
		if (shapes != null&& !shapes.isEmpty()) {
			for (Object obj : shapes) {
				IShape shape = (IShape) obj; 
				if (DrawingUtils2.supportsLine(shape)) {
					LineFormat fmt = shape.getLineFormat();
					int d = -1;
					int c = -1;
					if (fmt.isVisible()) {
						d = fmt.getDashStyle();
						c = fmt.getEndCap();
					}
					if (dash == null) {
						dash = new int[] {d, c};
					} else if (dash[0] != d || dash[1] != c) {
						return null; 
					}
				}
			}
		}
		return dash;
	}
	
	
	// Integer obj는 ListView의 selected item의 position을 Object값으로 갖고 있슴.
	@Override
	protected final Object prepareResult(Object obj) {
		int[] shadow = null;
		if (obj != null) {
			// Positions below 0 or at or past the number of ShapeLineDashItem constants give null.
			// Position 3, for example, gives the fourth constant's {dash, endCap}.
			int index = ((Integer)obj).intValue();
			if (index >= 0) {
				FormatShapeLineDashAction$ShapeLineDashItem[] itemsarray = FormatShapeLineDashAction$ShapeLineDashItem.values();
				if (index < itemsarray.length) {
					FormatShapeLineDashAction$ShapeLineDashItem item = itemsarray[index];
					shadow = new int[] {item.dash, item.endCap};
				}
			}
		}
		return shadow;
	}
	
	@Override
	protected final void showDialog(Context context, Object selected) {
		// The choices are the format popup's dashes: the one picked runs this action with its position.
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		activity.getSpopupManager().showContent(activity.depthIds[25]);
	}
	
	@Override
	protected final boolean applyAction(List shapes, Object obj, ActionContext actionCtx) {
		boolean changed = false;
		
		int[] dash = (int[])obj;
		// Requires a non-null pair with at least two entries; otherwise no shape is touched and
		// false is returned.
		if (shapes != null && !shapes.isEmpty() && dash!= null && dash.length > 1) {
			ShowUndoController undo = null;
			if (getActivity() instanceof ShowEditorActivity) {
				ShowEditorActivity editorActivity = ((ShowEditorActivity)getActivity());
				undo = editorActivity.getUndoController();
				// Only an editor activity groups the edits for undo; otherwise undo stays null and
				// no undo edit is posted.
				undo.undoSupport.beginUpdate();
			}
			
			for (Object obj2 : shapes) {
				IShape shape = (IShape) obj2;
				if (DrawingUtils2.supportsLine(shape)) {
					// Each shape keeps its own line (width, colour, ends), shown with the dash picked.
					LineFormat fmt = (LineFormat) shape.getLineFormat().copyFormat();
					// Forces a hidden line to show, since the chosen dash would otherwise have no
					// visible effect.
					fmt.setVisible(true);
					fmt.setDashStyle(dash[0]);
					fmt.setEndCap(dash[1]);
					shape.setLineFormat(fmt);
					changed = true;
				}
			}
			
			if (changed) {
				setExtraActionType(actionCtx, ShowActionType.SHAPE_STYLE.toString());
			}
			
			//undo event will be created and published to UndoManager
			if (undo != null) {
				// Closes the update opened above, even when no shape changed, and only then posts
				// the grouped edit.
				undo.undoSupport.endUpdate();
				undo.undoSupport.postEdit();
			}
		}
		return changed;
	}
	
	@Override
	protected final Object transformResult(Object obj) {
		int[] dash = (int[])obj;
		int index = -1;
		// Linear search for the first constant whose dash and end cap both match. A null pair, a
		// hidden-line pair {-1, -1}, or an unlisted pair yields -1.
		if (dash != null && dash.length > 1) {
			FormatShapeLineDashAction$ShapeLineDashItem[] itemsarray = FormatShapeLineDashAction$ShapeLineDashItem.values();
			for (FormatShapeLineDashAction$ShapeLineDashItem item : itemsarray) {
				if (item.dash == dash[0] && item.endCap == dash[1]) {
					index = item.ordinal();
					break;
				}
			}
		}
		return Integer.valueOf(index);
	}
}
