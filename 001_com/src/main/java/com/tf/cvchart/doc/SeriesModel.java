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
}
