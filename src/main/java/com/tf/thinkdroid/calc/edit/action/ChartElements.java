package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.LegendModel;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;

import java.util.List;

/**
 * The elements of a chart kept in its chart records: the legend, the axes and their
 * gridlines, the data labels.
 */
final class ChartElements {

	/** Axis types. */
	static final byte CATEGORY_AXIS = 0, VALUE_AXIS = 1;

	private ChartElements() {
	}

	/** Puts the legend at a place, or takes it away (place -1). */
	static void setLegend(ChartModel chart, int place) {
		for (ChartFormatModel format : ChartActionBase.getChartFormats(chart)) {
			if (place < 0) {
				format.legend = null;
			} else {
				if (format.legend == null) {
					format.legend = new LegendModel();
				}
				format.legend.record.legendType = (byte) place;
			}
		}
	}

	/** The place of the legend (its type, 0 to 4), -1 when the chart has none. */
	static int getLegend(ChartModel chart) {
		List<ChartFormatModel> formats = ChartActionBase.getChartFormats(chart);
		return formats.isEmpty() || formats.get(0).legend == null ? -1 : formats.get(0).legend.record.legendType;
	}

	static boolean hasAxis(ChartModel chart, byte type) {
		return chart.axisParents.size() > 0 && chart.getAxisParent(0).getAxis(type) != null
				&& !chart.getAxisParent(0).getAxis(type).isAxisLineOmitted();
	}

	/**
	 * Shows or hides an axis of the primary axis group (a hidden axis is kept, its line and labels
	 * not drawn, as the axes options read it).
	 */
	static void setAxis(ChartModel chart, byte type, boolean shown) {
		if (chart.axisParents.size() == 0) {
			return;
		}
		ChartAxis parent = chart.getAxisParent(0);
		if (parent.getAxis(type) == null) {
			if (!shown) {
				return;
			}
			parent.setAxis(new AxisModel(type));
		}
		parent.getAxis(type).setAxisLineOmitted(!shown);
	}

	/** Shows or hides the major (or minor) gridlines of an axis (the axis is made when it has none). */
	static void setGridlines(ChartModel chart, byte type, boolean major, boolean shown) {
		if (chart.axisParents.size() == 0) {
			return;
		}
		ChartAxis parent = chart.getAxisParent(0);
		if (parent.getAxis(type) == null) {
			if (!shown) {
				return;
			}
			parent.setAxis(new AxisModel(type));
		}
		if (major) {
			parent.getAxis(type).setMajorGridlines(shown);
		} else {
			parent.getAxis(type).setMinorGridlines(shown);
		}
	}

	/** Whether the data labels of the chart's first group show a part (an attached label flag). */
	static boolean hasDataLabel(ChartModel chart, short part) {
		List<ChartFormatModel> formats = ChartActionBase.getChartFormats(chart);
		AttachedLabelRecord label = formats.isEmpty() || formats.get(0).dataPoint == null ? null
				: formats.get(0).dataPoint.getAttachedLabel();
		return label != null && (label.flags & part) != 0;
	}

	/** Shows or hides a part of the data labels of every chart group. */
	static void setDataLabel(ChartModel chart, short part, boolean shown) {
		for (ChartFormatModel format : ChartActionBase.getChartFormats(chart)) {
			if (format.dataPoint == null) {
				format.dataPoint = new DataPointModel();
			}
			AttachedLabelRecord label = format.dataPoint.getAttachedLabel();
			if (label == null) {
				label = new AttachedLabelRecord();
				format.dataPoint.setAttachedLabel(label);
			}
			label.flags = (short) (shown ? label.flags | part : label.flags & ~part);
		}
	}
}
