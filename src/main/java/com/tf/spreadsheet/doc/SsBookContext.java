package com.tf.spreadsheet.doc;

/**
 * What a range needs of its book or sheet to tell whether it spans whole rows or columns: the
 * last row and column of the grid.
 */
public interface SsBookContext {

	int getMaxRow();

	int getMaxColumn();
}
