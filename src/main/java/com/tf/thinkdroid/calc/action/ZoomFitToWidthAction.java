/*
 * Scales the current zoom by the ratio of the cell area's width to the width of the sheet's used
 * columns.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Zooms the active sheet so its used columns fill the width of the cell area.
 */
public class ZoomFitToWidthAction extends CalcControlledDialog {

	public ZoomFitToWidthAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		BookView view = getViewer().getBookView();
		CalcSheet sheet = view == null ? null : view.getActiveSheet();
		if (sheet == null) {
			return;
		}
		ShapeRectCalculator model = view.getLayoutModel();
		float zoom = view.getZoomFactor();
		// The width of columns 0 through the last used column, as the layout model measures it.
		int usedWidth = model.getColumnsWidth(0, sheet.getLastColumn(), false);
		int areaWidth = view.getWidth() - view.getRowHeaderWidth();
		if (usedWidth > 0 && areaWidth > 0) {
			// With zoom 1.0, a 600 px area and 800 px of used columns give 0.75. Widths of zero or
			// less skip the change, which avoids a division by zero or a factor of zero or below.
			view.setZoomFactor(zoom * areaWidth / usedWidth);
		}
	}
}
