package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxisParentRecord;
import com.tf.cvchart.doc.rec.PositionRecord;
import java.util.ArrayList;

/**
 * An axis group of a chart (primary or secondary): its place, axes and their titles, the plot area's frame and its chart groups.
 */
public class ChartAxis {

	public AxisParentRecord record = new AxisParentRecord();

	public PositionRecord position = new PositionRecord();

	private final AxisModel[] axes = new AxisModel[3];

	private final ChartTitleModel[] axisTitles = new ChartTitleModel[3];

	public FrameModel frame;

	/** ChartFormatModel */
	public ArrayList chartFormats = new ArrayList();

	/** The axis of a type (0 category, 1 value, 2 series), or null. */
	public AxisModel getAxis(byte type) {
		return axes[type];
	}

	public void setAxis(AxisModel axis) {
		axes[axis.axisType] = axis;
	}

	public ChartTitleModel getAxisTitle(byte type) {
		return axisTitles[type];
	}

	public void setAxisTitle(byte type, ChartTitleModel title) {
		axisTitles[type] = title;
	}

	public ChartFormatModel getChartFormat(int i) {
		return (ChartFormatModel) chartFormats.get(i);
	}

	/** Removes the axis of a type (0 category, 1 value, 2 series). */
	public void removeAxis(byte type) {
		axes[type] = null;
	}
}
