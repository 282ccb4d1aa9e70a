package com.tf.thinkdroid.calcchart;

import android.content.Intent;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;

import java.awt.Rectangle;

/**
 * Inserts a chart made from the selected cells of a sheet: its series are the selection's columns
 * (see {@link ChartDoc#build}), placed over the cells a rectangle of the screen covers.
 */
public final class ChartUtil {

    /** The intent extra naming the chart type (ChartDoc.COLUMN, BAR, LINE, PIE or AREA). */
    public static final String EXTRA_CHART_TYPE = "chartType";

    private ChartUtil() {
    }

    /** A rectangle in the middle of a view of that size, half its width and height. */
    public static Rectangle getDefaultBounds(int viewWidth, int viewHeight) {
        int width = Math.max(1, viewWidth / 2);
        int height = Math.max(1, viewHeight / 2);
        return new Rectangle((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
    }

    /**
     * Makes a chart of the data sheet's selected range and adds it to the target sheet, anchored
     * over the cells of bounds (the chart's own place when bounds is null). The chart type comes
     * from the action's intent (column when it names none).
     *
     * @param dataSource what reads the data sheet's cells (the sheet holds them itself)
     * @param undoManager the drawing's undo manager, which records the change as one step
     */
    public static ChartDoc insertChart(ActionContext context, Worksheet dataSheet, Object dataSource,
            Worksheet targetSheet, DrawingUndoManager undoManager, BoundsShape bounds) {
        CellRange data = dataSheet instanceof CalcSheet
                ? ((CalcSheet) dataSheet).getSelection().getActiveRange() : dataSheet.getUsedRange();
        if (data == null) {
            return null;
        }
        Intent intent = context == null ? null : ActionEventUtils.getExtraIntent(context);
        String type = intent == null ? null : intent.getStringExtra(EXTRA_CHART_TYPE);
        ChartDoc chart = ChartDoc.build(dataSheet, data, type == null ? ChartDoc.COLUMN : type);
        ShapeBounds place = bounds == null ? null : bounds.getShapeBounds();
        if (place != null) {
            chart.setAnchor(new CellRange(place.firstRow, place.firstCol, place.lastRow, place.lastCol));
        }
        if (undoManager != null) {
            undoManager.beginEdit();
        }
        targetSheet.addChart(chart);
        if (undoManager != null) {
            undoManager.endEdit();
        }
        return chart;
    }
}
