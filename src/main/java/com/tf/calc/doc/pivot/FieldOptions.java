package com.tf.calc.doc.pivot;

/**
 * The options of a pivot table: how its page fields are laid out, the texts shown in empty and
 * error cells, the grand totals and the grand total's name.
 */
public final class FieldOptions {

	/** Page fields run across rows (true) or down columns. */
	public boolean rowMajor;

	/** How many page fields stand on a line before it wraps; 0 keeps them on one line. */
	public int groupSize;

	public boolean singleSelect;

	/** The name of the grand totals, null for the default. */
	public String grandTotalName;

	/** The text shown in data cells without values, when {@link #showDataText} is on. */
	public String dataText;

	public boolean showDataText;

	/** The text shown in data cells whose values hold an error, when {@link #showFieldText} is on. */
	public String fieldText;

	public boolean showFieldText;

	/** Whether a page field showing all items is formatted without looking for its one shown item. */
	public boolean autoShow;

	/** Whether the autoformat merges the cells of a label that spans several lines. */
	public boolean mergeLabels;

	public boolean rowGrandTotals = true;

	public boolean columnGrandTotals = true;

	public boolean isRowMajor() {
		return rowMajor;
	}

	public int getGroupSize() {
		return groupSize;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public boolean showsDataText() {
		return showDataText;
	}

	public boolean showsFieldText() {
		return showFieldText;
	}

	public boolean isAutoShow() {
		return autoShow;
	}

	public boolean isEnabled() {
		return mergeLabels;
	}
}
