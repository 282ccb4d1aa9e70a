package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxesUsedRecord;
import com.tf.cvchart.doc.rec.SheetPropertiesRecord;
import java.util.ArrayList;

/**
 * A chart as the xls chart records hold it: its head, series (with trendline and error bar series), sheet properties, default texts, axis groups, title, data table, labels, future records and kept data.
 */
public class ChartModel implements com.tf.cvcalc.doc.ShapeControl {

	public ChartHeaderModel header = new ChartHeaderModel();

	/** The shapes drawn over the chart. */
	private final com.tf.drawing.ShapeList shapes = new com.tf.drawing.ShapeList();

	/** SeriesModel */
	private final ArrayList seriesList = new ArrayList();

	private final ArrayList trendlineSeriesList = new ArrayList();

	private final ArrayList errorBarSeriesList = new ArrayList();

	public SheetPropertiesRecord sheetProperties = new SheetPropertiesRecord();

	public DefaultTextModel firstDefaultText;

	public DefaultTextModel secondDefaultText;

	public AxesUsedRecord axesUsed = new AxesUsedRecord();

	/** ChartAxis */
	public ArrayList axisParents = new ArrayList();

	public ChartTitleModel title;

	public DataTableModel dataTable;

	/** ChartTitleModel */
	private final ArrayList attachedLabels = new ArrayList();

	/** DataLabelExtModel */
	private final ArrayList dataLabelExts = new ArrayList();

	/** ChartLineModel */
	private final ArrayList chartLines = new ArrayList();

	public ChartDataSheet dataSheet;

	public ArrayList getSeriesList() {
		return seriesList;
	}

	public ArrayList getTrendlineSeriesList() {
		return trendlineSeriesList;
	}

	public ArrayList getErrorBarSeriesList() {
		return errorBarSeriesList;
	}

	public ChartAxis getAxisParent(int i) {
		return (ChartAxis) axisParents.get(i);
	}

	public ArrayList getAttachedLabels() {
		return attachedLabels;
	}

	public ChartTitleModel getAttachedLabel(int i) {
		return (ChartTitleModel) attachedLabels.get(i);
	}

	public ArrayList getDataLabelExts() {
		return dataLabelExts;
	}

	public DataLabelExtModel getDataLabelExt(int i) {
		return (DataLabelExtModel) dataLabelExts.get(i);
	}

	public ArrayList getChartLines() {
		return chartLines;
	}

	public ChartLineModel getChartLine(int i) {
		return (ChartLineModel) chartLines.get(i);
	}

	public com.tf.drawing.ShapeContainer getShapes() {
		return shapes;
	}
}
