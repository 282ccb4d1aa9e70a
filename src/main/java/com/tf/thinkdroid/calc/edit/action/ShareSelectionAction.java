package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * The context menus' Share: sends, as text, the selected cells (kind 0: the cell, row and column
 * menus), the active sheet's cells in use (kind 1: the sheet tab's menu) or the text of the selected
 * shapes (kind 2: the shape menu) to the app the user picks.
 */
public final class ShareSelectionAction extends CalcEditorAction {

	private final int kind;

	public ShareSelectionAction(TFActivity activity, int actionID, int kind) {
		super(activity, actionID);
		this.kind = kind;
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		String text = "";
		if (kind == 2) {
			ShapeContainer shapes = activity.getShapeRange();
			for (int i = 0; shapes != null && i < shapes.getShapeCount(); i++) {
				Object box = shapes.getShape(i).getClientTextbox();
				if (box instanceof RichString) {
					text += (text.length() > 0 ? "\n" : "") + ((RichString) box).text;
				}
			}
		} else {
			CellRange range = kind == 1 ? sheet.getUsedRange() : sheet.getSelection().getActiveRange();
			text = range == null ? "" : SheetEdits.rangeText(sheet, range);
		}
		if (text.length() > 0) {
			IntentUtils.startActivityIfAvailable(activity, IntentUtils.createShareChooserIntent(activity, "text/plain", text, null));
		}
	}
}
