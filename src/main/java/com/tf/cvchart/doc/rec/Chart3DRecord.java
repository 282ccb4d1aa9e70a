package com.tf.cvchart.doc.rec;

/**
 * The CHART3D record (0x103A): rotation, elevation, perspective, height, depth and gap of a 3-D chart (flags bit 0 perspective, 1 clustered, 2 auto scaled, 4 not walls 2-D).
 */
public class Chart3DRecord {

	public short rotation = 20;

	public short elevation = 15;

	public short distance = 30;

	public short height = 100;

	public short depth = 100;

	public short gap = 150;

	public short flags = 5;

	/** Whether the chart is drawn in perspective (bit 0). */
	public void setPerspective(boolean on) {
		flags = (short) (on ? flags | 1 : flags & ~1);
	}

	/** Whether the series are drawn side by side, not one behind another (bit 1). */
	public void setClustered(boolean on) {
		flags = (short) (on ? flags | 2 : flags & ~2);
	}

	/** Whether the height is scaled to the width (bit 2). */
	public void setAutoScale(boolean on) {
		flags = (short) (on ? flags | 4 : flags & ~4);
	}

	/** Whether the walls and floor are drawn flat (bit 5). */
	public void setShowWalls(boolean on) {
		flags = (short) (on ? flags | 32 : flags & ~32);
	}
}
