/*
 * Tests CVXlsLoader and CVXlsWriter against Apache POI, used as a second BIFF8 reader and writer.
 * Some workbooks are built with POI and opened by open. Others are built in the document model,
 * saved with CVXlsWriter, checked by POI and then opened again. Each test runs inside a
 * DocumentSession started before it and ended after it, with the locale fixed to US. Formula
 * values are checked both as loaded and after a cell changes, which covers recalculation after
 * loading.
 */
package com.tf.cvcalc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CVXlsLoaderTest {

	private DocumentSession session;

	@Before
	public void startSession() {
		// Number text such as 1,234.50 kg and 12.5% below depends on the US locale.
		CurrentLocale.setLocale(Locale.US);
		session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/book.xls");
		session.start();
	}

	@After
	public void endSession() {
		session.end();
	}

	/**
	 * Runs the loader over the bytes with no password and returns the book. The test fails if
	 * doFilter reports failure.
	 */
	private Workbook open(byte[] xls) {
		CalcDocument doc = new CalcDocument();
		CVXlsLoader loader = new CVXlsLoader(doc, session);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(xls), null));
		assertTrue(loader.doFilter());
		return doc.getBook();
	}

	/**
	 * Formats a range as first row, first column, last row, last column, so a defined name's value
	 * can be compared as text.
	 */
	private static String bounds(Object range) {
		CellRange r = (CellRange) range;
		return "[" + r.getFirstRow() + ", " + r.getFirstCol() + ", " + r.getLastRow() + ", " + r.getLastCol() + "]";
	}

	/** A BIFF8 file made by another writer. */
	@Test
	public void opensAnXlsWithItsContent() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet data = wb.createSheet("Data");
		// Other!A1 depends on Data!B2 (2.5), so it reads 25 after loading and 40 once B2 is set to
		// 4.
		wb.createSheet("Other").createRow(0).createCell(0).setCellFormula("Data!B2*10");
		Row r0 = data.createRow(0);
		r0.createCell(0).setCellValue("Item");
		r0.createCell(1).setCellValue("Price \u20ac");
		Row r1 = data.createRow(1);
		r1.createCell(0).setCellValue("Tea");
		r1.createCell(1).setCellValue(2.5);
		Cell f = r1.createCell(2);
		// ROUND(2.5*1.1,2) is 2.75, which is then joined with " eur".
		f.setCellFormula("ROUND(B2*1.1,2)&\" eur\"");
		Row r2 = data.createRow(2);
		r2.createCell(1).setCellValue(true);
		Cell pct = r2.createCell(2);
		pct.setCellValue(0.125);
		CellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("0.0%"));
		pct.setCellStyle(style);
		// POI's CellRangeAddress takes first row, last row, first column, last column; the same
		// range in CellRange order is (0, 2, 0, 3).
		data.addMergedRegion(new CellRangeAddress(0, 0, 2, 3));
		org.apache.poi.ss.usermodel.Name name = wb.createName();
		name.setNameName("Price");
		name.setRefersToFormula("Data!$B$2");
		// evaluateAll stores formula results in the file, so the loader finds cached values.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		wb.write(bos);
		wb.close();

		Workbook book = open(bos.toByteArray());
		assertEquals(2, book.getSheetCount());
		Worksheet s = book.getSheet(0);
		assertEquals("Price \u20ac", s.getCellValue(0, 1));
		assertEquals(2.5, (Double) s.getCellValue(1, 1), 0);
		assertEquals("ROUND(B2*1.1,2)&\" eur\"", s.getCell(1, 2).getFormula());
		assertEquals("2.75 eur", s.getCellValue(1, 2));
		assertEquals(Boolean.TRUE, s.getCellValue(2, 1));
		assertEquals("12.5%", s.getCellText(2, 2));
		assertEquals(new CellRange(0, 2, 0, 3), s.getMergedRegions().get(0));
		assertEquals("[1, 1, 1, 1]", bounds(book.findName("Price", 0).value));
		assertEquals(25.0, (Double) book.getSheet(1).getCellValue(0, 0), 0);
		s.setCellValue(1, 1, 4.0);
		assertEquals(40.0, (Double) book.getSheet(1).getCellValue(0, 0), 0);
	}

	@Test
	public void opensAPasswordProtectedXlsWithItsPassword() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Secret").createRow(0).createCell(0).setCellValue("classified");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// POI encrypts while this password is set for the current thread. The finally block clears
		// it so that later writes on the same thread are not encrypted.
		Biff8EncryptionKey.setCurrentUserPassword("s3cret");
		try {
			wb.write(bos);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
			wb.close();
		}
		byte[] xls = bos.toByteArray();
		// With no password the loader throws CVPasswordCheckException, and with a wrong one
		// IllegalPasswordException. The class is compared exactly, so a subclass would fail the
		// test.
		for (String wrong : new String[] {null, "wrong"}) {
			CVXlsLoader loader = new CVXlsLoader(new CalcDocument(), session);
			loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(xls), wrong));
			try {
				loader.doFilter();
				fail("opened with password " + wrong);
			} catch (Exception e) {
				assertEquals(wrong == null ? CVPasswordCheckException.class : IllegalPasswordException.class, e.getClass());
			}
		}
		CalcDocument doc = new CalcDocument();
		CVXlsLoader loader = new CVXlsLoader(doc, session);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(xls), "s3cret"));
		assertTrue(loader.doFilter());
		assertEquals("Secret", doc.getBook().getSheet(0).getName());
		assertEquals("classified", doc.getBook().getSheet(0).getCellValue(0, 0));
	}

	@Test
	public void savesAsXlsAndReadsBackTheSameContent() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Sales");
		Worksheet t = book.addSheet("Sum up");
		StringBuilder longText = new StringBuilder();
		// Puts 3000 different strings with non-Latin characters in column D; both readers check
		// the last one, at row 2999.
		for (int i = 0; i < 3000; i++) {
			s.setCellValue(i, 3, "row \u00e9\u4e2d " + i);
			longText.append('x');
		}
		s.setCellValue(0, 0, 1234.5);
		s.setCellValue(1, 0, -3.0);
		s.setCellValue(2, 0, Boolean.FALSE);
		s.setFormula(3, 0, "=SUM(A1:A2)/2");
		s.setFormula(4, 0, "=IF(A1>1000,\"big\",\"small\")");
		// $A$1*-(A2+1)% works out to 1234.5 * -(-3+1)/100 = 24.69.
		s.setFormula(5, 0, "=$A$1*-(A2+1)%");
		// Total is defined below as Sales!$A$4 (615.75), so this formula gives 1234.5 + 615.75 =
		// 1850.25.
		t.setFormula(0, 0, "='Sales'!A1+Total");
		book.getNames().add(new DefinedNameRecord(book, "Total", "Sales!$A$4".getBytes(StandardCharsets.UTF_8), 0, (short) 0, true));
		// Recalculation runs after the name exists, so the formula above can resolve Total.
		book.getNames().recalculate();
		int fmt = book.addCellFormat(new CellFormat(book.numberFormats.lookup("#,##0.00 \"kg\""), 0));
		s.setCellFormatIndex(0, 0, fmt);
		s.addMergedRegion(new CellRange(6, 0, 7, 1));
		s.setRowHeight(1, 30.0);
		s.setCellValue(10, 0, 2.0);
		s.setCellValue(11, 0, 3.0);
		// B11:B12 hold one array formula, giving 2*10 and 3*10. After reloading, setting A12 to 4
		// gives 40.
		s.setArrayFormula(new CellRange(10, 1, 11, 1), "A11:A12*10", null);
		s.getProtection().setEnabled(true);
		s.getProtection().setPassword("s3cret");
		s.getProtection().setAllowed(4, true);
		s.setRowHidden(2, true);
		s.addHyperlink(new Hyperlink(new CellRange(1, 0, 1, 0), "http://example.com/x", null));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is read first by POI and then by the loader.
		new CVXlsWriter(book, session).write(out);

		// another reader of the format reads it
		HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("IF(A1>1000,\"big\",\"small\")", poi.getSheet("Sales").getRow(4).getCell(0).getCellFormula());
		assertEquals("row \u00e9\u4e2d 2999", poi.getSheet("Sales").getRow(2999).getCell(3).getStringCellValue());
		poi.close();

		Workbook back = open(out.toByteArray());
		Worksheet b = back.getSheet(0);
		assertEquals("Sum up", back.getSheet(1).getName());
		assertEquals("1,234.50 kg", b.getCellText(0, 0));
		assertEquals(Boolean.FALSE, b.getCellValue(2, 0));
		assertEquals("SUM(A1:A2)/2", b.getCell(3, 0).getFormula());
		// SUM(A1:A2)/2 = (1234.5 - 3)/2 = 615.75.
		assertEquals(615.75, (Double) b.getCellValue(3, 0), 1e-9);
		assertEquals("big", b.getCellValue(4, 0));
		assertEquals("$A$1*-(A2+1)%", b.getCell(5, 0).getFormula());
		assertEquals(24.69, (Double) b.getCellValue(5, 0), 1e-9);
		assertEquals("row \u00e9\u4e2d 2999", b.getCellValue(2999, 3));
		assertEquals(1850.25, (Double) back.getSheet(1).getCellValue(0, 0), 1e-9);
		assertEquals(new CellRange(6, 0, 7, 1), b.getMergedRegions().get(0));
		assertEquals(30.0, b.getRowHeights().get(1), 0);
		assertTrue(b.isRowHidden(2));
		assertEquals(30.0, (Double) b.getCellValue(11, 1), 0);
		assertEquals(new CellRange(10, 1, 11, 1), b.getCell(10, 1).getArrayRange());
		b.setCellValue(11, 0, 4.0);
		assertEquals(40.0, (Double) b.getCellValue(11, 1), 0);
		assertTrue(b.getProtection().isEnabled());
		assertTrue(b.getProtection().checkPassword("s3cret"));
		assertTrue(!b.getProtection().checkPassword("guess"));
		// The stored sheet password is the XOR verifier of s3cret, kept as decimal text.
		assertEquals(org.apache.poi.poifs.crypt.CryptoFunctions.createXorVerifier1("s3cret"),
				Integer.parseInt(b.getProtection().password));
		assertEquals("http://example.com/x", b.getHyperlinks().get(0).address);
		b.setCellValue(0, 0, 100.0);
		// With A1 at 100 the same formula gives (100 - 3)/2 = 48.5, which shows that loaded
		// formulas recalculate.
		assertEquals(48.5, (Double) b.getCellValue(3, 0), 1e-9);
	}

	/** The compound file is let go of once the workbook is read. */
	@Test
	public void theReadFileIsLetGoOf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Data").createRow(0).createCell(0).setCellValue("x");
		wb.write(out);
		open(out.toByteArray());
		// After loading, no handle stays open on workbook.xls in the session's working directory.
		assertEquals(0, com.tf.thinkdroid.manager.ManagerTestSupport.handles(new File(session.getWorkingDir(), "workbook.xls")));
	}
}
