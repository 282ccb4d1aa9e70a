/*
 * Loads delimited text into a CalcDocument with CVTextLoader and writes it back with CVTextWriter.
 * open builds a TextImportDelimitInfo from a type code and a charset, runs the loader over the
 * wrapped bytes and returns the first sheet. The test reads a CSV in a single-byte charset, then a
 * tab-separated file whose charset comes from its byte order mark, then the CSV saved as UTF-8 and
 * read again.
 */
package com.tf.cvcalc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.Test;

public class CVTextLoaderTest {

	private static Worksheet open(byte[] bytes, int type, String charset) {
		TextImportDelimitInfo info = new TextImportDelimitInfo(type);
		info.charset = charset;
		CalcDocument doc = new CalcDocument();
		CVTextLoader loader = new CVTextLoader(doc, info);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(bytes), null));
		assertTrue(loader.doFilter());
		return doc.getBook().getSheet(0);
	}

	@Test
	public void opensCsvAndTxtWithTheirCharsetAndSavesCsvBack() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		// In this CSV a quoted field keeps its comma, a doubled quote becomes one quote, and =B2*2
		// is loaded as a formula: 2.5*2 = 5.0.
		Worksheet csv = open("name,price,note\r\ncaf\u00e9,2.5,\"sweet, hot\"\r\ntea,=B2*2,\"say \"\"hi\"\"\"\r\n"
				.getBytes("windows-1252"), 211, "windows-1252");
		assertEquals("caf\u00e9", csv.getCellValue(1, 0));
		assertEquals(2.5, (Double) csv.getCellValue(1, 1), 0);
		assertEquals("sweet, hot", csv.getCellValue(1, 2));
		assertEquals(5.0, (Double) csv.getCellValue(2, 1), 0);
		assertEquals("say \"hi\"", csv.getCellValue(2, 2));

		// UTF-8 told by its byte order mark
		ByteArrayOutputStream utf8 = new ByteArrayOutputStream();
		utf8.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
		utf8.write("a\tb\n1\t\u00fc\n".getBytes("UTF-8"));
		// A null charset leaves the choice to the loader, which reads the UTF-8 mark; the text "1"
		// becomes the number 1.0.
		Worksheet txt = open(utf8.toByteArray(), 212, null);
		assertEquals("\u00fc", txt.getCellValue(1, 1));
		assertEquals(1.0, (Double) txt.getCellValue(1, 0), 0);

		TextImportDelimitInfo out = new TextImportDelimitInfo(211);
		out.charset = "UTF-8";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The sheet is written back as UTF-8 CSV. Reading it again must give the same text, the
		// same quotes and the same formula value.
		new CVTextWriter(csv.getBook(), out).write(bos);
		Worksheet back = open(bos.toByteArray(), 211, "UTF-8");
		assertEquals("caf\u00e9", back.getCellValue(1, 0));
		assertEquals("sweet, hot", back.getCellValue(1, 2));
		assertEquals(5.0, (Double) back.getCellValue(2, 1), 0);
		assertEquals("say \"hi\"", back.getCellValue(2, 2));
	}
}
