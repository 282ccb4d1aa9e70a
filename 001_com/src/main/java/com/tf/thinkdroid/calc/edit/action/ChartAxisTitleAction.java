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
 * "editChartTitle" text from the action's extra intent.
 */
public final class ChartAxisTitleAction extends ChartTitleAction {
    public ChartAxisTitleAction(TFActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        Intent extraIntent = ActionEventUtils.getExtraIntent(actionContext);
        if (extraIntent != null) {
            CalcEditorActivity activity = getEditorActivity();
            IShape shape = activity.getSelectedShape();

            if (shape != null && shape instanceof CVHostControlShape) {
                ShapeControl shapeControl = ((CVHostControlShape)shape).getControl();
                if (shapeControl != null && shapeControl instanceof ChartModel) {
                    ChartModel chartModel = (ChartModel)shapeControl;
                    boolean is3D = ChartUtils.getChartGroup(chartModel, 0) != null && ChartUtils.getChartGroup(chartModel, 0).chart3D != null;
                    
                    int id = getActionID();
                    // The title type and the axis title slot depend on whether the chart is 3-D.
                    int titleType, titleIndex;
                    if (id == R.id.vertical_axis_title) {
                        titleType = is3D? 2 : 3;
                        titleIndex = is3D? 1 : 0;
                    } else if (id == R.id.horizontal_axis_title){
                        titleType = is3D? 3 : 2;
                        titleIndex = is3D? 0 : 1;
                    } else {
                        // Any other action id leaves the chart untouched.
                        return;
                    }
                        
                    // Axis titles live on chart group 0. If that group is absent, nothing is
                    // changed.
                    ChartAxis xAxis = chartModel.getAxisParent(0);
                    if (xAxis != null) {
                        ChartTitleModel titleModel = xAxis.getAxisTitle((byte) titleIndex);
                        String titleStr = extraIntent.getStringExtra("editChartTitle");
                        CalcDocument document = activity.getBook();
                        // The chart is only touched when the text differs from the current title,
                        // so an unchanged title records no chart action.
                        if (isTitleChanged(titleModel, chartModel, document.getBook(), titleStr)) {
                            
                            beforeChartAction(chartModel, null);
                            
                            // The title is read again after beforeChartAction, so the edit applies
                            // to whatever the axis holds at that point.
                            titleModel = xAxis.getAxisTitle((byte) titleIndex);
                            // A null or empty string clears this axis title slot instead of
                            // setting it.
                            if (titleStr != null && !titleStr.equals("")) {
                                if (titleModel == null) {
                            		titleModel = ChartLabelUtil.createTitle(chartModel, titleStr, (short)titleType, (short)0, (short)0);
                           
                                	if (titleModel.text == null) {
                                		titleModel.text = new TextRecord();
                                	}
                         
                                	// A newly created axis title gets a 10-point Arial font. The
                                	// font is added to the document font table, and its index is
                                	// stored on the text record.
                                	CellFont styleObj = new CellFont();
                                	styleObj.name = "Arial";
                                	styleObj.size = 10;
                                	styleObj.bold = true;
                                	short fontIndex = (short)document.getBook().fontTable.add(styleObj);
                                    titleModel.fontIndex = new FontIndexRecord();
                                    titleModel.fontIndex.fontIndex = fontIndex;
                                    xAxis.setAxisTitle((byte) titleIndex, titleModel);
                                }
                                titleModel.setSeriesText(new SeriesTextRecord(titleStr));
                            } else {
                                xAxis.setAxisTitle((byte) titleIndex, null);
                            }
                            
                            // Paired with beforeChartAction. No return lies between them, so every
                            // change made here is closed by this call.
                            afterChartAction(chartModel);
                        }
                    }
                }
            }
        }   
    }
}
