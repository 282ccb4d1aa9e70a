package com.tf.thinkdroid.calc.edit.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardCellPaster;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;

/**
 * The editor's paste (R.id.calc_edit_paste): what the editor's clipboard holds goes to the active cell of
 * the active sheet, as one undoable step. Copied cells come with their formulas (references
 * moved), values and formats; copied shapes come as copies a little below and right of the
 * originals; without either, the text of the system clipboard is pasted (tabs between cells, a
 * line a row).
 */
public final class PasteAllAction extends CalcEditorAction {

	/** How far pasted shapes lie from their originals, in the sheet's pixels. */
	private static final int SHAPE_OFFSET = 20;

	public PasteAllAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		ClipboardData2 data = CopyPasteBuffer.current;
		if (data != null && data.isShapeData) {
			pasteShapes(activity, sheet, (ShapeContainer) data.getValue(ClipboardData2.KEY_SHAPES));
		} else if (data != null && data.getRanges() != null) {
			PastePartAction.paste(activity, PastePartAction.ALL);
		} else {
			pasteText(activity, sheet);
		}
	}

	private void pasteShapes(CalcEditorActivity activity, CalcSheet sheet, ShapeContainer copied) {
		if (copied == null || copied.getShapeCount() == 0) {
			return;
		}
		ShapeContainer shapes = sheet.getShapes();
		ShapeRange pasted = new ShapeRange();
		DrawingUndoManager undo = activity.getDrawingUndoManager();
		undo.beginEdit();
		for (int i = 0; i < copied.getShapeCount(); i++) {
			IShape original = copied.getShape(i);
			IShape copy = original.copy();
			Rectangle r = original.getBounds().getRectangle(original);
			r.translate(SHAPE_OFFSET, SHAPE_OFFSET);
			copy.setBounds(new BoundsShape(sheet, GroupActions.toShapeBounds(sheet, r)));
			copy.setShapeID(shapes.nextShapeID());
			copy.setContainer(shapes);
			copy.setSelected(true);
			shapes.addShape(copy);
			pasted.add(copy);
		}
		undo.endEdit();
		activity.setShapeRange(pasted);
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}

	private static void pasteText(final CalcEditorActivity activity, final CalcSheet sheet) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
			return;
		}
		final String text = clip.getItemAt(0).getText().toString();
		// the cells the text reaches: a line a row, a tab between cells
		String[] lines = text.split("\n", -1);
		int rows = lines.length - (text.endsWith("\n") ? 1 : 0);
		int cols = 1;
		for (String line : lines) {
			cols = Math.max(cols, line.split("\t", -1).length);
		}
		final CellRange at = sheet.getSelection().getActiveRange();
		CellRange reached = new CellRange(at.getFirstRow(), at.getFirstCol(),
				Math.min(sheet.getMaxRow(), at.getFirstRow() + Math.max(rows, 1) - 1),
				Math.min(sheet.getMaxColumn(), at.getFirstCol() + cols - 1));
		SheetEdits.editCells(activity, "Paste", sheet, new CellRange[] { reached }, new Runnable() {
			public void run() {
				PasteData target = new PasteData(false);
				target.put("sheet", sheet);
				target.put("ranges", new CellRange[] { at });
				new ClipboardCellPaster(activity, text).paste(target);
			}
		});
	}
}
