/*
 * Builds a workbook in memory, writes it with CalcWorkbookExporter to a byte buffer, and loads the
 * bytes back with CVXlsxLoader. The book holds values of each kind, formulas, a percent format
 * with fill and border, an array formula, sheet protection, a merged region, a hyperlink, a
 * comment, a defined name, an auto filter and a conditional rule. The assertions check that each
 * of these survives the trip. They also check that reloaded formulas, array formulas and the
 * filter still evaluate. The locale is fixed to US first, so the percent text compared at the end
 * does not vary by machine.
 */
package com.tf.calc.filter.xlsx.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalcWorkbookExporterTest {

	@Test
	public void savesAsXlsxAndReadsBackTheSameContent() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		CalcDocument doc = new CalcDocument();
		Workbook book = doc.getBook();
		// The sheet name holds '&' and the cell text below holds '<' and '>'; both are asserted
		// unchanged after the reload.
		Worksheet s = book.addSheet("Sales & Co");
		// A second sheet with no cells must still be written, since the reloaded book must count 2
		// sheets.
		book.addSheet("Empty");
		s.setCellValue(0, 0, "Q<1>");
		s.setCellValue(1, 0, 1234.5);
		s.setCellValue(2, 0, Boolean.TRUE);
		// Coordinates are (row, column), so (1,0) is A2 and this formula gives 1234.5 * 2 = 2469
		// after the reload.
		s.setFormula(3, 0, "=A2*2");
		s.setFormula(4, 0, "=1/0");
		CellFormat pctFormat = new CellFormat(book.numberFormats.lookup("0.0%"), 0);
		s.setRowHeight(5, 24.5);
		s.setCellValue(0, 5, 3.0);
		s.setCellValue(1, 5, 4.0);
		// The range is rows 0-1 of column 6 (G1:G2), computed from F1:F2, which hold 3 and 4, so
		// G2 = 4 * 2 = 8.
		s.setArrayFormula(new CellRange(0, 6, 1, 6), "F1:F2*2", null);
		s.getProtection().setEnabled(true);
		s.getProtection().setPassword("s3cret");
		s.getProtection().setAllowed(4, true);
		pctFormat.fillPattern = 1;
		pctFormat.foregroundColor = 13;
		pctFormat.bottomBorderStyle = 2;
		pctFormat.bottomBorderColor = 10;
		// addCellFormat returns the index that setCellFormatIndex takes to point the cell at this
		// format.
		int pct = book.addCellFormat(pctFormat);
		s.setCellValue(5, 0, 0.25);
		s.setCellFormatIndex(5, 0, pct);
		s.addMergedRegion(new CellRange(0, 0, 0, 2));
		s.addHyperlink(new Hyperlink(new CellRange(1, 0, 1, 0), "http://example.com/a?b=1&c=2", null));
		s.setComment(1, 0, "total");
		// The name's formula is passed as the UTF-8 bytes of a reference text; the sheet name is
		// quoted because it has spaces and '&'. On reload it resolves to a CellRange whose first
		// row is 1 (A2).
		DefinedNameRecord name = new DefinedNameRecord(book, "Total", "'Sales & Co'!$A$2".getBytes(StandardCharsets.UTF_8), 0,
				(short) 0, true);
		book.getNames().add(name);
		// The filter covers A1:A6 with ">1000": row 1 (1234.5) stays visible and row 5 (0.25) is
		// hidden once apply runs.
		AutoFilter filter = new AutoFilter(s, new CellRange(0, 0, 5, 0));
		filter.setCondition(0, FilterCondition.criteria(">1000", false, null));
		s.setAutoFilter(filter);
		filter.apply();
		// The rule covers A2:A6; after the reload findRule returns it for A2 (1234.5 > 1000) and
		// null for A6 (0.25).
		ConditionalRule rule = new ConditionalRule(new CellRange(1, 0, 5, 0), ConditionalRule.CELL_VALUE, "greaterThan", "1000", null);
		rule.fillColor = 0xFFC7CE;
		rule.bold = true;
		s.getConditionalRules().add(rule);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CalcWorkbookExporter(book).write(out);

		// The loader needs a started session; the bytes it reads are handed over through the
		// FileFilterContext below.
		DocumentSession session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/out.xlsx");
		session.start();
		CalcDocument back = new CalcDocument();
		CVXlsxLoader loader = new CVXlsxLoader(back, session);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(out.toByteArray()), null));
		assertTrue(loader.doFilter());
		session.end();

		Workbook b = back.getBook();
		assertEquals(2, b.getSheetCount());
		Worksheet t = b.getSheet(0);
		assertEquals("Sales & Co", t.getName());
		assertEquals("Q<1>", t.getCellValue(0, 0));
		assertEquals(1234.5, (Double) t.getCellValue(1, 0), 0);
		assertEquals(Boolean.TRUE, t.getCellValue(2, 0));
		assertEquals("A2*2", t.getCell(3, 0).getFormula());
		assertEquals(2469.0, (Double) t.getCellValue(3, 0), 0);
		assertEquals("#DIV/0!", t.getCellValue(4, 0).toString());
		// getCellText formats 0.25 with "0.0%" as "25.0%".
		assertEquals("25.0%", t.getCellText(5, 0));
		CellFormat readFormat = t.getCellFormat(5, 0);
		assertEquals(1, readFormat.fillPattern);
		assertEquals(13, readFormat.foregroundColor);
		assertEquals(2, readFormat.bottomBorderStyle);
		assertEquals(10, readFormat.bottomBorderColor);
		// A border side that was never set must read back as 0, so the bottom border did not
		// spread to the top.
		assertEquals(0, readFormat.topBorderStyle);
		assertEquals(24.5, t.getRowHeights().get(5), 0);
		assertEquals(8.0, (Double) t.getCellValue(1, 6), 0);
		assertEquals(new CellRange(0, 6, 1, 6), t.getCell(0, 6).getArrayRange());
		// Changing F2 from 4 to 5 must recompute the reloaded array formula to 5 * 2 = 10, so its
		// link to F1:F2 survived.
		t.setCellValue(1, 5, 5.0);
		assertEquals(10.0, (Double) t.getCellValue(1, 6), 0);
		assertTrue(t.getProtection().isEnabled());
		assertTrue(t.getProtection().checkPassword("s3cret"));
		assertTrue(!t.getProtection().checkPassword("guess"));
		// The stored password field holds the decimal text of the legacy XOR verifier that Apache
		// POI computes for the password, not the plain text.
		assertEquals(org.apache.poi.poifs.crypt.CryptoFunctions.createXorVerifier1("s3cret"),
				Integer.parseInt(t.getProtection().password));
		assertEquals(new CellRange(0, 0, 0, 2), t.getMergedRegions().get(0));
		assertEquals("http://example.com/a?b=1&c=2", t.getHyperlinks().get(0).address);
		assertEquals("total", t.getComment(1, 0));
		assertEquals(1, ((CellRange) b.findName("Total", 0).value).getFirstRow());
		// Row 5 is still hidden after the reload and row 1 still shows; applying the reloaded
		// filter again gives the same result.
		assertTrue(t.isRowHidden(5));
		assertTrue(!t.isRowHidden(1));
		t.getAutoFilter().apply();
		assertTrue(t.isRowHidden(5));
		ConditionalRule read = t.getConditionalRules().findRule(t, 1, 0);
		assertEquals(0xFFC7CE, read.fillColor);
		assertTrue(read.bold);
		assertEquals(null, t.getConditionalRules().findRule(t, 5, 0));
	}
}
