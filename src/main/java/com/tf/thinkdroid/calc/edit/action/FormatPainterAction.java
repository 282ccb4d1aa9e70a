package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Copies a format onto other cells: the first run takes the active cell's format, the next one
 * gives it to the cells selected then (one undoable step) and ends the painting.
 */
public final class FormatPainterAction extends CalcEditorAction {

	/** The format taken, or null when no painting is under way. */
	private CellFormat picked;
	private Workbook pickedFrom;

	public FormatPainterAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		if (picked == null || pickedFrom != sheet.getBook()) {
			picked = SheetEdits.activeFormat(sheet).clone();
			pickedFrom = sheet.getBook();
			return;
		}
		final CellFormat format = picked;
		picked = null;
		SheetEdits.changeFormats(getEditorActivity(), "Format Painter", new SheetEdits.FormatChange() {
			public void apply(CellFormat target, Workbook book) {
				copy(format, target);
			}
		});
	}

	/** Whether a format is taken and waits for the cells to give it to. */
	public boolean isPainting() {
		return picked != null;
	}

	private static void copy(CellFormat from, CellFormat to) {
		to.formatIndex = from.formatIndex;
		to.fontIndex = from.fontIndex;
		to.horizontalAlignment = from.horizontalAlignment;
		to.verticalAlignment = from.verticalAlignment;
		to.wrapText = from.wrapText;
		to.indent = from.indent;
		to.rotation = from.rotation;
		to.shrinkToFit = from.shrinkToFit;
		to.topBorderStyle = from.topBorderStyle;
		to.bottomBorderStyle = from.bottomBorderStyle;
		to.leftBorderStyle = from.leftBorderStyle;
		to.rightBorderStyle = from.rightBorderStyle;
		to.topBorderColor = from.topBorderColor;
		to.bottomBorderColor = from.bottomBorderColor;
		to.leftBorderColor = from.leftBorderColor;
		to.rightBorderColor = from.rightBorderColor;
		to.fillPattern = from.fillPattern;
		to.foregroundColor = from.foregroundColor;
		to.backgroundColor = from.backgroundColor;
		to.locked = from.locked;
		to.hidden = from.hidden;
	}
}
