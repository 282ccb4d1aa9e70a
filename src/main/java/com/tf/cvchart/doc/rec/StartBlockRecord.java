package com.tf.cvchart.doc.rec;

/**
 * The STARTBLOCK record (0x0852): opens a block of future records about an object (kind, context and instances).
 */
public class StartBlockRecord {

	public short recordType = 0x852;

	public short frtFlags;

	public short objectKind;

	public short objectContext;

	public short firstInstance;

	public short secondInstance;
}
