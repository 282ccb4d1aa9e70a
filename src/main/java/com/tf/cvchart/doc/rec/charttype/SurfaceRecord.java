package com.tf.cvchart.doc.rec.charttype;

/**
 * The SURF record (0x103F): flags (bit 0 filled, 1 Phong shaded).
 */
public class SurfaceRecord extends ChartTypeRecord {

	public short flags = 1;

	public short getFlags() {
		return flags;
	}

	/** Whether the surface is filled, not a wireframe (bit 0). */
	public void setFillSurface(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}
}
