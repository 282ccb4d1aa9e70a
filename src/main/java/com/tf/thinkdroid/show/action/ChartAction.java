/*
 * Wraps one chart edit in a single undo step. beforeChartAction opens an undo update and snapshots
 * the chart, and afterChartAction snapshots it again, records the edit, closes the update and
 * finishes the action. The callbacks must come in that order, because chartEdit is set only in
 * beforeChartAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calcchart.ChartActionCallback;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowChartDocEdit;

/**
 * base class of chart actions
 *
 */
public abstract class ChartAction extends ShowAction implements ChartActionCallback {
  /**
   * Created in beforeChartAction and consumed in afterChartAction, so it is null until the first
   * before-callback has run.
   */
  private ShowChartDocEdit chartEdit;
  
  public ChartAction(ShowActivity context, int id) {
    super(context, id);
  }


  @Override
  public void afterChartAction(ChartModel _model) {
    ShowEditorActivity activity = (ShowEditorActivity)getActivity();
    ShowUndoController undoController = activity.getUndoController();
    // The post snapshot is taken before the edit is added, so the edit holds both states when the
    // update closes.
    chartEdit.snapshotPost();
    undoController.addEdit(chartEdit);
    undoController.endUpdate();
    finishAction();
  }


  @Override
  public void beforeChartAction(ChartModel model, Worksheet worksheet) {
    ShowEditorActivity activity = (ShowEditorActivity)getActivity();
    activity.getUndoController().beginUpdate();
    chartEdit = new ShowChartDocEdit(activity, model, worksheet);
    chartEdit.snapshotPre();
  }
}
