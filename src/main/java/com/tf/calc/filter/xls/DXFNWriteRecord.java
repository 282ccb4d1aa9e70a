/*
 * Serializes a CellFormat's properties as a BIFF differential-format block through a BiffWriter.
 * write() first calls init, which resets two option words and sorts the format's properties by
 * type code into six group lists. setCfOptions then clears a bit in option1 for each property
 * present and sets a group bit for each non-empty list. writeCfOptions writes the option words,
 * and each non-empty group follows in a fixed order: number formats, font, alignment, borders,
 * pattern, protection. The lists and option words are instance fields shared by all these steps,
 * so a write must run from init to the last group before the next one starts.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.BorderProperty;
import com.tf.spreadsheet.doc.format.IntProperty;
import com.tf.spreadsheet.doc.format.ColorProperty;
import com.tf.spreadsheet.doc.format.ColorIndexProperty;
import com.tf.spreadsheet.doc.format.FormatProperty;
import com.tf.spreadsheet.doc.format.ShortProperty;
import com.tf.spreadsheet.doc.format.StringProperty;
import com.tf.spreadsheet.doc.util.ColorInfo;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.BiffWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DXFNWriteRecord
{
	/**
	 * Starts each write as 0x003FFFFF from init; a present property clears its own bit, and bits
	 * 25-30 mark which groups follow. For example, a single type 15 property clears bit 0 and sets
	 * 0x08000000, giving 0x083FFFFE.
	 */
	private int option1;
	/**
	 * Starts as 0x8002 and gains bit 0 only when a type 38 format string is present; only its low
	 * 16 bits are written.
	 */
	private int option2;

	protected BiffWriter writer;
	/**
	 * Each list holds FormatProperty objects in the order the CellFormat iterator returned them,
	 * filled by initCellFormatProperties.
	 */
	protected List formats;
	protected List fonts;
	protected List alignments;
	protected List borders;
	protected List patterns;
	protected List protects;

	public DXFNWriteRecord(BiffWriter xlsWriter)
	{
		this.writer = xlsWriter;
		formats = new ArrayList();
		fonts = new ArrayList();
		alignments = new ArrayList();
		borders = new ArrayList();
		patterns = new ArrayList();
		protects = new ArrayList();
	}

	/**
	 * With a null cellFormat only the option words are written, with their init defaults
	 * 0x003FFFFF and 0x8002 (an int and a short). Otherwise the block order below must match the
	 * group bits that setCfOptions sets.
	 */
	public void write(CellFormat cellFormat) throws ConversionException
	{
		// init must come first, because setCfOptions only clears and sets bits on the reset
		// values; without it, bits from the previous call would remain.
		init(cellFormat);
		
		if (cellFormat == null)
		{
			writeCfOptions();
		}
		else
		{
			setCfOptions();
			writeCfOptions();

			if (formats.size() > 0)
			{
				writeFormats();
			}

			if (fonts.size() > 0)
			{
				writeFonts();
			}

			if (alignments.size() > 0)
			{
				writeAlignments();
			}

			if (borders.size() > 0)
			{
				writeBorders();
			}

			if (patterns.size() > 0)
			{
				writePatterns();
			}

			if (protects.size() > 0)
			{
				writeProtects();
			}
		}
	}

	/**
	 * Type 43 with value 1 sets bit 0 and type 44 with value 1 sets bit 1 of a 16-bit word; any
	 * other value leaves the bit clear. For example, both at 1 writes 0x0003.
	 */
	protected void writeProtects()
	{
		int protectOptions = 0;
		for (int i = 0; i < protects.size(); ++i)
		{
			switch (((FormatProperty) protects.get(i)).getType())
			{
			case 43:
				if (((IntProperty) protects.get(i)).getValue() == 1)
				{
					protectOptions |= 0x0001;
				}
				break;
			case 44:
				if (((IntProperty) protects.get(i)).getValue() == 1)
				{
					protectOptions |= 0x0002;
				}
				break;
			}
		}
		writer.write((short) protectOptions);
	}

	/**
	 * Packs into one int: the mapped fill pattern in bits 10-15, the type 1 color in bits 16-22
	 * and the type 2 color in bits 23-29. A color is packed only when its flag is 1, otherwise its
	 * bits stay zero. For example, a pattern that maps to 1 contributes 1 << 10 = 0x400.
	 */
	protected void writePatterns()
	{
		int ptrOptions = 0;
		for (int i = 0; i < patterns.size(); ++i)
		{
			switch (((FormatProperty) patterns.get(i)).getType())
			{
			case 0:
				IntProperty fillPtnProperty = (IntProperty) patterns.get(i);
				ptrOptions |= (writer.getFormatMgr().toBiffPattern(fillPtnProperty.getValue()) & 0x3f) << 10;
				break;
			case 1:
				ColorProperty colorProperty = (ColorProperty) patterns.get(i);
				if (colorProperty.color.flag == 1)
				{
					ptrOptions |= (writer.getFormatMgr().toBiffColorIndex(colorProperty.color.index) & 0x7f) << 16;
				}
				break;
			case 2:
				colorProperty = (ColorProperty) patterns.get(i);
				if (colorProperty.color.flag == 1)
				{
					ptrOptions |= (writer.getFormatMgr().toBiffColorIndex(colorProperty.color.index) & 0x7f) << 23;
				}
				break;
			}
		}
		writer.write(ptrOptions);
	}

	/**
	 * Writes two ints. brdOptions holds border styles (type 8 in bits 0-3, 9 in 4-7, 6 in 8-11, 7
	 * in 12-15), the colors of types 8 and 9 in bits 16-22 and 23-29, and bit 31 for types 11-13
	 * or bit 30 for type 14. colBuf holds the colors of types 6, 7 and 10 in bits 0-6, 7-13 and
	 * 14-20, and the type 10 style in bits 21-24.
	 */
	protected void writeBorders()
	{
		int colBuf = 0;
		int brdOptions = 0;
		for (int i = 0; i < borders.size(); ++i)
		{
			BorderProperty property;
			switch (((FormatProperty) borders.get(i)).getType())
			{
			case 6:
				property = (BorderProperty) borders.get(i);
				// The style is read from the property's colorIndex field. For example, a style
				// that maps to 1 with a color that maps to 8 adds 0x100 to brdOptions and 8 to
				// colBuf.
				brdOptions |= (writer.getFormatMgr().toBiffBorderStyle((int) property.colorIndex) & 0xf) << 8;
				if (property.color.flag == 1)
				{
					colBuf |= writer.getFormatMgr().toBiffColorIndex(property.color.index) & 0x7f;
				}
				break;
			case 7:
				property = (BorderProperty) borders.get(i);
				brdOptions |= (writer.getFormatMgr().toBiffBorderStyle((int) property.colorIndex) & 0xf) << 12;
				if (property.color.flag == 1)
				{
					colBuf |= (writer.getFormatMgr().toBiffColorIndex(property.color.index) & 0x7f) << 7;
				}
				break;
			case 8:
				property = (BorderProperty) borders.get(i);
				brdOptions |= writer.getFormatMgr().toBiffBorderStyle((int) property.colorIndex) & 0xf;
				if (property.color.flag == 1)
				{
					brdOptions |= (writer.getFormatMgr().toBiffColorIndex(property.color.index) & 0x7f) << 16;
				}
				break;
			case 9:
				property = (BorderProperty) borders.get(i);
				brdOptions |= (writer.getFormatMgr().toBiffBorderStyle((int) property.colorIndex) & 0xf) << 4;
				if (property.color.flag == 1)
				{
					brdOptions |= (writer.getFormatMgr().toBiffColorIndex(property.color.index) & 0x7f) << 23;
				}
				break;
			case 10:
				property = (BorderProperty) borders.get(i);
				colBuf |= (writer.getFormatMgr().toBiffBorderStyle((int) property.colorIndex) & 0xf) << 21;
				if (property.color.flag == 1)
				{
					colBuf |= (writer.getFormatMgr().toBiffColorIndex(property.color.index) & 0x7f) << 14;
				}
				break;
			case 11:
			case 12:
			case 13:
				brdOptions |= 0x80000000;
				break;
			case 14:
				brdOptions |= 0x40000000;
				break;
			}
		}
		writer.write(brdOptions);
		writer.write(colBuf);
	}

	/**
	 * Bits of algnOptions: horizontal 0-2, type 20 flag 3, vertical 4-6, type 21 flag 7, type 17
	 * value 8-15, type 18 indent 16-19, type 22 flag 20, type 23 flag 21, type 19 value 22-23. For
	 * example, horizontal mapped to 2 and vertical mapped to 1 give 0x12.
	 */
	protected void writeAlignments()
	{
		int algnOptions = 0;
		short indent = 0;
		for (int i = 0; i < alignments.size(); ++i)
		{
			switch (((FormatProperty) alignments.get(i)).getType())
			{
			case 15:
				IntProperty intProperty = (IntProperty) alignments.get(i);
				algnOptions |= writer.getFormatMgr().toBiffHorizontalAlignment(intProperty.getValue()) & 0x07;
				break;
			case 16:
				intProperty = (IntProperty) alignments.get(i);
				algnOptions |= (writer.getFormatMgr().toBiffVerticalAlignment(intProperty.getValue()) & 0x07) << 4;
				break;
			case 17:
				intProperty = (IntProperty) alignments.get(i);
				algnOptions |= (writer.getFormatMgr().convertAlignmentValue((short) intProperty.getValue()) & 0xff) << 8;
				break;
			case 18:
				ShortProperty sProperty = (ShortProperty) alignments.get(i);
				algnOptions |= (writer.getFormatMgr().toBiffIndent(sProperty.getValue()) & 0xf) << 16;
				break;
			case 19:
				intProperty = (IntProperty) alignments.get(i);
				algnOptions |= (writer.getFormatMgr().convertAlignmentValue((short) intProperty.getValue()) & 0x03) << 22;
				break;
			case 20:
				if (((IntProperty) alignments.get(i)).getValue() == 1)
				{
					algnOptions |= 0x0008;
				}
				break;
			case 21:
				if (((IntProperty) alignments.get(i)).getValue() == 1)
				{
					algnOptions |= 0x0080;
				}
				break;
			case 22:
				if (((IntProperty) alignments.get(i)).getValue() == 1)
				{
					algnOptions |= 0x100000;
				}
				break;
			case 23:
				if (((IntProperty) alignments.get(i)).getValue() == 1)
				{
					algnOptions |= 0x200000;
				}
				break;
			case 42:
				ShortProperty indentProperty = ((ShortProperty) alignments.get(i));
				// A type 42 value is written on its own as the second int; if it appears more than
				// once, the last one wins.
				indent = indentProperty.getValue();
				break;
			}
		}
		writer.write(algnOptions);
		writer.write((int) indent);
	}

	/**
	 * Writes a fixed layout: a name length byte and a 63-byte name area, then palette index,
	 * option word, size, script, underline, charset and scheme fields, padding, a color, the
	 * otherFontOptions word, three "not specified" flags and trailing constants.
	 */
	protected void writeFonts() throws ConversionException
	{
		String fontName = null;
		// Stays -1 when no type 36 property is present.
		int colorPallete = -1;
		int fontOptions = 0;
		short fontSize = 0;
		short fontScript = 0;
		int fontUdln = 0;
		int fontCharset = 0;
		int fontScheme = 0;
		// 154 is 0x9A and contains bits 0x02 and 0x80. Types 28 and 29 clear those bits whatever
		// their value, while fontOptions carries the value itself. For example, type 28 with value
		// 0 leaves fontOptions 0 and otherFontOptions 0x98.
		int otherFontOptions = 154;
		// These three stay 1 while size, script or underline is absent and are written as ints 1
		// or 0.
		int checkSize = 1;
		int checkScript = 1;
		int checkUdln = 1;
		ColorInfo colorInfo = null;
		for (int i = 0; i < fonts.size(); ++i)
		{
			switch (((FormatProperty) fonts.get(i)).getType())
			{
			case 5:
				colorInfo = ((ColorProperty) fonts.get(i)).color;
				break;
			case 24:
				fontName = ((StringProperty) fonts.get(i)).getValue();
				if (fontName != null && fontName.length() == 0)
				{
					fontName = null;
				}
				break;
			case 25:
				fontSize = ((ShortProperty) fonts.get(i)).getValue();
				checkSize = 0;
				break;
			case 26:
				// Only the low byte is kept, because the underline is later written as one byte.
				fontUdln = ((ShortProperty) fonts.get(i)).getValue() & 0x00FF;
				checkUdln = 0;
				break;
			case 27:
				fontScript = ((ShortProperty) fonts.get(i)).getValue();
				checkScript = 0;
				break;
			case 28:
				if (((IntProperty) fonts.get(i)).getValue() == 1)
				{
					fontOptions |= 0x0002;
				}
				otherFontOptions &= ~0x0002;
				break;
			case 29:
				if (((IntProperty) fonts.get(i)).getValue() == 1)
				{
					fontOptions |= 0x0080;
				}
				otherFontOptions &= ~0x0080;
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				fontScheme = ((IntProperty) fonts.get(i)).getValue() << 16;
				break;
			case 35:
				fontCharset = ((IntProperty) fonts.get(i)).getValue();
				break;
			case 36:
				colorPallete = ((ColorIndexProperty) fonts.get(i)).getValue();
				break;
			}
		}
		// With no name, a zero length byte and 63 skipped bytes keep the name field the same size
		// as in the named case.
		if (fontName == null)
		{
			this.writer.write((byte) 0);
			this.writer.skip(63);
		}
		else
		{
			// The length byte is the character count, but the padding uses the bytes actually
			// written. For example, a name encoded into 5 bytes is followed by a skip of 58.
			this.writer.write((byte) fontName.length());
			int pos = this.writer.getOffset();
			FormattedText unicodeText = new FormattedText(fontName, null, -1, -1);
			this.writer.writeUnicode(unicodeText, this.writer.getFileEncoding(), 1, false);
			int len = this.writer.getOffset() - pos;
			this.writer.skip(63 - len);
		}
		this.writer.write(colorPallete);
		this.writer.write(fontOptions);
		this.writer.write(fontSize);
		this.writer.write(fontScript);
		this.writer.write((byte) fontUdln);
		this.writer.write((byte) fontCharset);
		this.writer.write((byte) fontScheme);
		this.writer.skip(1, 0);

		// The mapped color index is written only when the color's flag is 1; any other case writes
		// 0xFFFFFFFF.
		if (colorInfo != null && colorInfo.flag == 1)
		{
			writer.write(writer.getFormatMgr().toBiffColorIndex(colorInfo.index));
		}
		else
		{
			writer.write(0xFFFFFFFF);
		}
		writer.skip(4, 0);
		writer.write(otherFontOptions);
		writer.write(checkScript == 1 ? 1 : 0);
		writer.write(checkUdln == 1 ? 1 : 0);
		writer.write(checkSize == 1 ? 1 : 0);
		writer.skip(4, 0);
		writer.write(0);
		writer.write(Integer.MAX_VALUE);
		writer.write((short) 1);
	}

	/**
	 * Type 41 writes the format index shifted left 8 into a short, so index 14 gives 0x0E00. Type
	 * 38 writes a length-prefixed string.
	 */
	protected void writeFormats() throws ConversionException
	{
		for (int i = 0; i < formats.size(); ++i)
		{
			switch (((FormatProperty) formats.get(i)).getType())
			{
			case 38:
				String str = ((StringProperty) formats.get(i)).getValue();
				// The length is the change in writer offset, so it counts bytes written, not
				// characters, the two length bytes included.
				int pos = writer.getOffset();
				writer.skip(2);
				FormattedText unicode = new FormattedText(str, null, -1, -1);
				writer.writeUnicode(unicode, writer.getFileEncoding(), 0xFFFF, true);
				int length = writer.getOffset() - pos;
				// the length is written back into the two bytes reserved before the text
				writer.write((short) length, pos);
				break;
			case 41:
				ShortProperty indexProperty = (ShortProperty) formats.get(i);
				int idx = indexProperty.getValue();
				idx = idx << 8;
				writer.write((short) idx);
				break;
			}
		}
	}

	/**
	 * Writes option1 as an int followed by the low 16 bits of option2 as a short.
	 */
	protected void writeCfOptions()
	{
		writer.write(option1);
		writer.write((short) option2);
	}

	/**
	 * Each setter touches its own bits of option1, so their order does not change the result.
	 */
	protected void setCfOptions()
	{
		setCfFormatOptions();
		setCfFontOptions();
		setCfAlignmentOptions();
		setCfBordersOptions();
		setCfPatternOptions();
		setCfProtectOptions();
	}

	protected void setCfProtectOptions()
	{
		if (protects.size() > 0)
		{
			for (int i = 0; i < protects.size(); ++i)
			{
				switch (((FormatProperty) protects.get(i)).getType())
				{
				case 43:
					option1 &= ~0x00000100;
					break;
				case 44:
					option1 &= ~0x00000200;
					break;
				}
			}
			option1 |= 0x40000000;
		}
	}

	protected void setCfPatternOptions()
	{
		if (patterns.size() > 0)
		{
			for (int i = 0; i < patterns.size(); ++i)
			{
				switch (((FormatProperty) patterns.get(i)).getType())
				{
				case 0:
					option1 &= ~0x00010000;
					break;
				case 1:
					option1 &= ~0x00020000;
					break;
				case 2:
					option1 &= ~0x00040000;
					break;
				}
			}
			option1 |= 0x20000000;
		}
	}

	protected void setCfBordersOptions()
	{
		if (borders.size() > 0)
		{
			for (int i = 0; i < borders.size(); ++i)
			{
				switch (((FormatProperty) borders.get(i)).getType())
				{
				case 6:
					option1 &= ~0x00001000;
					break;
				case 7:
					option1 &= ~0x00002000;
					break;
				case 8:
					option1 &= ~0x00000400;
					break;
				case 9:
					option1 &= ~0x00000800;
					break;
				// Types 10, 11 and 12 clear no bit here, although writeBorders packs them.
				case 13:
					option1 &= ~0x00008000;
					break;
				case 14:
					option1 &= ~0x00004000;
					break;
				}
			}
			option1 |= 0x10000000;
		}
	}

	protected void setCfAlignmentOptions()
	{
		if (alignments.size() > 0)
		{
			for (int i = 0; i < alignments.size(); ++i)
			{
				switch (((FormatProperty) alignments.get(i)).getType())
				{
				case 15:
					option1 &= ~0x00000001;
					break;
				case 16:
					option1 &= ~0x00000002;
					break;
				case 17:
					option1 &= ~0x00000008;
					break;
				case 18:
					option1 &= ~0x00000020;
					break;
				case 19:
					option1 &= ~0x80000000;
					break;
				case 20:
					option1 &= ~0x00000004;
					break;
				case 21:
					option1 &= ~0x00000010;
					break;
				case 22:
					option1 &= ~0x00000040;
					break;
				case 23:
					option1 &= ~0x00000080;
					break;
				}
			}
			option1 |= 0x08000000;
		}
	}

	protected void setCfFontOptions()
	{
		if (fonts.size() > 0)
		{
			// Only the group bit is set; no per-property bit is cleared for fonts.
			option1 |= 0x04000000;
		}
	}

	protected void setCfFormatOptions()
	{
		if (formats.size() > 0)
		{
			for (int i = 0; i < formats.size(); ++i)
			{
				switch (((FormatProperty) formats.get(i)).getType())
				{
				// Both format types clear bit 19; only a type 38 string also sets bit 0 of
				// option2.
				case 38:
					option1 &= ~0x00080000;
					option2 |= 0x0001;
					break;
				case 41:
					option1 &= ~0x00080000;
					break;
				}
			}
			option1 |= 0x02000000;
		}
	}

	/**
	 * The lists are cleared only for a non-null cellFormat; with null, write uses no list, so any
	 * stale contents are not written.
	 */
	protected void init(CellFormat cellFormat)
	{
		option1 = 0x003FFFFF;
		option2 = 0x00008002;
		if (cellFormat != null)
			initCellFormatProperties(cellFormat.getProperties());
	}

	/**
	 * Types 5 and 24-37 both go to fonts, and type 42 goes to alignments; 39, 40 and codes above
	 * 44 are dropped. Duplicates are kept in order: in the write methods, bit fields accumulate
	 * them by OR, while plain values such as size or name take the last one.
	 */
	protected void initCellFormatProperties(Iterator propIter)
	{
		formats.clear();
		fonts.clear();
		alignments.clear();
		borders.clear();
		patterns.clear();
		protects.clear();

		while (propIter.hasNext())
		{
			FormatProperty prop = (FormatProperty) propIter.next();
			switch (prop.getType())
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				patterns.add(prop);
				break;

			case 5:
				fonts.add(prop);
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				borders.add(prop);
				break;

			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				alignments.add(prop);
				break;

			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
				fonts.add(prop);
				break;

			case 38:
			case 41:
				formats.add(prop);
				break;
			case 42:
				alignments.add(prop);
				break;
			case 43:
			case 44:
				protects.add(prop);
				break;
			}
		}
	}
}
