package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Formats the selected ranges as tables, in the style the context's selected value picks (0 to
 * 3, a colour each): the first row is the header (bold, white on the style's colour), the rows
 * under it are banded (every other row lightly tinted), and thin borders of the style's colour
 * go round the cells. One undoable step.
 */
public final class TableStyleAction extends CalcEditorAction {

	/** Header colour and band colour (RGB) of each style. */
	private static final int[][] STYLES = { { 0x4F81BD, 0xDCE6F1 }, { 0xC0504D, 0xF2DCDB }, { 0x9BBB59, 0xEBF1DE },
			{ 0x8064A2, 0xE4DFEC } };

	public TableStyleAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		Object selected = getExtraSelected(context);
		int style = selected instanceof Integer ? ((Integer) selected).intValue() : 0;
		final int[] colors = STYLES[Math.max(0, Math.min(STYLES.length - 1, style))];
		SheetEdits.changeFormats(getEditorActivity(), "Table Style", new SheetEdits.PlacedChange() {
			public void apply(CellFormat f, Workbook book, CellRange range, int row, int col) {
				int header = book.palette.nearestIndex(colors[0]);
				int band = book.palette.nearestIndex(colors[1]);
				int offset = row - range.getFirstRow();
				f.fillPattern = 1;
				if (offset == 0) {
					f.foregroundColor = header;
					SheetEdits.changeFont(f, book, new SheetEdits.FontChange() {
						public void apply(CellFont font) {
							font.bold = true;
							font.colorIndex = 9;
						}
					});
				} else if (offset % 2 == 1) {
					f.foregroundColor = band;
				} else {
					f.fillPattern = 0;
				}
				f.topBorderStyle = f.bottomBorderStyle = f.leftBorderStyle = f.rightBorderStyle = 1;
				f.topBorderColor = f.bottomBorderColor = f.leftBorderColor = f.rightBorderColor = header;
			}
		});
	}
}
