package com.tf.chart.doc.util;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The cells a chart's data comes from: the range around the references of its series' names,
 * values and categories (all on one sheet, as the chart wizard makes them).
 */
public final class ChartRangeUtils {

    private ChartRangeUtils() {
    }

    /** The range around the cells the chart's series refer to; null when they refer to none. */
    public static CellRange getDataRange(ChartModel chart) {
        CellRange bounds = null;
        for (Object o : chart.getSeriesList()) {
            SeriesModel series = (SeriesModel) o;
            bounds = include(bounds, series.titleLink);
            bounds = include(bounds, series.valuesLink);
            bounds = include(bounds, series.categoriesLink);
        }
        return bounds;
    }

    private static CellRange include(CellRange bounds, LinkedDataRecord link) {
        String formula = link == null ? null : link.getFormula();
        CellRange range = formula == null ? null : parse(formula);
        if (range == null) {
            return bounds;
        }
        if (bounds == null) {
            return range;
        }
        bounds.set(Math.min(bounds.getFirstRow(), range.getFirstRow()), Math.min(bounds.getFirstCol(), range.getFirstCol()),
                Math.max(bounds.getLastRow(), range.getLastRow()), Math.max(bounds.getLastCol(), range.getLastCol()));
        return bounds;
    }

    /** A reference like Sheet1!$A$1:$B$4 (or one cell) as a range; null when it is none. */
    private static CellRange parse(String formula) {
        String ref = formula.startsWith("=") ? formula.substring(1) : formula;
        ref = ref.substring(ref.lastIndexOf('!') + 1).replace("$", "");
        int colon = ref.indexOf(':');
        int[] first = cell(colon < 0 ? ref : ref.substring(0, colon));
        int[] last = colon < 0 ? first : cell(ref.substring(colon + 1));
        if (first == null || last == null) {
            return null;
        }
        return new CellRange(Math.min(first[0], last[0]), Math.min(first[1], last[1]), Math.max(first[0], last[0]),
                Math.max(first[1], last[1]));
    }

    private static int[] cell(String a1) {
        int i = 0;
        int col = 0;
        String s = a1.trim().toUpperCase(java.util.Locale.ROOT);
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
            col = col * 26 + (s.charAt(i) - 'A' + 1);
            i++;
        }
        if (i == 0 || i == s.length()) {
            return null;
        }
        try {
            return new int[] {Integer.parseInt(s.substring(i)) - 1, col - 1};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
