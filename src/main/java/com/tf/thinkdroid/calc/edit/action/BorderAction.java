/*
 * Applies one border kind to the selection's cells through SheetEdits.changeFormats, whose placed
 * change gets a cell's format along with the range and the cell's row and column. Each side is
 * decided by comparing the cell's row and column with the range's first and last, so an outside
 * border marks only the rim and an inside border only the shared inner sides. Style and colour
 * come from the shared static fields.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Draws borders around or inside the selected ranges with the line style and colour chosen last
 * (LineStyleAction, LineColorAction). The kinds, in the order of the format popup's border
 * buttons: 0 none, 9 all, 12 outside, 10 inside, 6 bottom, 2 right, 3 top, 1 left.
 */
public final class BorderAction extends CalcEditorAction {

	static final int NONE = 0, LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 6, ALL = 9, INSIDE = 10, OUTSIDE = 12;

	/** The action ids of the border kinds. */
	private static final int[][] IDS = { { NONE, R.id.calc_edit_border }, { LEFT, R.id.calc_edit_border_02a9 }, { RIGHT, R.id.calc_edit_border_02aa },
			{ TOP, R.id.calc_edit_border_02ab }, { BOTTOM, R.id.calc_edit_border_02ac }, { ALL, R.id.calc_edit_border_02ad }, { INSIDE, R.id.calc_edit_border_02ae },
			{ OUTSIDE, R.id.calc_edit_border_02af } };

	/** The border line style (a file format border style, 1 thin) and colour (a palette index) in use. */
	static byte lineStyle = 1;
	/**
	 * Package-visible and static, so all border commands share one line style and colour.
	 */
	static int lineColor = 64;

	private final int kind;

	public BorderAction(TFActivity activity, int kind, ActionController controller) {
		super(activity, idOf(kind), new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
		this.kind = kind;
	}

	/**
	 * Looks the kind up linearly in IDS. For example, idOf(12) gives R.id.calc_edit_border_02af,
	 * while a kind that is not listed, such as 5, falls back to the id of NONE.
	 */
	private static int idOf(int kind) {
		for (int[] pair : IDS) {
			if (pair[0] == kind) {
				return pair[1];
			}
		}
		return IDS[0][1];
	}

	@Override
	protected void doIt(ActionContext context) {
		// These values are copied into locals so the anonymous change uses the style and colour in
		// force when the command ran.
		final byte style = lineStyle;
		final int color = lineColor;
		SheetEdits.changeFormats(getEditorActivity(), "Border", new SheetEdits.PlacedChange() {
			public void apply(CellFormat f, Workbook book, CellRange r, int row, int col) {
				// With a one-cell range all four flags are true, so INSIDE sets nothing and
				// OUTSIDE sets every side. In a range of rows 2–4, a cell in row 3 has top and
				// bottom both false, so INSIDE gives it both a top and a bottom border.
				boolean top = row == r.getFirstRow(), bottom = row == r.getLastRow();
				boolean left = col == r.getFirstCol(), right = col == r.getLastCol();
				switch (kind) {
				case NONE:
					// Only the styles are cleared and the colours stay as they were.
					f.topBorderStyle = f.bottomBorderStyle = f.leftBorderStyle = f.rightBorderStyle = 0;
					break;
				case ALL:
					setTop(f, style, color);
					setBottom(f, style, color);
					setLeft(f, style, color);
					setRight(f, style, color);
					break;
				case OUTSIDE:
					if (top) {
						setTop(f, style, color);
					}
					if (bottom) {
						setBottom(f, style, color);
					}
					if (left) {
						setLeft(f, style, color);
					}
					if (right) {
						setRight(f, style, color);
					}
					break;
				case INSIDE:
					if (!top) {
						setTop(f, style, color);
					}
					if (!bottom) {
						setBottom(f, style, color);
					}
					if (!left) {
						setLeft(f, style, color);
					}
					if (!right) {
						setRight(f, style, color);
					}
					break;
				case TOP:
					if (top) {
						setTop(f, style, color);
					}
					break;
				case BOTTOM:
					if (bottom) {
						setBottom(f, style, color);
					}
					break;
				case LEFT:
					if (left) {
						setLeft(f, style, color);
					}
					break;
				case RIGHT:
					if (right) {
						setRight(f, style, color);
					}
					break;
				// Any kind not listed leaves the format unchanged.
				default:
					break;
				}
			}
		});
	}

	/**
	 * Each of these setters writes a side's style and colour together.
	 */
	private static void setTop(CellFormat f, byte style, int color) {
		f.topBorderStyle = style;
		f.topBorderColor = color;
	}

	private static void setBottom(CellFormat f, byte style, int color) {
		f.bottomBorderStyle = style;
		f.bottomBorderColor = color;
	}

	private static void setLeft(CellFormat f, byte style, int color) {
		f.leftBorderStyle = style;
		f.leftBorderColor = color;
	}

	private static void setRight(CellFormat f, byte style, int color) {
		f.rightBorderStyle = style;
		f.rightBorderColor = color;
	}
}
