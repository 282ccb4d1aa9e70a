package com.tf.cvchart.doc.rec;

/**
 * The ENDBLOCK record (0x0853): closes the block opened by the STARTBLOCK of the same object kind.
 */
public class EndBlockRecord {

	public short recordType = 0x853;

	public short frtFlags;

	public short objectKind;

	public short reserved1;

	public short reserved2;

	public short reserved3;
}
