/*
 * Sets the axis title of the chart in the selected shape from typed text, then hands the old and
 * new title states to change() as an undo and a redo runnable. The text is the command's String
 * value or, failing that, the intent's "editChartTitle" extra; when both are null nothing happens.
 * The chart must be a ChartModel hosted in a CVHostControlShape. The action id picks the vertical
 * or horizontal axis, and the 3-D and bar layouts decide the title slot on axis parent 0 and the
 * link type. Empty text removes the title, and text on an axis with no title creates one in bold
 * 10-point Arial.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.cvchart.doc.rec.FontIndexRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Adds, changes or removes the vertical or horizontal axis title of the selected chart, using the
 * text typed in the axis title box (the command's value) or the "editChartTitle" text of the
 * action's extra intent; one undoable step.
 */
public final class ChartAxisTitleAction extends ChartTitleAction {
    public ChartAxisTitleAction(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        Intent extraIntent = ActionEventUtils.getExtraIntent(actionContext);
        // The command's value wins when it is a String; only otherwise is the intent extra read,
        // and a null intent gives null.
        final String typed = getExtraSelected(actionContext) instanceof String ? (String) getExtraSelected(actionContext)
                : extraIntent == null ? null : extraIntent.getStringExtra("editChartTitle");
        if (typed != null) {
            CalcEditorActivity activity = getEditorActivity();
            IShape shape = activity.getSelectedShape();

            if (shape != null && shape instanceof CVHostControlShape) {
                ShapeControl shapeControl = ((CVHostControlShape)shape).getControl();
                if (shapeControl != null && shapeControl instanceof ChartModel) {
                    ChartModel chartModel = (ChartModel)shapeControl;
                    // A chart counts as 3-D only when chart group 0 exists and has a chart3D
                    // record; a missing group means 2-D.
                    boolean is3D = ChartUtils.getChartGroup(chartModel, 0) != null && ChartUtils.getChartGroup(chartModel, 0).chart3D != null;
                    
                    int id = getActionID();
                    // The axis title slot depends on whether the chart is 3-D; the title type (its
                    // link: 2 the value axis, 3 the category axis) on the axis that runs that way,
                    // a bar chart's category axis being its vertical one.
                    boolean bar = !is3D && ChartUtils.isHorizontal(chartModel);
                    int titleType, titleIndex;
                    // Example: on a 2-D bar chart the vertical axis gets type 3 in slot 0. On any
                    // 3-D chart the horizontal axis gets type 3 in slot 0, because bar is never
                    // true in 3-D. Any other action id returns without a change.
                    if (id == R.id.vertical_axis_title) {
                        titleType = bar? 3 : 2;
                        titleIndex = is3D? 1 : 0;
                    } else if (id == R.id.horizontal_axis_title){
                        titleType = bar? 2 : 3;
                        titleIndex = is3D? 0 : 1;
                    } else {
                        return;
                    }
                        
                    // All axis titles are read from and written to axis parent 0; with no such
                    // axis there is nothing to edit.
                    final ChartAxis xAxis = chartModel.getAxisParent(0);
                    if (xAxis != null) {
                        ChartTitleModel titleModel = xAxis.getAxisTitle((byte) titleIndex);
                        String titleStr = typed;
                        CalcDocument document = activity.getBook();
                        // Only a real change goes on: a missing title with empty text, or text
                        // equal to the current title, leaves both the chart and the undo history
                        // alone.
                        if (isTitleChanged(titleModel, chartModel, document.getBook(), titleStr)) {
                            
                            // the title and its text before, given back by undo
                            final byte slot = (byte) titleIndex;
                            final ChartTitleModel before = titleModel;
                            // The old text must be captured before anything else. When the title
                            // exists and the new text is not empty, the after title is this same
                            // object, and the redo runnable overwrites its series text.
                            final SeriesTextRecord beforeText = before == null ? null : before.getSeriesText();
                            if (titleStr != null && !titleStr.equals("")) {
                                if (titleModel == null) {
                            		// The new title gets the typed text and link type with zero
                            		// offsets. It also gets an empty text record if it has none,
                            		// and a font entry added to the book's shared font table.
                            		titleModel = ChartLabelUtil.createTitle(chartModel, titleStr, (short)titleType, (short)0, (short)0);
                           
                                	if (titleModel.text == null) {
                                		titleModel.text = new TextRecord();
                                	}
                         
                                	CellFont styleObj = new CellFont();
                                	styleObj.name = "Arial";
                                	styleObj.size = 10;
                                	styleObj.bold = true;
                                	short fontIndex = (short)document.getBook().fontTable.add(styleObj);
                                    titleModel.fontIndex = new FontIndexRecord();
                                    titleModel.fontIndex.fontIndex = fontIndex;
                                }
                            } else {
                                // Empty or null text clears the slot: after is null, so redo sets
                                // no title.
                                titleModel = null;
                            }
                            final ChartTitleModel after = titleModel;
                            // A fresh SeriesTextRecord holding the new text, set on the after
                            // title every time redo runs.
                            final SeriesTextRecord afterText = new SeriesTextRecord(titleStr);
                            // change receives the undo runnable first and the redo runnable
                            // second. Undo restores the old text and puts the old title, possibly
                            // null, back in the slot.
                            change("Chart Axis Title", new Runnable() {
                                public void run() {
                                    if (before != null) {
                                        before.setSeriesText(beforeText);
                                    }
                                    xAxis.setAxisTitle(slot, before);
                                }
                            }, new Runnable() {
                                public void run() {
                                    if (after != null) {
                                        after.setSeriesText(afterText);
                                    }
                                    xAxis.setAxisTitle(slot, after);
                                }
                            });
                        }
                    }
                }
            }
        }   
    }
}
