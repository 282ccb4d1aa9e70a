package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sets the text orientation of the selected cells: 0 horizontal, 1 vertical (stacked letters),
 * 2 rotated up by 90 degrees. The cell format keeps it as the file formats do: 0 to 90 degrees
 * up, 91 to 180 down, 255 stacked.
 */
public final class TextOrientationAction extends CalcEditorAction {

	private static final short[] ROTATIONS = { 0, 255, 90 };

	private final short rotation;

	public TextOrientationAction(TFActivity activity, int actionID, byte orientation) {
		super(activity, actionID);
		this.rotation = ROTATIONS[orientation];
	}

	@Override
	protected void doIt(ActionContext context) {
		SheetEdits.changeFormats(getEditorActivity(), "Text Orientation", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.rotation = rotation;
			}
		});
	}
}
