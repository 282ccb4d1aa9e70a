package com.tf.spreadsheet.doc.format;

/**
 * Describes a compiled format by flags (see the type checks of {@link FormatCodeConverter}):
 * <ul>
 * <li>low byte: what the first section shows: 1 a number, 2 a date or time, 4 text;</li>
 * <li>second byte 0xff: negative numbers have a section of their own;</li>
 * <li>third byte 0x04: scientific;</li>
 * <li>top byte: 0x01 General, 0x02 percent, 0x04 currency, 0x08 fraction.</li>
 * </ul>
 */
public class SectionSelector {

	public SectionSelector(FormatCodeConverter converter) {
	}

	public int selectSection(byte[] value) {
		CompiledFormat f = new CompiledFormat(value);
		CompiledFormat.Section s = f.sections.get(0);
		int flags;
		if (s.date) {
			flags = 2;
		} else if (s.text && !s.digits) {
			flags = 4;
		} else {
			flags = 1;
		}
		if (f.numericCount() >= 2) {
			flags |= 0xff00;
		}
		if (s.exponent) {
			flags |= 0x040000;
		}
		switch (NumberFormatter.typeOf(s)) {
			case NumberFormatter.GENERAL:
				flags |= 0x01000000;
				break;
			case NumberFormatter.PERCENT:
				flags |= 0x02000000;
				break;
			case NumberFormatter.CURRENCY:
				flags |= 0x04000000;
				break;
			case NumberFormatter.FRACTION:
				flags |= 0x08000000;
				break;
			default:
				break;
		}
		return flags;
	}
}
