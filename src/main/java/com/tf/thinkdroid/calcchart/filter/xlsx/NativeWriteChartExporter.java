package com.tf.thinkdroid.calcchart.filter.xlsx;

import android.content.Context;

import com.tf.calc.filter.xlsx.write.ChartExporter;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.cvcalc.doc.HostControl;
import com.tf.cvchart.doc.util.ChartObjectUtils;

/**
 * Writes the charts of a word processing document back as chart parts (DrawingML), from the
 * spreadsheet chart model kept under each chart's shape id. The document engine writes the charts
 * through the instance the screen makes when it starts.
 */
public class NativeWriteChartExporter {

    private static NativeWriteChartExporter instance;

    private final Context context;

    private NativeWriteChartExporter(Context context) {
        this.context = context;
    }

    /** Makes the exporter the engine uses from now on. */
    public static synchronized NativeWriteChartExporter newInstance(Context context) {
        instance = new NativeWriteChartExporter(context);
        return instance;
    }

    /** The exporter made last, or null before a screen made one. */
    public static synchronized NativeWriteChartExporter getInstance() {
        return instance;
    }

    /**
     * The chart part of the shape's chart.
     *
     * @param shapeId the id of the shape that holds the chart
     * @param number the chart's number in the package ("chart1.xml" for 1)
     * @return the part's bytes, or null when the shape holds no chart
     */
    public byte[] exportChart(int shapeId, int number) {
        HostControl control = ChartObjectUtils.findById(shapeId);
        if (!(control instanceof ChartObject)) {
            return null;
        }
        ChartExporter exporter = new ChartExporter("word/charts", ((ChartObject) control).chartData, number);
        exporter.doExport();
        return exporter.getByteContents();
    }
}
