package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataLabelExtContentsRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.rec.SeriesParentRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.SeriesToChartGroupRecord;
import com.tf.cvchart.doc.rec.TrendlineRecord;
import java.util.ArrayList;

/**
 * A series of a chart: its data types and counts, the links of its title, values, categories and bubble sizes, its formats, the group it is drawn in, and its trendline or error bar when it is one.
 */
public class SeriesModel {

	public SeriesRecord record = new SeriesRecord();

	public LinkedDataRecord titleLink = link(0);

	public LinkedDataRecord valuesLink = link(1);

	public LinkedDataRecord categoriesLink = link(2);

	public LinkedDataRecord bubbleSizesLink = link(3);

	public SeriesTextRecord seriesText;

	public DataLabelExtContentsRecord dataLabelExtContents = new DataLabelExtContentsRecord();

	/** DataPointModel: the series' format and its points' formats */
	public ArrayList dataPoints = new ArrayList();

	private SeriesToChartGroupRecord chartGroupLink;

	public SeriesParentRecord parent;

	public ErrorBarRecord errorBar;

	public TrendlineRecord trendline;

	/** LegendEntryModel */
	private final ArrayList legendEntries = new ArrayList();

	private static LinkedDataRecord link(int id) {
		LinkedDataRecord r = new LinkedDataRecord();
		r.linkId = (byte) id;
		r.referenceType = 1;
		return r;
	}

	public SeriesToChartGroupRecord getChartGroupLink() {
		return chartGroupLink;
	}

	public void setChartGroupLink(SeriesToChartGroupRecord chartGroupLink) {
		this.chartGroupLink = chartGroupLink;
	}

	public ArrayList getLegendEntries() {
		return legendEntries;
	}

	/** The format of the whole series (the data point 0xFFFF), made with automatic formats when it has none. */
	public DataPointModel getSeriesData() {
		for (int i = 0; i < dataPoints.size(); i++) {
			DataPointModel p = (DataPointModel) dataPoints.get(i);
			if (p.getRecord().pointIndex == (short) 0xFFFF) {
				return p;
			}
		}
		DataPointModel p = new DataPointModel();
		dataPoints.add(0, p);
		return p;
	}

	public void setSeriesData(DataPointModel data) {
		for (int i = 0; i < dataPoints.size(); i++) {
			if (((DataPointModel) dataPoints.get(i)).getRecord().pointIndex == (short) 0xFFFF) {
				dataPoints.set(i, data);
				return;
			}
		}
		dataPoints.add(0, data);
	}

	/** Drops the formats of single points, keeping the series' own. */
	public void resetFormat() {
		for (int i = dataPoints.size() - 1; i >= 0; i--) {
			if (((DataPointModel) dataPoints.get(i)).getRecord().pointIndex != (short) 0xFFFF) {
				dataPoints.remove(i);
			}
		}
	}
}
