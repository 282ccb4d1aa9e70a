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

	/** All the settings: pie of pie (1) or bar of pie (2), automatic split, how (0 position, 1 value, 2 percent, 3 custom) and where the points are split, the second plot's size and gap in percent, the split value and the shadow. */
	public void setProperties(byte pieType, boolean autoSplit, short splitType, short splitPosition, short splitPercent, short secondPieSize, short gap, double splitValue, boolean shadow) {
		this.pieType = pieType;
		this.autoSplit = autoSplit;
		this.splitType = splitType;
		this.splitPosition = splitPosition;
		this.splitPercent = splitPercent;
		this.secondPieSize = secondPieSize;
		this.gap = gap;
		this.splitValue = splitValue;
		this.shadow = shadow;
	}
}
