package com.tf.thinkdroid.calcchart.util;

import com.tf.cvcalc.doc.CalcChartModel;
import com.tf.cvchart.doc.ChartTitleModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartAxis;
import com.tf.cvchart.doc.AxisModel;
import com.tf.cvchart.doc.AxisOptions;
import com.tf.cvchart.doc.util.ChartDocUtil;
import com.tf.cvchart.doc.util.ChartLabelUtil;

public final class ChartQueries {
	/**
	 * Linear search on header.index; returns null when no group has that id.
	 */
	public static ChartAxis findChartGroupById(final ChartModel chartModel, int groupId) {
		ChartAxis result = null;
		int i = 0;
		for (int count = chartModel.chartGroups.size(); i < count; i++) {
			ChartAxis chartGroup = chartModel.getChartGroup(i);
			if (chartGroup.header.index == groupId) {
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
		// group, the title, or a calc model is missing.
		ChartAxis chartGroup = findChartGroupById(chartModel, 0);
		if (chartGroup == null) {
			result = "";
		} else {
			tetx = chartGroup.getTitle(seriesIndex);
			if (tetx != null && chartModel instanceof CalcChartModel) {
				result = ChartLabelUtil.getTitleText(tetx, chartModel, ((CalcChartModel)chartModel).sheet.getWorkbook());
			} else {
				result = "";
			}
		}
		return result;
	}

	public static short getBaseAxisType(ChartModel chartModel) {
		short result;
		AxisModel axis = chartModel.axes.baseAxis;
		if (axis != null) {
			result = axis.axisRecord.type;
		} else {
			// Returns 5 when the chart has no base axis.
			result = 5;
		}
		return result;
	}

	public static boolean isLabelShown(ChartModel chartModel, byte type, boolean useValue) {
		boolean result;
		AxisOptions attribute = getSeriesAttribute(chartModel, 0, type);
		// Type 0 always reports false while the chart has an auto title.
		if (attribute != null && (!hasAutoTitle(chartModel) || type != 0)) {
			// useValue selects the major gridlines; otherwise the minor ones.
			result = (useValue ? attribute.getMajorGridlines() : attribute.getMinorGridlines()).isVisible();
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isEnabledAt(final ChartModel chartModel, int chartGroupType,
			byte type) {
		boolean result;
		// Reads the axis options of the first chart group.
		AxisOptions attribute = getSeriesAttribute(chartModel, 0, type);
		if (attribute != null && (!hasAutoTitle(chartModel) || type != 0)) {
			result = attribute.getLine().isVisible();
		} else {
			result = false;
		}
		return result;

	}

	public static AxisOptions getSeriesAttribute(final ChartModel chartModel,
			int chartGroupType, byte type) {
		AxisOptions result;

		// Returns null unless chartGroupType is below the group count. For example, with 2 groups
		// only 0 and 1 resolve.
		if (chartModel.chartGroups.size() - 1 >= chartGroupType) {
			result = chartModel.getChartGroup(chartGroupType).getAxisOptions(type);
		} else {
			result = null;
		}
		
		return result;
	}

	public static boolean isLineLikeChart(final ChartModel chartModel) {
		ChartAxis chartGroup = findChartGroupById(chartModel, 0);
		// Expects a chart group with id 0 to exist; the lookup result is dereferenced directly.
		return (chartGroup.getChartType() == 4)||(chartGroup.getChartType() == 15)||(chartGroup.getChartType() == 8);
	}
	
	public static boolean hasAutoTitle(ChartModel chartModel) {
		// Expects group 0 and its chart format 0 to exist.
		return findChartGroupById(chartModel, 0).getChartFormat(0).isAutoTitle();
	}

	public static boolean is3DChart(final ChartModel chartModel) {
		boolean result;
		// Only the chart kinds listed below count as 3D; every other kind gives false.
		switch (ChartDocUtil.getChartKind(chartModel)) {
        	case 7:
        	case 8:
        	case 9:
        	case 10:
        	case 11:
        	case 12:
        	case 55:
        	case 56:
        	case 57:
        	case 62:
        	case 63:
        	case 64:
        	case 69:
        	case 70:
        	case 71: {
    			result = true;
    			break;
        	}
        	default: {
    			result = false;
        	}
		}
		
		return result;
	}
}
