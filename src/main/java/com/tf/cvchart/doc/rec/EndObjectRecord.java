package com.tf.cvchart.doc.rec;

/**
 * The ENDOBJECT record (0x0855): closes the object opened by the STARTOBJECT of the same kind.
 */
public class EndObjectRecord {

	public short recordType = 0x855;

	public short frtFlags;

	public short objectKind;

	public short reserved1;

	public short reserved2;

	public short reserved3;
}
