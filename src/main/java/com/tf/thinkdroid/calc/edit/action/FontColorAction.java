package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Colours the text of the selected cells: with the colour picked in the format popup or the
 * colour screen, else with the command's own colour of the font colour list.
 */
public final class FontColorAction extends CalcEditorAction {

	/** The font colour list: black, red, green, blue, yellow, magenta, cyan, white. */
	private static final int[] COLORS = { 0x000000, 0xFF0000, 0x00B050, 0x0070C0, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFFFFFF };

	private final int colorIndex;

	public FontColorAction(TFActivity activity, int actionID, int colorIndex) {
		super(activity, actionID);
		this.colorIndex = colorIndex;
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return;
		}
		final int color = SheetEdits.pickedColor(sheet.getBook(), context,
				colorIndex >= 0 && colorIndex < COLORS.length ? COLORS[colorIndex] : -1);
		if (color < 0) {
			return;
		}
		SheetEdits.changeFormats(getEditorActivity(), "Font Color", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				SheetEdits.changeFont(format, book, new SheetEdits.FontChange() {
					public void apply(CellFont font) {
						font.colorIndex = color;
					}
				});
			}
		});
	}
}
