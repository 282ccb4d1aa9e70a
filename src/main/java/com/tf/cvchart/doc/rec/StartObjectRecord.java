package com.tf.cvchart.doc.rec;

/**
 * The STARTOBJECT record (0x0854): opens the records of an object inside a future record block.
 */
public class StartObjectRecord {

	public short recordType = 0x854;

	public short frtFlags;

	public short objectKind;

	public short objectContext;

	public short firstInstance;

	public short secondInstance;
}
