package com.tf.cvchart.doc.rec;

/**
 * The SHTPROPS record (0x1044): flags (bit 0 manual series format, 1 only visible cells plotted, 2 no resize, 3 manual plot area) and how blank cells are plotted (0 gaps, 1 zero, 2 interpolated).
 */
public class SheetPropertiesRecord {

	public short flags = 0xA;

	public short blankMode;
}
