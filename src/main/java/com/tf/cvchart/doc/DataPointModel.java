/*
 * Holds the records that format a series or one of its points, most as public fields, the
 * DataFormatRecord and attached label through accessors. clone copies each format record except
 * the DataFormatRecord, which both objects then share.
 */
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

	public void setRecord(DataFormatRecord record) {
		this.record = record;
	}

	/** A copy with copies of its records. */
	@Override
	public Object clone() {
		// The constructor's fresh DataFormatRecord is dropped when the next line puts the shared
		// one in its place.
		DataPointModel copy = new DataPointModel();
		// Shared, not cloned: a change to the copy's record also shows in this object until
		// setRecord gives the copy its own.
		copy.record = record;
		// A null field stays null in the copy, so barShape, set by default, is cloned only while
		// still set.
		copy.barShape = barShape == null ? null : (BarShapeRecord) barShape.clone();
		copy.lineFormat = lineFormat == null ? null : (LineFormatRecord) lineFormat.clone();
		copy.areaFormat = areaFormat == null ? null : (AreaFormatRecord) areaFormat.clone();
		copy.pieFormat = pieFormat == null ? null : (PieFormatRecord) pieFormat.clone();
		copy.seriesFormat = seriesFormat == null ? null : (SeriesFormatRecord) seriesFormat.clone();
		copy.markerFormat = markerFormat == null ? null : (MarkerFormatRecord) markerFormat.clone();
		copy.attachedLabel = attachedLabel == null ? null : (AttachedLabelRecord) attachedLabel.clone();
		copy.gelFrame = gelFrame == null ? null : (GelFrameRecord) gelFrame.clone();
		return copy;
	}
}
