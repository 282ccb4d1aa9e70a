package com.tf.cvchart.doc.rec;

/**
 * The SERAUXERRBAR record (0x105B): an error bar's direction (1 x+, 2 x-, 3 y+, 4 y-), source (1 percent, 2 fixed, 3 standard deviation, 4 custom, 5 standard error), T-shaped ends and value.
 */
public class ErrorBarRecord {

	public byte errorBarType = (byte) 3;

	public byte source = (byte) 2;

	public boolean teeTop = true;

	public double value = 1;

	public short valueCount;
}
