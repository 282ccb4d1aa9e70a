/*
 * Inserts a chart into the current sheet when the action arrives with an extra intent. It builds
 * default pixel bounds from the book view's size and converts them to cell-anchored bounds. It
 * then passes the sheet and the drawing undo manager to ChartUtil.insertChart. Afterwards it
 * announces a shape selection change, opens the edit dialog and dismisses the view controller's
 * popup.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.ChartUtil;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;

/**
 * A Chart insertion action.
 * 
 */
public final class InsertChartAction extends CalcEditorAction {

    public InsertChartAction(TFActivity activity, int actId, ActionController ctrlFactory) {
        // The action id is fixed, so actId is not used. The two controllers are taken from the
        // factory by the indices 10 and 33.
        super(activity, R.id.show_action_insert_chart, //
                new CalcCtrlBase[] {ctrlFactory.get(10), //
                ctrlFactory.get(33)});
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        // Without an extra intent nothing is inserted and none of the later steps run.
        if (ActionEventUtils.getExtraIntent(actionContext) == null) {
            return;
        }

        CalcEditorActivity activity = getEditorActivity();
        EditorBookView bookView = activity.getEditorBookView();

        CalcSheet book = bookView.getBook2();
        // The default bounds depend on the view's current pixel size. convertRectToCell turns them
        // into cell-based bounds before the chart is placed.
        Rectangle bounds = ChartUtil.getDefaultBounds(bookView.getWidth(), bookView.getHeight());

        // The same sheet object fills all three document arguments of insertChart.
        ChartUtil.insertChart(actionContext, //
                book, //
                book, //
                book, //
                activity.getDrawingUndoManager(), // undoManager
                bookView.convertRectToCell(bounds));

        // This event lets listeners refresh their shape selection once the chart exists.
        activity.notifyEvent(CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, this));

        showEditDialog();

        // The popup is closed last, after the edit dialog has been requested.
        activity.getEditorViewController().dismissSpopup();
    }

}
