package com.tf.calc.doc.pivot;

/**
 * Writes a pivot table into its sheet.
 */
public interface PivotRenderer {

	void render();
}
