package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fills the selected cells with a solid colour: the colour picked in the format popup or the
 * colour screen, else the command's own entry of the fill list, whose first entry (0) takes the
 * fill away.
 */
public final class FillColorAction extends CalcEditorAction {

	/** The fill list after "no fill": yellow, light green, light blue, orange, pink, grey, red, green, blue, white. */
	private static final int[] COLORS = { 0xFFFF00, 0xCCFFCC, 0xCCFFFF, 0xFFCC00, 0xFF99CC, 0xC0C0C0, 0xFF0000,
			0x00FF00, 0x0000FF, 0xFFFFFF };

	private final byte fillIndex;

	public FillColorAction(TFActivity activity, int actionID, byte fillIndex) {
		super(activity, actionID);
		this.fillIndex = fillIndex;
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return;
		}
		final int color = fillIndex == 0 && getExtraSelected(context) == null && getExtraIntent(context) == null ? -1
				: SheetEdits.pickedColor(sheet.getBook(), context,
						fillIndex > 0 && fillIndex <= COLORS.length ? COLORS[fillIndex - 1] : -1);
		SheetEdits.changeFormats(getEditorActivity(), "Fill Color", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				if (color < 0 || color == 64) {
					// no fill
					format.fillPattern = 0;
					format.foregroundColor = 64;
					format.backgroundColor = 65;
				} else {
					format.fillPattern = 1;
					format.foregroundColor = color;
					format.backgroundColor = 64;
				}
			}
		});
	}
}
