/*
 * Records a chart model's state before and after a change so the change can be undone and redone.
 * capturePreState and capturePostState each store a clone of the target model. undo or redo then
 * copies the matching clone back into that same model object and sends a "shapeProperties" event
 * to the activity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

public class ChartDocEdit extends AbstractUndoableEdit implements StateCapturable {

  private ChartModel srcChartDoc; // Target ChartModel;

  private ChartModel postChartDoc;
  private ChartModel preChartDoc;

  private CalcEditorActivity activity;
  private Worksheet sheet;

  public ChartDocEdit(CalcEditorActivity a_activity, Worksheet a_sheet, ChartModel a_chart) {
    activity = a_activity;
    sheet = a_sheet;
    srcChartDoc = a_chart;
  }

  /**
   * Passes the event to the activity.
   */
  private void notifyShapePropertiesChanged() {
    CVMutableEvent event = CVMutableEvent.create(sheet, "shapeProperties", null,
        srcChartDoc);
    activity.propertyChange(event);
  }

  @Override
  public final void undo() {
    super.undo();
    // Writes into the existing target model rather than replacing the reference, so code holding
    // srcChartDoc sees the restored state; capturePreState must have run first.
    srcChartDoc.copyFrom(preChartDoc);
    notifyShapePropertiesChanged();
  }

  @Override
  public final void redo() {
    super.redo();
    srcChartDoc.copyFrom(postChartDoc);
    notifyShapePropertiesChanged();
  }

  /**
   * STATE_CAPTUREABLE I/F
   */
  @Override
  public final void capturePostState() {
    postChartDoc = srcChartDoc.clone();
  }

  public final void capturePreState() {
    preChartDoc = srcChartDoc.clone();
  }
}
