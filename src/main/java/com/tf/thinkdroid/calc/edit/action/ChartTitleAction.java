/*
 * Sets or clears a chart's main title, and gives subclasses isTitleChanged so they can skip edits
 * that change nothing. doIt has two paths. A ChartDoc hosted in the chart shape takes the
 * command's String value and records its own undo step through SheetEdits. Otherwise a ChartModel
 * in the selected shape takes the intent's "editChartTitle" extra, with the edit wrapped in
 * beforeChartAction and afterChartAction. Empty text removes the title on both paths, and a
 * ChartModel with no title gets a new one in bold 12-point Arial.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.cvchart.doc.rec.FontIndexRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Updates a chart title.
 *
 */
public class ChartTitleAction extends ChartActionBase {

    /**
     * Compares the current title text, read with ChartLabelUtil.getTitleText, against the new
     * text, counting null new text as empty. With no title object, the only question is whether
     * the new text is non-empty: a null title with "" gives false, and a null title with "Sales"
     * gives true. An existing title whose text equals the new text gives false.
     */
    protected static boolean isTitleChanged(ChartTitleModel title, ChartModel chart, Workbook book,  final String titleStr) {
        String originTitle;
        String newTitle = titleStr == null ? "" : titleStr;
        boolean changed = true;
        if (title == null) {
            changed = !(newTitle == null || newTitle.equals(""));
        } else {
            originTitle = ChartLabelUtil.getTitleText(title, chart, book);
            changed = !originTitle.equals(newTitle);
        }
        return changed;
    }
    
    public ChartTitleAction(TFActivity activity, int id) {
        super(activity, id);
    }
    
    @Override
    protected void doIt(ActionContext actionContext) {
        // a sheet's chart keeps its title as a text: the title typed in the chart options' box
        // (the command's value) is its title, none when empty; one undoable step
        CVHostControlShape chartShape = getChartShape();
        if (getExtraSelected(actionContext) instanceof String && chartShape != null && chartShape.getChart() instanceof ChartDoc) {
            final ChartDoc chart = (ChartDoc) chartShape.getChart();
            final String old = chart.getTitle();
            // Empty text is stored as null, so "" and no title compare equal: an old value of null
            // with a new value of "" makes no edit.
            final String title = ((String) getExtraSelected(actionContext)).length() == 0 ? null : (String) getExtraSelected(actionContext);
            // The comparison handles a null on either side; an unchanged title goes straight to
            // the return below without an undo step.
            if (title == null ? old != null : !title.equals(old)) {
                // The title is set before the edit is recorded; the recorded runnables only
                // reapply the old or new title and call chartChanged.
                chart.setTitle(title);
                SheetEdits.addEdit(getEditorActivity(), SheetEdits.edit("Chart Title", new Runnable() {
                    public void run() {
                        chart.setTitle(old);
                        chartChanged();
                    }
                }, new Runnable() {
                    public void run() {
                        chart.setTitle(title);
                        chartChanged();
                    }
                }));
                chartChanged();
            }
            // Returns whether or not anything changed, so a String value for a ChartDoc never
            // reaches the intent path below.
            return;
        }
        Intent extraIntent = ActionEventUtils.getExtraIntent(actionContext);
        if (extraIntent != null) {
            CalcEditorActivity activity = getEditorActivity();
            IShape shape = activity.getSelectedShape();

            if (shape != null && shape instanceof CVHostControlShape) {
                ShapeControl shapeControl = ((CVHostControlShape)shape).getControl();
                if (shapeControl != null && shapeControl instanceof ChartModel) {
                    ChartModel chartModel = (ChartModel)shapeControl;
                    ChartTitleModel titleModel = chartModel.title;
                    String titleStr = extraIntent.getStringExtra("editChartTitle");
                    CalcDocument document = activity.getBook();
                    // When the text matches, nothing is touched and beforeChartAction is not
                    // called.
                    if (isTitleChanged(titleModel, chartModel, document.getBook(), titleStr)) {
                        // beforeChartAction and afterChartAction bracket every model change on
                        // this path, including clearing the title.
                        beforeChartAction(chartModel, null);
                        
                        if (titleStr == null || "".equals(titleStr)) {
                            chartModel.title = null;
                        } else {
                            // clonedChartModel is chartModel itself, so the new title and text go
                            // straight onto the selected chart.
                            ChartModel clonedChartModel = chartModel;
                            ChartTitleModel clonedTitleModel = clonedChartModel.title;
                             
                            // create a new title model
                            if (clonedTitleModel == null) {
                                // Link type 1 with zero offsets. The font goes into the book's
                                // shared font table, and the title keeps its index cast to short.
                                clonedTitleModel = ChartLabelUtil.createTitle(chartModel, titleStr, (short)1, (short)0, (short)0);
                             
                                if (clonedTitleModel.text == null) {
                                    clonedTitleModel.text = new TextRecord();
                                }
                             
                                CellFont styleObj = new CellFont();
                                styleObj.name = "Arial";
                                styleObj.size = 12;
                                styleObj.bold = true;
                                short fontIndex = (short)document.getBook().fontTable.add(styleObj);
                                clonedTitleModel.fontIndex = new FontIndexRecord();
                                clonedTitleModel.fontIndex.fontIndex = fontIndex;
                                clonedChartModel.title = clonedTitleModel;
                            }

                            // set text
                            clonedTitleModel.setSeriesText(new SeriesTextRecord(titleStr));
                        }
                        
                        afterChartAction(chartModel);
                    }
                }
            }
        }
    }
}
