package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxesUsedRecord;
import com.tf.cvchart.doc.rec.SheetPropertiesRecord;
import java.util.ArrayList;

/**
 * A chart as the xls chart records hold it: its head, series (with trendline and error bar series), sheet properties, default texts, axis groups, title, data table, labels, future records and kept data.
 */
public class ChartModel implements com.tf.cvcalc.doc.ShapeControl, Cloneable {

	public ChartHeaderModel header = new ChartHeaderModel();

	/** The header's frame when this copy was taken by clone. */
	protected FrameModel headerFrame;

	protected boolean headerFrameKept;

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

	public SeriesModel getSeries(int i) {
		return (SeriesModel) seriesList.get(i);
	}

	/** The chart group drawn at a place of the drawing order, in any axis group, or null. */
	public ChartFormatModel getChartFormat(short drawingOrder) {
		ChartAxis axis = getAxisParentOf(drawingOrder);
		if (axis != null) {
			for (int i = 0; i < axis.chartFormats.size(); i++) {
				if (axis.getChartFormat(i).record.drawingOrder == drawingOrder) {
					return axis.getChartFormat(i);
				}
			}
		}
		return null;
	}

	/** The axis group holding the chart group drawn at a place of the drawing order, or null. */
	public ChartAxis getAxisParentOf(short drawingOrder) {
		for (int i = 0; i < axisParents.size(); i++) {
			ChartAxis axis = getAxisParent(i);
			for (int j = 0; j < axis.chartFormats.size(); j++) {
				if (axis.getChartFormat(j).record.drawingOrder == drawingOrder) {
					return axis;
				}
			}
		}
		return null;
	}

	/** Drops the texts attached to the chart's parts (data labels and their extensions). */
	public void resetTexts() {
		attachedLabels.clear();
		dataLabelExts.clear();
	}

	/** Gives the chart area back its automatic frame. */
	public void resetFrames() {
		header.frame = new FrameModel();
	}

	/** Drops the chart-wide line formats (drop, high-low, series and leader lines). */
	public void resetFormats() {
		chartLines.clear();
	}

	/**
	 * A copy of the chart's state for undo: its own lists and fields, holding the same records (an
	 * edit that puts new records in place is undone by {@link #copyFrom}).
	 */
	@Override
	public ChartModel clone() {
		ChartModel copy = new ChartModel();
		copy.copyFrom(this);
		copy.headerFrame = header.frame;
		copy.headerFrameKept = true;
		return copy;
	}

	/** Makes this chart's state the one of other (as clone takes it). */
	public void copyFrom(ChartModel other) {
		header = other.header;
		if (other.headerFrameKept) {
			header.frame = other.headerFrame;
		}
		replace(shapes, other.shapes);
		replace(seriesList, other.seriesList);
		replace(trendlineSeriesList, other.trendlineSeriesList);
		replace(errorBarSeriesList, other.errorBarSeriesList);
		sheetProperties = other.sheetProperties;
		firstDefaultText = other.firstDefaultText;
		secondDefaultText = other.secondDefaultText;
		axesUsed = other.axesUsed;
		axisParents = new ArrayList(other.axisParents);
		title = other.title;
		dataTable = other.dataTable;
		replace(attachedLabels, other.attachedLabels);
		replace(dataLabelExts, other.dataLabelExts);
		replace(chartLines, other.chartLines);
		dataSheet = other.dataSheet;
	}

	/** Makes other's state the one of this chart (see {@link #copyFrom}). */
	public void copyTo(ChartModel other) {
		other.copyFrom(this);
	}

	private static void replace(ArrayList target, ArrayList source) {
		if (target != source) {
			ArrayList items = new ArrayList(source);
			target.clear();
			target.addAll(items);
		}
	}

	private static void replace(com.tf.drawing.ShapeList target, com.tf.drawing.ShapeList source) {
		if (target != source) {
			java.util.List<com.tf.drawing.IShape> items = new ArrayList<com.tf.drawing.IShape>();
			for (int i = 0; i < source.getShapeCount(); i++) {
				items.add(source.getShape(i));
			}
			while (target.getShapeCount() > 0) {
				target.removeShape(target.getShape(target.getShapeCount() - 1));
			}
			for (com.tf.drawing.IShape shape : items) {
				target.insertShape(target.getShapeCount(), shape);
			}
		}
	}
}
