package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.ChartFormatModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataPointModel;
import com.tf.cvchart.doc.DataTableModel;
import com.tf.cvchart.doc.LegendModel;
import com.tf.cvchart.doc.SeriesModel;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;

/**
 * The elements of a chart kept in its chart records: the legend, the axes and their
 * gridlines, the data labels, the data table.
 */
final class ChartElements {

	/** Legend places (the records' legend types). */
	static final byte LEGEND_BOTTOM = 0, LEGEND_TOP = 2, LEGEND_RIGHT = 3;
	/** Axis types. */
	static final byte CATEGORY_AXIS = 0, VALUE_AXIS = 1;
	/** Data label contents (the attached label flags). */
	static final short LABEL_VALUE = 1, LABEL_PERCENT = 2, LABEL_CATEGORY = 0x10;

	private ChartElements() {
	}

	static boolean hasLegend(ChartModel chart) {
		for (ChartFormatModel format : ChartActionBase.getChartFormats(chart)) {
			if (format.legend != null) {
				return true;
			}
		}
		return false;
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

	static boolean hasAxis(ChartModel chart, byte type) {
		return chart.axisParents.size() > 0 && chart.getAxisParent(0).getAxis(type) != null;
	}

	/** Shows or hides an axis of the primary axis group. */
	static void setAxis(ChartModel chart, byte type, boolean shown) {
		if (chart.axisParents.size() == 0) {
			return;
		}
		ChartAxis parent = chart.getAxisParent(0);
		if (!shown) {
			parent.removeAxis(type);
		} else if (parent.getAxis(type) == null) {
			parent.setAxis(new AxisModel(type));
		}
	}

	static boolean hasGridlines(ChartModel chart, byte type) {
		AxisModel axis = chart.axisParents.size() == 0 ? null : chart.getAxisParent(0).getAxis(type);
		return axis != null && axis.getMajorGridlines() != null;
	}

	/** Shows or hides the major gridlines of an axis (the axis is made when it has none). */
	static void setGridlines(ChartModel chart, byte type, boolean shown) {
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
		parent.getAxis(type).setMajorGridlines(shown);
	}

	static boolean hasDataLabels(ChartModel chart) {
		for (Object o : chart.getSeriesList()) {
			DataPointModel point = seriesPoint((SeriesModel) o, false);
			if (point != null && point.getAttachedLabel() != null && point.getAttachedLabel().flags != 0) {
				return true;
			}
		}
		return false;
	}

	/** Gives every series data labels of a content (0: none). */
	static void setDataLabels(ChartModel chart, short content) {
		for (Object o : chart.getSeriesList()) {
			DataPointModel point = seriesPoint((SeriesModel) o, content != 0);
			if (point == null) {
				continue;
			}
			if (content == 0) {
				point.setAttachedLabel(null);
			} else {
				AttachedLabelRecord label = new AttachedLabelRecord();
				label.flags = content;
				point.setAttachedLabel(label);
			}
		}
	}

	/** The format of a whole series (its point 0xFFFF), made when create is true. */
	private static DataPointModel seriesPoint(SeriesModel series, boolean create) {
		for (Object o : series.dataPoints) {
			DataPointModel point = (DataPointModel) o;
			if ((point.getRecord().pointIndex & 0xFFFF) == 0xFFFF) {
				return point;
			}
		}
		if (!create) {
			return null;
		}
		DataPointModel point = new DataPointModel();
		series.dataPoints.add(point);
		return point;
	}

	static void setDataTable(ChartModel chart, boolean shown) {
		chart.dataTable = shown ? (chart.dataTable != null ? chart.dataTable : new DataTableModel()) : null;
	}
}
