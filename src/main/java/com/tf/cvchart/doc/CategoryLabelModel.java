package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.CategoryLabelRecord;
import com.tf.cvchart.doc.rec.EndBlockRecord;
import com.tf.cvchart.doc.rec.FrtInfoRecord;
import com.tf.cvchart.doc.rec.StartBlockRecord;

/**
 * The future records of an axis' category labels: their versions, blocks and CATLAB record.
 */
public class CategoryLabelModel {

	public FrtInfoRecord frtInfo;

	private final StartBlockRecord[] startBlocks = new StartBlockRecord[3];

	public CategoryLabelRecord record = new CategoryLabelRecord();

	public EndBlockRecord endBlock = new EndBlockRecord();

	public CategoryLabelModel() {
		for (int i = 0; i < startBlocks.length; i++) {
			startBlocks[i] = new StartBlockRecord();
		}
	}

	/** The start blocks (0..2) that open the axis, its group and its labels. */
	public StartBlockRecord getStartBlock(int i) {
		return startBlocks[i];
	}
}
