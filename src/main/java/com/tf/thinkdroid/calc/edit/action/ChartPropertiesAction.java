/*
 * Rebuilds the data of the current chart from a cell range given through setDataSource, keeping
 * its plot direction and chart type, and records this as one undo group. doIt acts only when the
 * book view has a chart shape and a data source is set. It snapshots the chart in a ChartDocEdit
 * and calls ChartRangeBuilder.setupChartData. On success it marks the host shape changed and
 * commits the group. It then clears the editing chart shape, activates the chart's worksheet if
 * needed, and notifies listeners.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ChartDocEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.ChartRangeBuilder;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartPropertiesAction extends CalcEditorAction {
    
	/**
	 * This is the range last passed to setDataSource; doIt never clears it, so a later run reuses
	 * it.
	 */
	private CellRange dataSource;
	
    public ChartPropertiesAction(TFActivity activity, int actionID) {
        // The actionID argument is not used; the action always registers under
        // R.id.calc_edit_chart_edit.
        super(activity, R.id.calc_edit_chart_edit);
    }
    
    /**
     * Must be set before the action runs; doIt does nothing while it is null.
     */
    public final void setDataSource(CellRange dataSource) {
    	this.dataSource = dataSource;
    }
    
	@Override
    protected final void doIt(ActionContext actionContext) {
    	CalcEditorActivity activity = getEditorActivity();
    	EditorBookView bookview = activity.getEditorBookView();
    	
    	if (bookview.hasChartShape() && (dataSource != null)) {
    		CVHostControlShape hc = bookview.getCurrentChartShape();
    		ChartModel chart = hc.getChart();
    		CalcDocument workbook = bookview.getDocument();
    		Worksheet worksheet = bookview.getBook2();
    		CalcSheet sheet = bookview.getBook2();
    		
    		// The data source is wrapped in the AutofitTarget form that setupChartData takes.
    		AutofitTarget afTarget = new AutofitTarget(dataSource);
    		// Plot-by and chart type are read from the chart before it is rebuilt, so the new
    		// data keeps them.
    		boolean byRow = ChartDocUtil.getPlotBy(chart) == ChartDocUtil.PLOT_BY_ROWS;
    		byte chartType = ChartDocUtil.getChartType(chart);

    		bookview.beginUndoGroup();
    		ChartDocEdit edit = new ChartDocEdit(activity, worksheet, chart);
    		// The undo state is saved before prepareChartUpdate and setupChartData change the
    		// chart.
    		edit.capturePreState();
    		try {
				ChartRangeBuilder.setupChartData(chart, sheet, afTarget, byRow, chartType);
			} catch (InsufficientBubbleDataException e) {
				// When there is too little data for a bubble or surface chart, the exception is
				// logged and the open group is committed with no edit added. The method then
				// returns without marking the shape changed or notifying listeners.
				TFLog.logInfo(Category.CALC, e.getMessage(), e);
				bookview.commitUndoGroup();
				return;
			} catch (InsufficientSurfaceDataException e) {
				TFLog.logInfo(Category.CALC, e.getMessage(), e);
				bookview.commitUndoGroup();
				return;
			}
    		// The host shape is flagged as changed before the after snapshot is taken.
    		hc.setChanged(true);
    		edit.capturePostState();
    		bookview.addEdit(edit);
    		bookview.commitUndoGroup();
    		
    		
    		bookview.setCurrentEditingChartShape(null);
    		
    		// The chart's worksheet can differ from the current sheet; that worksheet is activated
    		// before listeners are notified.
    		if (worksheet != sheet) {
    			workbook.setActiveSheetIndex(worksheet.getIndex());
    		}
    		
    		// The worksheet hears of the chart change first; the host shape is then reselected,
    		// and a selection update is fired with this action as source.
    		firePropertyChange(worksheet, "shapeProperties", null, chart);
    		hc.setSelected(true);
    		firePropertyChange(this, "shapeSelectionUpdate", null, null);
    		showEditDialog();
    	}
    }
    
}
