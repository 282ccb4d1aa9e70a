package com.tf.cvchart.doc.rec;

/**
 * The SERIESLIST record (0x1016): the series (1-based) a surface or axis group lists.
 */
public class SeriesListRecord {

	public short count;

	public short[] seriesIndexes = new short[0];

	/** The series indexes as the record holds them: 16-bit little-endian words. */
	public byte[] getSeriesIndexes() {
		byte[] b = new byte[seriesIndexes.length * 2];
		for (int i = 0; i < seriesIndexes.length; i++) {
			b[2 * i] = (byte) seriesIndexes[i];
			b[2 * i + 1] = (byte) (seriesIndexes[i] >> 8);
		}
		return b;
	}

	/** The series (1-based) of the chart group. */
	public void setIndexes(short[] indexes) {
		seriesIndexes = indexes;
		count = (short) indexes.length;
	}
}
