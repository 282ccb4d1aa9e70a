package com.tf.thinkdroid.calcchart;

import android.app.Activity;
import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * Opens the chart data grid (GridControlActivity) for a chart of a host document: a new chart's
 * sample data, or the data of the chart the host has selected ({@link CalcChartHost}). The grid's
 * answer comes back to the command that opened it (its id is the request code), which hands it
 * here again: a new chart is then inserted by the host's insert chart command, and an edited
 * chart's sheet takes the grid's cells, the listener being told before and after (its undo).
 */
public final class CalcChartLauncher {

    /** The extra of the grid's intents holding its cells (a GridControlSheetInfo). */
    public static final String EXTRA_GRID = "gridControl";

    /** The chart whose data the grid shows, until it answers. */
    private static CVHostControlShape editing;

    private CalcChartLauncher() {
    }

    /** A chart command: the selected chart's data are edited, or a chart is inserted when none is selected. */
    public static void launch(Activity activity, ActionContext context, int actionID, CalcChartListener listener) {
        boolean edit = ActionEventUtils.getExtraResultCode(context) == null ? getSelectedChart(activity) != null : editing != null;
        if (edit) {
            edit(activity, context, actionID, listener);
        } else {
            insert(activity, context, actionID);
        }
    }

    public static void editChart(Activity activity, ActionContext context, ChartEditListener listener) {
        edit(activity, context, ((ActionEventUtils) listener).getActionID(), listener);
    }

    public static void insertChart(Activity activity, ActionContext context, ChartEditListener listener) {
        insert(activity, context, ((ActionEventUtils) listener).getActionID());
    }

    /** The chart the host has selected, or null. */
    static CVHostControlShape getSelectedChart(Activity activity) {
        IShape shape = activity instanceof CalcChartHost ? ((CalcChartHost) activity).getSelectedShape() : null;
        return shape instanceof CVHostControlShape && ((CVHostControlShape) shape).isChart() ? (CVHostControlShape) shape : null;
    }

    private static void insert(Activity activity, ActionContext context, int requestCode) {
        Integer result = ActionEventUtils.getExtraResultCode(context);
        if (result == null) {
            editing = null;
            openGrid(activity, ChartInsertHelper.sampleData(), requestCode);
        } else if (result.intValue() == Activity.RESULT_OK) {
            // both editors register their insert chart command under this id
            ((ActionFrameWorkActivity) activity).getAction(R.id.show_action_insert_chart).action(context);
        }
    }

    private static void edit(Activity activity, ActionContext context, int requestCode, ChartActionCallback listener) {
        Integer result = ActionEventUtils.getExtraResultCode(context);
        if (result == null) {
            editing = getSelectedChart(activity);
            if (editing != null) {
                openGrid(activity, getData(((ChartObject) editing.getHostedObject()).chartData.getSheet()), requestCode);
            }
            return;
        }
        CVHostControlShape shape = editing;
        editing = null;
        Intent data = ActionEventUtils.getExtraIntent(context);
        if (shape == null || result.intValue() != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_GRID)) {
            return;
        }
        ChartDoc chart = ((ChartObject) shape.getHostedObject()).chartData;
        Worksheet sheet = chart.getSheet();
        listener.beforeChartAction(chart, sheet);
        ChartInsertHelper.setData(chart, ((GridControlSheetInfo) data.getParcelableExtra(EXTRA_GRID)).getCells());
        ChartInsertHelper.markChanged(shape);
        listener.afterChartAction(chart);
    }

    /** The texts of a sheet's cells from its first cell to its last used one. */
    static String[][] getData(Worksheet sheet) {
        CellRange used = sheet.getUsedRange();
        int rows = used == null ? 1 : used.getLastRow() + 1;
        int cols = used == null ? 1 : used.getLastCol() + 1;
        String[][] cells = new String[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                cells[r][c] = sheet.getCellText(r, c);
            }
        }
        return cells;
    }

    private static void openGrid(Activity activity, String[][] cells, int requestCode) {
        Intent intent = new Intent(activity, GridControlActivity.class);
        intent.putExtra(EXTRA_GRID, new GridControlSheetInfo(cells, false));
        IntentUtils.startActivitySafelyForResult(activity, intent, requestCode);
    }
}
