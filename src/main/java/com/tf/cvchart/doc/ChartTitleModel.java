package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataLabelExtContentsRecord;
import com.tf.cvchart.doc.rec.FontIndexRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRecord;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.TextRecord;

/**
 * A label of a chart (its title, an axis title, a data label): its text, place, font, the link that fills it, its frame and what it is attached to.
 */
public class ChartTitleModel {

	public TextRecord text = new TextRecord();

	public PositionRecord position = new PositionRecord();

	public FontIndexRecord fontIndex;

	public LinkedDataRecord link = new LinkedDataRecord();

	private SeriesTextRecord seriesText;

	public FrameModel frame;

	public ObjectLinkRecord objectLink;

	public DataLabelExtContentsRecord dataLabelExtContents = new DataLabelExtContentsRecord();

	public SeriesTextRecord getSeriesText() {
		return seriesText;
	}

	public void setSeriesText(SeriesTextRecord seriesText) {
		this.seriesText = seriesText;
	}
}
