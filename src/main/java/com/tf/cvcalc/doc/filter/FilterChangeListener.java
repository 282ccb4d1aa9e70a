package com.tf.cvcalc.doc.filter;

/**
 * Told when the filter of the sheets shown changes: whether hidden sheets are shown too.
 */
public interface FilterChangeListener {

	void setShowHiddenSheets(boolean show);
}
