/*
 * Starts picking a chart's source data on the sheet. The selected chart shape is unselected, the
 * sheet holding its data is made active, and "chartDataSelectionAdjusting" is fired with the
 * chart's current data range as a CellRange and as a single-sheet ReferenceSelection. The range
 * comes from ChartRangeUtils, and its sheet comes from the first series' values formula. The
 * action bar is switched so that only the chart-type undo item shows, disabled. The selected shape
 * is cast straight to CVHostControlShape.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.chart.doc.util.ChartRangeUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;

/**
 * An action class for chart data select.
 *
 */
public final class ChartDataSelectAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public ChartDataSelectAction(TFActivity activity, int id) {
        super(activity, R.id.select_source_data);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView bookView = activity.getEditorBookView();
        
        CVHostControlShape shape = (CVHostControlShape) activity.getSelectedShape();
        if (shape != null) {
            CalcDocument book = bookView.getDocument();
            ChartModel chart = shape.getChart();
            CellRange target = ChartRangeUtils.getDataRange(chart);
            int row = -1;
            int col = -1;
            int endRow = -1;
            int endCol = -1;
            CalcSheet sheet = null;
            if (target != null) {
                // Start from the sheet shown; the parsed reference below may replace it.
                sheet = bookView.getBook2();
                String ref = chart.getSeries(0).valuesLink.getFormula();
                try {
                    // the sheet the first series' values name; a reference without one is the sheet shown
                    Object area = ref == null ? null : book.getBook().getFormulaHelper().getEvaluator().parseReference(-1, ref);
                    if (area instanceof ReferenceSelection) {
                        sheet = book.getSheet(((ReferenceSelection) area).firstSheet);
                    }
                } catch (FormulaException e) {
                    // a reference the book can't read stays on the sheet shown
                }
                // The rows and columns are those of the data range, whichever sheet it was found
                // on.
                row = target.getFirstRow();
                col = target.getFirstCol();
                endRow = target.getLastRow();
                endCol = target.getLastCol();
            }
            else {
                sheet = bookView.getBook2();
                // A chart with no data range starts the selection at the single cell in row 0,
                // column 0 of the sheet shown.
                row = col = endRow = endCol = 0;
            }
            
            if (sheet != null && row != -1 && col != -1 && endRow != -1 && endCol != -1) {
                ActionBarManager actionBarMgr = activity.getActionbarManager();
                if (actionBarMgr != null) {
                    // Undo, cancel and save are disabled. Only the chart-type undo item stays
                    // visible; cancel, reset and save are hidden.
                    actionBarMgr.setItemEnabled(R.id.charttype_undo, false);
                    actionBarMgr.setItemEnabled(R.id.cancel, false);
                    actionBarMgr.setItemEnabled(R.id.save, false);
                    actionBarMgr.setItemVisibility(R.id.charttype_undo, View.VISIBLE);
                    actionBarMgr.setItemVisibility(R.id.cancel, View.GONE);
                    actionBarMgr.setItemVisibility(R.id.reset, View.GONE);
                    actionBarMgr.setItemVisibility(R.id.save, View.GONE);
                }

                // The shape is unselected and listeners are told through shapeSelectionUpdate
                // before the sheet switch and the range selection.
                shape.setSelected(false);
                firePropertyChange(this, "shapeSelectionUpdate", null, null);
                
                // The active sheet is switched only when the data lives on a sheet other than the
                // one shown.
                if (bookView.getBook2() != sheet) {
                    book.setActiveSheetIndex(sheet.getIndex());
                }
                
                // The book view records the chart being edited and drops its cell selection, so
                // the range fired below is the only selection.
                bookView.setCurrentEditingChartShape(shape);
                bookView.clearSelectionRange();
                
                // Example: data in rows 1 to 4 and columns 1 to 3 of sheet index 1 gives
                // firstSheet = lastSheet = 1 and those same bounds in both fired objects.
                ReferenceSelection refSelection = new ReferenceSelection();
                refSelection.firstSheet = refSelection.lastSheet = sheet.getIndex();
                refSelection.set(row, col, endRow, endCol);
                
                firePropertyChange(sheet, "chartDataSelectionAdjusting", null,
                        new Object[] {new CellRange(row, col, endRow, endCol), refSelection});
                
            }
        }
    }
}
