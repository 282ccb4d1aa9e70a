package com.tf.thinkdroid.calcchart.util;

import com.tf.cvchart.doc.AxisLineModel;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.rec.charttype.BarRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.PieRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;

/**
 * What the format popup shows of a chart: its border, chart groups, axes, axis titles and
 * gridlines. Axis types are 0 category (x), 1 value (y), 2 series.
 */
public final class ChartUtils {

    /** The line pattern of a line that is not drawn. */
    private static final int NO_LINE = 5;

    private ChartUtils() {
    }

    /** The line pattern of the chart area's border (5: no border). */
    public static int getBorderStyle(ChartModel chart) {
        if (chart.header == null || chart.header.frame == null || chart.header.frame.lineFormat == null) {
            return 0;
        }
        return chart.header.frame.lineFormat.pattern;
    }

    /** The index-th chart group over the axis groups (primary first); null when there is none. */
    public static ChartFormatModel getChartGroup(ChartModel chart, int index) {
        int n = 0;
        for (int i = 0; i < chart.axisParents.size(); i++) {
            ChartAxis axes = (ChartAxis) chart.axisParents.get(i);
            for (int j = 0; j < axes.chartFormats.size(); j++) {
                if (n++ == index) {
                    return (ChartFormatModel) axes.chartFormats.get(j);
                }
            }
        }
        return null;
    }

    /** Whether the chart draws no axes (pies and doughnuts). */
    public static boolean isAxisless(ChartModel chart) {
        ChartFormatModel group = getChartGroup(chart, 0);
        return group != null && group.getChartType() instanceof PieRecord;
    }

    /** Whether the bars run horizontally (the category axis is then the vertical one). */
    public static boolean isHorizontal(ChartModel chart) {
        ChartFormatModel group = getChartGroup(chart, 0);
        ChartTypeRecord type = group == null ? null : group.getChartType();
        return type instanceof BarRecord && ((BarRecord) type).isHorizontal();
    }

    /** Whether the axis of a type in an axis group (0 primary) is there and its line drawn. */
    public static boolean isAxisVisible(ChartModel chart, int axisGroup, byte axisType) {
        AxisModel axis = getAxis(chart, axisGroup, axisType);
        return axis != null && !axis.isAxisLineOmitted();
    }

    /** The text of the primary axis' title of a type; "" when it has none. */
    public static String getAxisTitle(ChartModel chart, byte axisType) {
        ChartAxis axes = chart.axisParents.isEmpty() ? null : (ChartAxis) chart.axisParents.get(0);
        ChartTitleModel title = axes == null ? null : axes.getAxisTitle(axisType);
        return title == null ? "" : ChartLabelUtil.getTitleText(title, chart, null);
    }

    /** Whether the primary axis of a type draws its major (or minor) gridlines. */
    public static boolean hasGridlines(ChartModel chart, byte axisType, boolean major) {
        AxisModel axis = getAxis(chart, 0, axisType);
        if (axis == null) {
            return false;
        }
        AxisLineModel lines = major ? axis.getMajorGridlines() : axis.getMinorGridlines();
        boolean omitted = major ? axis.isMajorGridlinesOmitted() : axis.isMinorGridlinesOmitted();
        return lines != null && !omitted && (lines.lineFormat == null || lines.lineFormat.pattern != NO_LINE);
    }

    /** Whether data labels can show percentages (pies and doughnuts). */
    public static boolean supportsPercentage(ChartModel chart) {
        return isAxisless(chart);
    }

    private static AxisModel getAxis(ChartModel chart, int axisGroup, byte axisType) {
        if (axisGroup < 0 || axisGroup >= chart.axisParents.size()) {
            return null;
        }
        return ((ChartAxis) chart.axisParents.get(axisGroup)).getAxis(axisType);
    }
}
