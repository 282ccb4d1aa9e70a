package com.tf.cvchart.doc.rec;

/**
 * The CATSERRANGE record (0x1020): where the value axis crosses the category axis, how often labels and tick marks stand, and flags (bit 0 crosses between categories, 1 crosses at the maximum, 2 reversed).
 */
public class CategorySeriesRangeRecord {

	public short crossingCategory = 1;

	public short labelFrequency = 1;

	public short markFrequency = 1;

	public short flags = 1;

	public short getFlags() {
		return flags;
	}

	public CategorySeriesRangeRecord() {
	}

	/** The crossing category, label and tick mark frequencies, and whether the value axis crosses between categories, at the last one, and the categories are reversed. */
	public CategorySeriesRangeRecord(short crossingCategory, short labelFrequency, short markFrequency, boolean crossBetween, boolean crossAtMax, boolean reversed) {
		this.crossingCategory = crossingCategory;
		this.labelFrequency = labelFrequency;
		this.markFrequency = markFrequency;
		flags = 0;
		setCrossBetween(crossBetween);
		setCrossAtMax(crossAtMax);
		setReversed(reversed);
	}

	/** Whether the value axis crosses between categories (bit 0). */
	public void setCrossBetween(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the value axis crosses between categories (bit 0). */
	public boolean isCrossBetween() {
		return (flags & 1) != 0;
	}

	/** Whether the value axis crosses at the last category (bit 1). */
	public void setCrossAtMax(boolean on) {
		flags = (short) (on ? flags | 2 : flags & ~2);
	}

	/** Whether the value axis crosses at the last category (bit 1). */
	public boolean isCrossAtMax() {
		return (flags & 2) != 0;
	}

	/** Whether the categories run in reverse (bit 2). */
	public void setReversed(boolean on) {
		flags = (short) (on ? flags | 4 : flags & ~4);
	}

	/** Whether the categories run in reverse (bit 2). */
	public boolean isReversed() {
		return (flags & 4) != 0;
	}
}
