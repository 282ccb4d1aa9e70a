package com.tf.spreadsheet.doc;

/**
 * A rectangular area of cells by its bounds (0-based, inclusive).
 */
public interface CellArea {

	int getFirstRow();

	int getFirstCol();

	int getLastRow();

	int getLastCol();
}
