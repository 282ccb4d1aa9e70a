package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.AxisExtRecord;
import com.tf.cvchart.doc.rec.CategorySeriesRangeRecord;
import com.tf.cvchart.doc.rec.FontIndexRecord;
import com.tf.cvchart.doc.rec.GelFrameRecord;
import com.tf.cvchart.doc.rec.NumberFormatIndexRecord;
import com.tf.cvchart.doc.rec.TickRecord;
import com.tf.cvchart.doc.rec.ValueRangeRecord;

/**
 * An axis of an axis group (type 0 category, 1 value, 2 series): its scale, labels, ticks, font, lines and fill.
 */
public class AxisModel {

	public short axisType;

	public CategorySeriesRangeRecord categoryRange;

	public AxisExtRecord extension;

	public CategoryLabelModel categoryLabels;

	public ValueRangeRecord valueRange;

	public NumberFormatIndexRecord numberFormat;

	public TickRecord tick = new TickRecord();

	public FontIndexRecord fontIndex;

	private AxisLineModel axisLine = line(0);

	private AxisLineModel majorGridlines;

	private AxisLineModel minorGridlines;

	public AxisLineModel wallsLine;

	public AreaFormatRecord areaFormat;

	public GelFrameRecord gelFrame;

	private boolean axisLineOmitted;

	public AxisModel(short axisType) {
		this.axisType = axisType;
		if (axisType == 1) {
			valueRange = new ValueRangeRecord();
		} else {
			categoryRange = new CategorySeriesRangeRecord();
			if (axisType == 0) {
				extension = new AxisExtRecord();
			}
		}
	}

	/** A category or series axis with its category scale. */
	public AxisModel(short axisType, CategorySeriesRangeRecord categoryRange) {
		this(axisType);
		this.categoryRange = categoryRange;
	}

	/** A category axis with its category scale and date settings. */
	public AxisModel(short axisType, CategorySeriesRangeRecord categoryRange, AxisExtRecord extension) {
		this(axisType, categoryRange);
		this.extension = extension;
	}

	/** An axis with a value scale (a value axis, or a scatter chart's x axis), and its major gridlines when given. */
	public AxisModel(short axisType, ValueRangeRecord valueRange, AxisLineModel majorGridlines) {
		this.axisType = axisType;
		this.valueRange = valueRange;
		this.majorGridlines = majorGridlines;
	}

	private static AxisLineModel line(int id) {
		AxisLineModel l = new AxisLineModel();
		l.lineId = (short) id;
		return l;
	}

	public AxisLineModel getAxisLine() {
		return axisLine;
	}

	public AxisLineModel getMajorGridlines() {
		return majorGridlines;
	}

	public AxisLineModel getMinorGridlines() {
		return minorGridlines;
	}

	public void setMajorGridlines(boolean shown) {
		majorGridlines = shown ? line(1) : null;
	}

	public void setMinorGridlines(boolean shown) {
		minorGridlines = shown ? line(2) : null;
	}

	public void setAxisLineOmitted(boolean omitted) {
		axisLineOmitted = omitted;
	}

	public boolean isAxisLineOmitted() {
		return axisLineOmitted || axisLine == null;
	}

	public boolean isMajorGridlinesOmitted() {
		return majorGridlines == null;
	}

	public boolean isMinorGridlinesOmitted() {
		return minorGridlines == null;
	}

	public void setAxisLine(AxisLineModel axisLine) {
		this.axisLine = axisLine;
	}
}
