package com.tf.cvchart.doc.rec;

/**
 * The DATALABEXT record (0x086A): marks that the data label records after it hold extended contents.
 */
public class DataLabelExtRecord {

	public short recordType = 0x86A;

	public short frtFlags;

	public short reserved1;

	public short reserved2;

	public short reserved3;

	public short reserved4;
}
