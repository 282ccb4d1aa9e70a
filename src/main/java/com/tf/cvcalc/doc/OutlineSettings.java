package com.tf.cvcalc.doc;

/**
 * How a sheet shows its outline (grouped rows and columns): where the summary rows and columns
 * stand, and whether the outline styles are applied.
 */
public class OutlineSettings {

	public boolean applyStyles;
	/** Whether a group's summary row stands below its detail rows (else above). */
	public boolean summaryBelow = true;
	/** Whether a group's summary column stands right of its detail columns (else left). */
	public boolean summaryRight = true;
}
