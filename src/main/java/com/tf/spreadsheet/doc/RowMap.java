package com.tf.spreadsheet.doc;

import java.util.TreeMap;

/**
 * Rows of a sheet by their index (a snapshot of the sheet's rows, see {@link RowIterator}).
 */
public class RowMap extends TreeMap<Integer, Row> {
}
