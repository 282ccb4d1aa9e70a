package com.tf.cvchart.doc.rec;

/**
 * The FRTINFO record (0x0850): the versions that wrote the future records after it and their record type range.
 */
public class FrtInfoRecord {

	public short recordType = 0x850;

	public short frtFlags;

	public byte originatorVersion = (byte) 14;

	public byte writerVersion = (byte) 14;

	public short rangeCount = 1;

	public short firstRangeStart = 0x850;

	public short firstRangeEnd = 0x85A;

	public short secondRangeStart;

	public short secondRangeEnd;

	public short reserved;
}
