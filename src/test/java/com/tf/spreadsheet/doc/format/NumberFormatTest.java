/*
 * Checks the spreadsheet number-format converter: compiled format codes turned into text, half-up
 * rounding, ids handed out by a format table, and the fallback for a code that cannot be compiled.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;

import com.tf.common.i18n.CurrentLocale;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class NumberFormatTest {

	private static FormatCodeConverter converter;

	@BeforeClass
	public static void setUp() {
		// The expected strings use US separators and English month and day names, so the locale is
		// set once for the whole class before the converter is made.
		CurrentLocale.setLocale(Locale.US);
		converter = new FormatCodeConverter();
	}

	private static String show(String code, double value) {
		return new String(converter.format(converter.compile(code), value, false));
	}

	@Test
	public void showsNumbersThroughTheirFormatCodes() {
		assertEquals("1,234,567.89", show("#,##0.00", 1234567.891));
		assertEquals("-$1,234.50", show("\"$\"#,##0.00", -1234.5));
		assertEquals("(1,234)", show("#,##0_);(#,##0)", -1234));
		assertEquals("12.5%", show("0.0%", 0.125));
		assertEquals("1 3/4", show("# ?/?", 1.75));
		assertEquals("3/16", show("?/16", 0.1875).trim());
		assertEquals("1.23E+04", show("0.00E+00", 12345));
		// The day serial 45356 shows as 2024-03-05, and (14*60+7)/1440 = 847/1440 of a day adds
		// 14:07.
		assertEquals("2024-03-05 14:07", show("yyyy-mm-dd hh:mm", 45356 + (14 * 60 + 7) / 1440.0));
		assertEquals("Tuesday, March 5, 2024", show("dddd, mmmm d, yyyy", 45356));
		assertEquals("2:07:30 PM", show("h:mm:ss AM/PM", (14 * 3600 + 7 * 60 + 30) / 86400.0));
		// 1 + 2/24 days is 26 hours; [h] keeps counting past 24 instead of wrapping.
		assertEquals("26:00", show("[h]:mm", 1 + 2 / 24.0));
		assertEquals("0.333333333", show("General", 1 / 3.0));
		assertEquals("big", show("[>100]\"big\";\"small\"", 101));
		assertEquals("Note: abc", new String(converter.format(converter.compile("0;-0;0;\"Note: \"@"), "abc")));
	}

	@Test
	public void roundsHalfUpAsTheNumberIsWritten() {
		// 1.005 and 2.675 are stored as binary doubles just under those decimals, yet both round
		// up, so rounding works on the number as written.
		assertEquals("1.01", show("0.00", 1.005));
		assertEquals("2.68", show("0.00", 2.675));
		assertEquals(1.01, converter.evaluate(converter.compile("0.00"), 1.005), 0);
	}

	@Test
	public void addsAFormatToATableWithGapsInItsIds() {
		FormatTable table = new FormatTable(converter);
		table.put(166, "0.000");
		// No id was given for 0.0000, so lookup gives it 167, one past the 166 put in.
		assertEquals(166, table.lookup("0.000"));
		assertEquals(167, table.lookup("0.0000"));
	}

	@Test
	public void aBrokenCodeFallsBackToGeneral() {
		assertEquals("1.5", show("0.0\"unterminated", 1.5));
	}
}
