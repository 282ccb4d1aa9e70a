package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRecord;
import com.tf.cvchart.doc.rec.AttachedLabelRecord;
import com.tf.cvchart.doc.rec.BarShapeRecord;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.GelFrameRecord;
import com.tf.cvchart.doc.rec.LineFormatRecord;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.SeriesFormatRecord;

/**
 * The format of a series or of one of its points: bar shape, line, fill, pie slice, marker, data labels.
 */
public class DataPointModel {

	private DataFormatRecord record = new DataFormatRecord();

	public BarShapeRecord barShape = new BarShapeRecord();

	public LineFormatRecord lineFormat;

	public AreaFormatRecord areaFormat;

	public PieFormatRecord pieFormat;

	public SeriesFormatRecord seriesFormat;

	public MarkerFormatRecord markerFormat;

	private AttachedLabelRecord attachedLabel;

	public GelFrameRecord gelFrame;

	public DataFormatRecord getRecord() {
		return record;
	}

	public AttachedLabelRecord getAttachedLabel() {
		return attachedLabel;
	}

	public void setAttachedLabel(AttachedLabelRecord attachedLabel) {
		this.attachedLabel = attachedLabel;
	}
}
