package com.tf.calc.doc.pivot;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An index table class for PivotTable. From the given row/column,
 * this class finds the row/column with specified item.
 */
public final class IndexTable {

    /**
     * table[row][col] holds the item index found at that position.
     */
    private int[][] table;

    /**
     * Maps a row number to that row's RankedValue list sorted by value, built on first use.
     * setValue does not clear this cache.
     */
    Map sortedCache;

    /**
     * A constructor.
     */
    public IndexTable() {
    }

    /**
     * Allocates the table.
     *
     * @param rows   a row count.
     * @param cols   a column count.
     */
    public void allocate(int rows, int cols) {
        table = (int[][]) Array.newInstance(int.class, new int[] { rows, cols });
    }

    /**
     * Sets the index value.
     *
     * @param row    the row.
     * @param col    the column.
     * @param value  the value.
     */
    public void setValue(int row, int col, int value) {
        table[row][col] = value;
    }

    /**
     * Returns the row count.
     * 
     * @return the row count.
     */
    public int getRowCount() {
        return table==null ? 0 : table.length;
    }

    /**
     * Returns the column count.
     * 
     * @return the column count.
     */
    public int getColumnCount() {
        // Row 0 is read here, so a table allocated with zero rows reports zero columns.
        return table!=null && table.length>0 ? table[0].length : 0;
    }

    /**
     * Returns the value.
     * 
     * @param row   the row.
     * @param col   the column.
     * @return the value.
     */
    public int getValue(int row, int col) {
        return table[row][col];
    }

    /**
     * Gathers the index of the column which has the item in specified row. It makes
     * a new array to return. For larger inputs the values of the row are sorted and
     * cached to improve search performance.
     * 
     * @param row       the row.
     * @param index     the item.
     * @param indices   the target column.
     * @return the column indices.
     */
    public int[] findIndices(int row, int index, int[] indices) {
        int[] ret;

        // With fewer than 10 candidate columns, a linear scan is used. Otherwise the whole row is
        // sorted once and binary searched. For example, with row [2,5,2,7] and index 2, the result
        // is columns 0 and 2 when both are among the candidates.
        if(indices.length < 10) {
            List<Integer> result = new ArrayList<Integer>();
            for (int i = 0; i < indices.length; i++) {
                int j = indices[i];
                if (table[row][j] == index) {
                    result.add(j);
                }
            }
            ret = new int[result.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = result.get(i);
            }

        } else {
            if (sortedCache == null) {
                sortedCache = new HashMap();
            }

            List<RankedValue> sorted = (List<RankedValue>) sortedCache.get(row);
            if (sorted == null) {
                int[] v = table[row];
                sorted = new ArrayList<RankedValue>();
                for (int i = 0; i < v.length; i++) {
                    // v[i] is boxed to an Integer, so ordering and equals are numeric.
                    RankedValue ranked = new RankedValue(i, v[i]);
                    sorted.add(ranked);
                }
                Collections.sort(sorted);

                // caching
                sortedCache.put(row, sorted);
            }

            List<Integer> result = new ArrayList<Integer>();

            int pos = BinarySearch.search(sorted, index);
            if(pos >= 0) {
                result.add(sorted.get(pos).getIndex());

                // collect equal neighbours below and above the found position
                int below = pos;
                boolean cont = true;
                while (cont) {
                    --below;
                    if (below >= 0) {
                        RankedValue rval = sorted.get(below);
                        if (rval.getValue().equals(index)) {
                            result.add(rval.getIndex());
                        } else {
                            cont = false;
                        }
                    } else {
                        cont = false;
                    }
                }

                cont = true;
                while (cont) {
                    ++pos;
                    if (pos < sorted.size()) {
                        RankedValue rval = sorted.get(pos);
                        if (rval.getValue().equals(index)) {
                            result.add(rval.getIndex());
                        } else {
                            cont = false;
                        }
                    } else {
                        cont = false;
                    }
                }

                // The columns are gathered out of order, so they are sorted ascending before they
                // are intersected with indices.
                Collections.sort(result);
                int[] tmp = new int[result.size()];
                for(int i=0; i<tmp.length; i++) {
                    tmp[i] = result.get(i);
                }

                ret = BinarySearch.intersect(indices, tmp);

            } else {
                ret = new int[0];
            }
        }

        return ret;
    }
}
