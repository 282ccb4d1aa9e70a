/*
 * Answers read-only questions about a chart model through its list of axis parents. The list is
 * indexed by position, but findChartGroupById searches it by the record's axis index. Label and
 * axis-line visibility both read the axis of the requested type from parent 0 via
 * getSeriesAttribute, and both report false for type 0 whenever hasAutoTitle holds. The chart-type
 * tests pass the type code from ChartDocUtil to ChartTypeUtil.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;

public final class ChartQueries {
	/**
	 * Scans in list order and returns the first parent whose axis index matches, or null when none
	 * does.
	 */
	public static ChartAxis findChartGroupById(final ChartModel chartModel, int groupId) {
		ChartAxis result = null;
		int i = 0;
		for (int count = chartModel.axisParents.size(); i < count; i++) {
			ChartAxis chartGroup = chartModel.getAxisParent(i);
			if (chartGroup.record.axisIndex == groupId) {
				result = chartGroup;
				break;
			}
		}
		return result;
	}

	public static String getSeriesName(final ChartModel chartModel, byte seriesIndex) {
		ChartTitleModel tetx;
		String result;
		// Series names are looked up only in the group with id 0. The result is "" when that
		// group or the title is missing.
		ChartAxis chartGroup = findChartGroupById(chartModel, 0);
		if (chartGroup == null) {
			result = "";
		} else {
			tetx = chartGroup.getAxisTitle(seriesIndex);
			if (tetx != null) {
				result = ChartLabelUtil.getTitleText(tetx, chartModel, null);
			} else {
				result = "";
			}
		}
		return result;
	}

	public static short getBaseAxisType(ChartModel chartModel) {
		short result;
		// With no parents, or no axis 0 on the first one, the type falls back to 5.
		AxisModel axis = chartModel.axisParents.isEmpty() ? null : chartModel.getAxisParent(0).getAxis((byte) 0);
		if (axis != null) {
			result = axis.axisType;
		} else {
			result = 5;
		}
		return result;
	}

	public static boolean isLabelShown(ChartModel chartModel, byte type, boolean useValue) {
		boolean result;
		AxisModel attribute = getSeriesAttribute(chartModel, 0, type);
		if (attribute != null && (!hasAutoTitle(chartModel) || type != 0)) {
			// useValue picks the major-gridline flag, otherwise the minor one; the label counts as
			// shown when that flag is not set.
			result = !(useValue ? attribute.isMajorGridlinesOmitted() : attribute.isMinorGridlinesOmitted());
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isEnabledAt(final ChartModel chartModel, int chartGroupType,
			byte type) {
		boolean result;
		AxisModel attribute = getSeriesAttribute(chartModel, 0, type);
		if (attribute != null && (!hasAutoTitle(chartModel) || type != 0)) {
			// Enabled means the axis line of that type is not omitted.
			result = !attribute.isAxisLineOmitted();
		} else {
			result = false;
		}
		return result;

	}

	public static AxisModel getSeriesAttribute(final ChartModel chartModel,
			int chartGroupType, byte type) {
		AxisModel result;

		// Guards the position: with two parents only 0 and 1 are read, and any higher value gives
		// null.
		if (chartModel.axisParents.size() - 1 >= chartGroupType) {
			result = chartModel.getAxisParent(chartGroupType).getAxis(type);
		} else {
			result = null;
		}
		
		return result;
	}

	public static boolean isLineLikeChart(final ChartModel chartModel) {
		// Lines and radars draw their series as lines.
		byte type = ChartDocUtil.getChartType(chartModel);
		return ChartTypeUtil.isLine(type) || ChartTypeUtil.isRadar(type);
	}
	
	public static boolean hasAutoTitle(ChartModel chartModel) {
		// A chart of one series without a title of its own is titled with the series' name.
		return chartModel.title == null && chartModel.getSeriesList().size() == 1;
	}

	public static boolean is3DChart(final ChartModel chartModel) {
		boolean result;
		// The chart's gallery type code tells whether it is drawn in three dimensions.
		result = ChartTypeUtil.is3D(ChartDocUtil.getChartType(chartModel));
		
		return result;
	}
}
