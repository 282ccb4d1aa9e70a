package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataLabelExtRecord;
import com.tf.cvchart.doc.rec.EndObjectRecord;
import com.tf.cvchart.doc.rec.FrtInfoRecord;
import com.tf.cvchart.doc.rec.StartObjectRecord;
import java.util.ArrayList;

/**
 * The future records of an extended data label: its versions, blocks, the records they wrap and the label.
 */
public class DataLabelExtModel {

	public FrtInfoRecord frtInfo;

	/** StartBlockRecord, in the order they open */
	public ArrayList startBlocks = new ArrayList();

	public DataLabelExtRecord dataLabelExt;

	public StartObjectRecord startObject;

	public EndObjectRecord endObject;

	public DefaultTextModel wrappedDefaultText;

	public ChartTitleModel wrappedLabel;

	public ChartTitleModel label;
}
