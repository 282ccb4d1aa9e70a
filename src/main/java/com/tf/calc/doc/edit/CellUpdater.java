package com.tf.calc.doc.edit;

/**
 * Computes what a fill writes along one line of cells from the line's seed values.
 */
public interface CellUpdater {

    /**
     * @param values the seed values in fill order (Double, Boolean, an error, a formula Cell, a
     *            TextValue, a MergedValue around one of these, or null for a blank)
     * @param entries the seed values' entries, parallel to values
     * @param length the number of cells along the line, the seed's included
     * @return the value of each cell along the line: a Double, String, Boolean, error, formula
     *         Cell (its formula is moved to the cell) or null (left blank); the first
     *         values.length are the seed's own
     */
    Object[] computeSeries(Object[] values, EditEntry[] entries, int length, boolean includeHidden,
            boolean singleCell, boolean modified, boolean reversed);
}
