/*
 * Parses one XF record body into a CellFormat and stores it in the map shared with the caller.
 * Records with index 20 or below, except 15, return before any field is read; 15 is stored under
 * key 0 and later records under their index minus 20. The body is read as font index, format index
 * and attribute flags, then either the compact or the full field layout chosen by the format
 * manager, and each raw field is mapped through FormatManager converters.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FormatManager;

import java.util.HashMap;

public final class XfRecord extends BiffRecordParser {
	
	/**
	 * Maps stored key to CellFormat; each parse call adds one entry.
	 */
	private HashMap formats;
	/**
	 * Position of this record among XF records, which decides both skipping and the map key.
	 */
	private int xfType = 0;

	/**
	 * @param reader
	 * @param formats the parsed formats by index
	 * @param xfType index of the XF record
	 */
	public XfRecord(BiffReader reader, HashMap formats, int xfType) {
		super(reader);

		this.formats = formats;
		this.xfType = xfType;
	}

	@Override
	public final void parse() {
		BiffReader reader = getReader();

		// E.g. indices 0 to 14 and 16 to 20 return here and add nothing to the map.
		if (xfType <= 20 && xfType != 15) {
			return;
		}

		/*
		 * The collection of all cell styles.
		 */
		FormatManager formatMgr = reader.getFormatMgr();

		// Masking with 0xffff keeps values above 32767 positive.
		int font_index = reader.readShort() & 0xffff;

		/*
		 * =============================================================
		 * Format and General Attributes
		 * =============================================================
		 */
		int format_index = reader.readShort() & 0xffff;

		/*
		 * =============================================================
		 * Attribute flags
		 * =============================================================
		 */
		int attrFlags = (int) reader.readShort();

		// Bit 0 is locked, bit 1 hidden, bit 3 wrap text.
		int locked = (attrFlags & 0x0001) >> 0;
		int hidden = (attrFlags & 0x0002) >> 1;
		int wrapText = (attrFlags & 0x0008) >> 3;

		// Any flag in bits 4 to 15 marks the document as using an unsupported feature, and parsing
		// continues.
		if ((attrFlags & 0xfff0) >> 4 != 0) {
			reader.setUnsupport(UnsupportedFeatureList.XF_ATTRIBUTES);
		}

		// Fields a layout does not carry keep these zero defaults, e.g. indent and the diagonal
		// fields in the compact layout.
		int hAlign = 0, vAlign = 0, wrapText2 = 0, nRot = 0;
		int indent = 0, shrinkToFit = 0, mergeCells = 0, textDir = 0;

		int topBorderLineStyle = 0;
		int bottomBorderLineStyle = 0;
		int leftBorderLineStyle = 0;
		int rightBorderLineStyle = 0;
		int topBorderLineColor = 0;
		int bottomBorderLineColor = 0;
		int leftBorderLineColor = 0;
		int rightBorderLineColor = 0;
		int diagonalLineStyle = 0;
		int diagonalLineColor = 0;
		int diagonalLineType = 0;

		int fill_pattern = 0;
		int background_color = 0;
		int pattern_color = 0;
		boolean pivotButton = false;

		if (formatMgr.isCompact()) {
			/*
			 * Text Alignment
			 */
			int nCompactAlign = reader.readShort();
			// E.g. 0x0231 gives horizontal 1, wrap 0, vertical 3 and rotation 2.
			hAlign = 0x0007 & nCompactAlign;
			wrapText2 = (nCompactAlign & 0x0008) >> 3;
			vAlign = (nCompactAlign & 0x0070) >> 4;
			nRot = (nCompactAlign & 0x0300) >> 8;

			/*
			 * Background Area Attributes
			 */
			int areaFeatures = reader.readShort();
			pattern_color = areaFeatures & 0x007F;
			background_color = (areaFeatures & 0x1F80) >> 7;

			/*
			 * Fill pattern and bottom line
			 */
			int patternAndBottom = reader.readShort();
			// Fill pattern is the low 6 bits, bottom style 3 bits at bit 6, bottom color 7 bits at
			// bit 9.
			fill_pattern = patternAndBottom & 0x003F;
			bottomBorderLineStyle = (patternAndBottom & 0x01C0) >> 6;
			bottomBorderLineColor = (patternAndBottom & 0xFE00) >> 9;

			/*
			 * Border Line Attributes
			 */
			int borderFeatures = reader.readShort();
			topBorderLineStyle = borderFeatures & 0x0007;
			leftBorderLineStyle = (borderFeatures & 0x0038) >> 3;
			rightBorderLineStyle = (borderFeatures & 0x01C0) >> 6;
			topBorderLineColor = (borderFeatures & 0xFE00) >> 9;

			int borderColors = reader.readShort();
			leftBorderLineColor = borderColors & 0x007F;
			rightBorderLineColor = (borderColors & 0x3F80) >> 7;
		}
		else {
			/*
			 * Text Alignment
			 */
			int textAlign = reader.readShort();
			hAlign = 0x0007 & textAlign;
			wrapText2 = (textAlign & 0x0008) >> 3;
			vAlign = (textAlign & 0x0070) >> 4;
			// In the full layout rotation is the whole high byte, 0 to 255.
			nRot = (textAlign & 0xFF00) >> 8;

			int textOptions = reader.readShort();
			// Indent uses 4 bits, shrink bit 4, merge bit 5, text direction 2 bits from bit 6.
			indent = textOptions & 0x000F;
			shrinkToFit = (textOptions & 0x0010) >> 4;
			mergeCells = (textOptions & 0x0020) >> 5;
			textDir = (textOptions & 0x00C0) >> 6;

			/*
			 * Border Line Attributes
			 */
			int borderFeatures1 = reader.readShort();
			// Four 4-bit styles in the order left, right, top, bottom.
			leftBorderLineStyle = borderFeatures1 & 0x000F;
			rightBorderLineStyle = (borderFeatures1 & 0x00F0) >> 4;
			topBorderLineStyle = (borderFeatures1 & 0x0F00) >> 8;
			bottomBorderLineStyle = (borderFeatures1 & 0xF000) >> 12;

			int borderColors = reader.readShort();
			leftBorderLineColor = borderColors & 0x007F;
			rightBorderLineColor = (borderColors & 0x3F80) >> 7;
			diagonalLineType = (borderColors & 0xC000) >> 14;

			// This 32-bit word packs top, bottom and diagonal colors in 7-bit fields, diagonal
			// style at bit 21 and fill pattern from bit 26.
			int borderFeatures2 = reader.readInt();
			topBorderLineColor = borderFeatures2 & 0x0000007F;
			bottomBorderLineColor = (borderFeatures2 & 0x00003F80) >> 7;
			diagonalLineColor = (0x001FC000 & borderFeatures2) >> 14;
			diagonalLineStyle = (0x01E00000 & borderFeatures2) >> 21;
			fill_pattern = (borderFeatures2 & 0xFC000000) >> 26;

			/*
			 * Background Area Attributes
			 */
			int areaFeatures = reader.readShort();
			pattern_color = areaFeatures & 0x007F;
			background_color = (areaFeatures & 0x3F80) >> 7;
			// Bit 14 of the area word is the pivot button flag.
			pivotButton = (areaFeatures & 0x4000) >> 14 == 1;
		}

		// Colors go through the formatMgr instance while the other codes use static FormatManager
		// converters.
		CellFormat cellFormat = new CellFormat((short) format_index,
				(short) FormatManager.toFontIndex(font_index), FormatManager.toHorizontalAlign(hAlign),
				FormatManager.toVerticalAlign(vAlign), FormatManager.toFlag(wrapText2), (byte) indent, (short) nRot,
				FormatManager.toFlag(shrinkToFit), FormatManager.toFlag(mergeCells),
				FormatManager.toBorderStyle(topBorderLineStyle), formatMgr.toColor(topBorderLineColor),
				FormatManager.toBorderStyle(bottomBorderLineStyle), formatMgr.toColor(bottomBorderLineColor),
				FormatManager.toBorderStyle(leftBorderLineStyle), formatMgr.toColor(leftBorderLineColor),
				FormatManager.toBorderStyle(rightBorderLineStyle), formatMgr.toColor(rightBorderLineColor),
				FormatManager.toBorderStyle(diagonalLineStyle), formatMgr.toColor(diagonalLineColor),
				(byte) diagonalLineType, formatMgr.toColor(background_color),
				FormatManager.toFillPattern(fill_pattern), formatMgr.toColor(pattern_color),
				FormatManager.toFlag(locked), FormatManager.toFlag(hidden), FormatManager.toFlag(wrapText),
				FormatManager.toReadingOrder(textDir));
		cellFormat.pivotButton = pivotButton;

		// The key is 0 for XF 15; e.g. xfType 21 is stored under 1 and 22 under 2.
		int index = xfType;

		/*
		 * XF 15 (the base style XF) is stored as the normal index 0.
		 */
		if (xfType == 0xf) {
			index = 0;
		} else {
			index -= 20;
		}

		// A later record with the same key replaces the earlier entry.
		formats.put(index, cellFormat);
	}
}
