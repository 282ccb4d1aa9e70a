package com.tf.cvchart.doc.rec.charttype;

/**
 * The BOPPOP record (0x1061): a pie of pie (1) or bar of pie (2): how points are split to the second plot (0 position, 1 value, 2 percent, 3 custom), the split, its size and gap.
 */
public class BarOfPieRecord extends ChartTypeRecord {

	public byte pieType = (byte) 1;

	public boolean autoSplit = true;

	public short splitType;

	public short splitPosition;

	public short splitPercent;

	public short secondPieSize = 75;

	public short gap = 100;

	public double splitValue;

	public boolean shadow;

	public short getSplitType() {
		return splitType;
	}

	public boolean hasShadow() {
		return shadow;
	}
}
