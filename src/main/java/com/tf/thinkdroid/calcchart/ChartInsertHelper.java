package com.tf.thinkdroid.calcchart;

import android.content.Context;
import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;

import java.awt.Rectangle;

/**
 * Puts a new chart on a drawing (a slide): a host control shape holding the chart, whose data
 * stand in the first sheet of a workbook of its own (a save embeds it with the chart). The data
 * are the cells the chart data grid gave back (its result in the action's intent), else a sample
 * table of three series over four categories; a series a column, its name in the first row.
 */
public final class ChartInsertHelper {

    private ChartInsertHelper() {
    }

    /** The data of a new chart, as the grid shows them. */
    static String[][] sampleData() {
        return new String[][] { { "", "Series 1", "Series 2", "Series 3" }, { "Category 1", "4.3", "2.4", "2" },
                { "Category 2", "2.5", "4.4", "2" }, { "Category 3", "3.5", "1.8", "3" },
                { "Category 4", "4.5", "2.8", "5" } };
    }

    /** A rectangle in the middle of a page of that size, half its width and height. */
    public static Rectangle getDefaultBounds(int width, int height) {
        return ChartUtil.getDefaultBounds(width, height);
    }

    /**
     * Adds a chart of the grid's cells (of the sample data when the action brings none) to the
     * drawing, in bounds, as one undoable step when an undo manager is given.
     *
     * @return the chart's shape
     */
    public static CVHostControlShape insertChart(Context context, ActionContext action, DrawingContainer container,
            DrawingUndoManager undoManager, RectangularBounds bounds) {
        Intent intent = action == null ? null : ActionEventUtils.getExtraIntent(action);
        GridControlSheetInfo grid = intent == null ? null : (GridControlSheetInfo) intent.getParcelableExtra(CalcChartLauncher.EXTRA_GRID);
        String type = intent == null ? null : intent.getStringExtra(ChartUtil.EXTRA_CHART_TYPE);
        ChartDoc chart = new ChartDoc(new CalcDocument().addNewSheet());
        chart.setType(type == null ? ChartDoc.COLUMN : type);
        setData(chart, grid == null ? sampleData() : grid.getCells());
        CVHostControlShape shape = new CVHostControlShape(new ChartObject(chart));
        container.initShape(shape, false, false);
        shape.setBounds(bounds);
        if (undoManager != null) {
            undoManager.beginEdit();
        }
        container.getShapes().add(shape);
        if (undoManager != null) {
            undoManager.commitEdit();
        }
        markChanged(shape);
        return shape;
    }

    /**
     * Puts the cells (texts as the grid gives them: numbers, texts, "" for none) into the chart's
     * sheet from its first cell, empties the cells the table no longer covers, and gives the chart
     * the table's series.
     */
    static void setData(ChartDoc chart, String[][] cells) {
        Worksheet sheet = chart.getSheet();
        CellRange used = sheet.getUsedRange();
        if (used != null) {
            for (int r = used.getFirstRow(); r <= used.getLastRow(); r++) {
                for (int c = used.getFirstCol(); c <= used.getLastCol(); c++) {
                    if (r >= cells.length || c >= cells[r].length) {
                        sheet.setCellValue(r, c, null);
                    }
                }
            }
        }
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                sheet.setCellValue(r, c, value(cells[r][c]));
            }
        }
        if (cells.length > 0 && cells[0].length > 0) {
            ChartDoc built = ChartDoc.build(sheet, new CellRange(0, 0, cells.length - 1, cells[0].length - 1), chart.getType());
            chart.getSeries().clear();
            chart.getSeries().addAll(built.getSeries());
        }
    }

    /** A cell's value from its text: a number when it reads as one, null when empty. */
    private static Object value(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** The chart's shape changed: its slide is written anew by the next save. */
    static void markChanged(IShape shape) {
        ((CVHostControlShape) shape).setChanged(true);
        if (shape.getContainer() instanceof Slide) {
            ((Slide) shape.getContainer()).modified = true;
        }
    }
}
