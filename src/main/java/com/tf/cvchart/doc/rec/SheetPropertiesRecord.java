package com.tf.cvchart.doc.rec;

/**
 * The SHTPROPS record (0x1044): flags (bit 0 manual series format, 1 only visible cells plotted, 2 no resize, 3 manual plot area) and how blank cells are plotted (0 gaps, 1 zero, 2 interpolated).
 */
public class SheetPropertiesRecord {

	public short flags = 0xA;

	public short blankMode;

	/** Whether the series were given to the chart groups by hand (bit 0). */
	public void setManualSeriesAllocation(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the plot area is always sized automatically (bit 4). */
	public void setAlwaysAutoPlotArea(boolean on) {
		flags = (short) (on ? flags | 16 : flags & ~16);
	}
}
