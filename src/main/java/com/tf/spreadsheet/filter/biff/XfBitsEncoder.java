/*
 * Packs a CellFormat into int words for an XF record: six words in compact mode, seven otherwise,
 * with each field shifted to its bit position. Numeric codes come from XfValueEncoder's static
 * helpers and, for border styles, from the held encoder instance. In the full layout the parent
 * format's border styles are packed the same way as word 3, and a flag is set when the two differ.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Encodes the attribute bits of an xf record.
 */
public final class XfBitsEncoder {

	public XfValueEncoder bitEncoder;

	public XfBitsEncoder(XfValueEncoder bitEncoder) {
		this.bitEncoder = bitEncoder;
	}
	
	/**
	 * Encodes the bits of an xf record.
	 */
	public int[] encodeFormat(CellFormat cf, CellFormat parent) {
		// The compact flag of the held encoder decides both the word count and which layout branch
		// runs below.
		int[] bits = new int[bitEncoder.isCompact() ? 6 : 7];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = 0;
		}

		// Word 0 flags: locked is bit 0, hidden bit 1, quote prefix bit 3.
		if (cf.isLocked()) {
			bits[0] |= 1;
		}
		if (cf.isHidden()) {
			bits[0] |= 2;
		}
		if (cf.isQuotePrefix()) {
			bits[0] |= 8;
		}

		if (cf.isWrapText()) {
			bits[1] |= 0b1000;
		}
		// Word 1 holds horizontal alignment in the low bits, vertical alignment from bit 4 and
		// rotation from bit 8.
		bits[1] |= XfValueEncoder.encodeSmallValue(cf.getHorizontalAlignment());
		bits[1] |= XfValueEncoder.encodeVerticalAlignment(cf.getVerticalAlignment()) << 4;
		bits[1] |= XfValueEncoder.encodeByteValue(cf.getRotation()) << 8;

		// write border lines and background area
		short tsb = (short) bitEncoder.encodeBorderStyle(cf.leftBorderStyle);
		short bsb = (short) bitEncoder.encodeBorderStyle(cf.rightBorderStyle);
		short lsb = (short) bitEncoder.encodeBorderStyle(cf.topBorderStyle);
		short rsb = (short) bitEncoder.encodeBorderStyle(cf.bottomBorderStyle);

		// Compact layout spreads colors and styles over words 2 to 5, e.g. word 3 holds the fill
		// pattern, rsb at bit 6 and bottom color at bit 9.
		if (bitEncoder.isCompact()) {
			bits[2] |= XfValueEncoder.encodeColor(cf.foregroundColor);
			bits[2] |= XfValueEncoder.encodeColor(cf.backgroundColor) << 7;
			bits[3] |= XfValueEncoder.encodeByteValue(cf.fillPattern);
			bits[3] |= rsb << 6;
			bits[3] |= XfValueEncoder.encodeColor(cf.bottomBorderColor) << 9;
			bits[4] |= lsb;
			bits[4] |= tsb << 3;
			bits[4] |= bsb << 6;
			bits[4] |= XfValueEncoder.encodeColor(cf.topBorderColor) << 9;
			bits[5] |= XfValueEncoder.encodeColor(cf.leftBorderColor);
			bits[5] |= XfValueEncoder.encodeColor(cf.rightBorderColor) << 7;
		} else {
			bits[2] |= XfValueEncoder.encodeSmallValue((short) cf.getIndent());
			if (cf.isShrinkToFit()) {
				bits[2] |= 1 << 4;
			}
			if (cf.isMergeCells()) {
				bits[2] |= 1 << 5;
			}
			if (cf.getReadingOrder() == 131072) {
				bits[2] |= 1 << 6;
			} else if (cf.getReadingOrder() == Integer.MIN_VALUE) {
				bits[2] |= 1 << 7;
			}

			// Full layout puts the four style codes in 4-bit fields at bits 0, 4, 8 and 12 of word
			// 3.
			bits[3] |= tsb;
			bits[3] |= bsb << 4;
			bits[3] |= lsb << 8;
			bits[3] |= rsb << 12;

			// Parent styles are packed in the same order (left, right, top, bottom) as word 3, so
			// any single style difference makes the words unequal and sets bit 13 of word 2.
			int parentBits = 0;
			parentBits |= bitEncoder.encodeBorderStyle((int) parent.leftBorderStyle);
			parentBits |= bitEncoder.encodeBorderStyle((int) parent.rightBorderStyle) << 4;
			parentBits |= bitEncoder.encodeBorderStyle((int) parent.topBorderStyle) << 8;
			parentBits |= bitEncoder.encodeBorderStyle((int) parent.bottomBorderStyle) << 12;
			if (bits[3] != parentBits) {
				bits[2] |= 1 << 13;
			}

			// A color is packed only when its style code is nonzero, so a side with no border
			// leaves its color bits zero.
			if (tsb != 0) {
				bits[4] |= XfValueEncoder.encodeColor(cf.leftBorderColor);
			}
			if (bsb != 0) {
				bits[4] |= XfValueEncoder.encodeColor(cf.rightBorderColor) << 7;
			}
			// Diagonal type goes in bits 14 and up of word 4.
			bits[4] |= XfValueEncoder.encodeDiagonalType(cf.diagonalBorderType) << 14;

			if (lsb != 0) {
				bits[5] |= XfValueEncoder.encodeColor(cf.topBorderColor);
			}
			if (rsb != 0) {
				bits[5] |= XfValueEncoder.encodeColor(cf.bottomBorderColor) << 7;
			} 
			// diagonal
			short dtb = (short) bitEncoder.encodeBorderStyle(cf.diagonalBorderStyle);
			if (dtb != 0) {
				bits[5] |= XfValueEncoder.encodeColor(cf.diagonalBorderColor) << 14;
			}
			// Diagonal style starts at bit 21 and the fill pattern at bit 26 of word 5.
			bits[5] |= dtb << 21;
			// fill pattern
			bits[5] |= XfValueEncoder.encodeByteValue(cf.fillPattern) << 26;

			// Word 6 holds foreground color at bit 0, background color at bit 7 and the pivot
			// button flag at bit 14.
			bits[6] |= XfValueEncoder.encodeColor(cf.foregroundColor);
			bits[6] |= XfValueEncoder.encodeColor(cf.backgroundColor) << 7;
			
			if (cf.pivotButton) {
				bits[6] |= 0x4000;		// 1 << 14
			}
		}
		return bits;
	}
}
