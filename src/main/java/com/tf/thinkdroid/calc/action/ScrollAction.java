/*
 * Turns a key code taken from the action context into a scroll of the spreadsheet view, then lays
 * the view out again and redraws it. Arrow and home keys go through the view's own scroll methods,
 * while page keys move the layout model's offset directly.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Scrolls the sheet for a key ("scrollKeyCode"): the arrows by a row or column, page up and down
 * by the height of the cell area, home to the top.
 */
public class ScrollAction extends CalcControlledDialog {

	public ScrollAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		BookView view = getViewer().getBookView();
		Object key = context.get("scrollKeyCode");
		// The action does nothing without a view, a loaded book, or an Integer key code.
		if (view == null || view.getBook() == null || !(key instanceof Integer)) {
			return;
		}
		ShapeRectCalculator model = view.getLayoutModel();
		switch ((Integer) key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			view.scrollUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			view.scrollDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			view.scrollLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			view.scrollRight();
			break;
		case KeyEvent.KEYCODE_PAGE_UP:
			// Page up keeps the horizontal offset and takes the second viewHeight entry off the
			// second scrollY entry, so 900 - 400 moves the offset to 500. Page down adds it
			// instead.
			model.scrollToOffset(model.scrollX[1], model.scrollY[1] - model.viewHeight[1]);
			break;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			model.scrollToOffset(model.scrollX[1], model.scrollY[1] + model.viewHeight[1]);
			break;
		case KeyEvent.KEYCODE_MOVE_HOME:
			view.scrollToTop();
			break;
		default:
			// Keys not handled here return early, so the view is neither laid out again nor
			// invalidated.
			return;
		}
		// The layout is refreshed before postInvalidate queues the redraw, so the redraw sees the
		// new offsets.
		view.refreshLayout();
		view.postInvalidate();
	}
}
