/*
 * Round-trips sheets through the xlsx writer and loader that DexFactory gives, and inspects the
 * raw package. save passes the document to the writer under the "book" key of a FilterContext
 * whose OutputTarget returns an in-memory stream. open passes bytes to the loader for filter 254
 * inside a started session. parts unzips a package into a map from entry name to UTF-8 text. Tests
 * either reload with open(save(doc)) and compare model values, or search one part's XML for exact
 * element text, which ties those assertions to the writer's attribute order and spacing.
 */
package com.tf.calc.filter.xlsx.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.calc.doc.dex.DexFactory;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.FilterCondition;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.io.OutputTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.FilterWriter;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalcWorksheetExporterTest {

	/** Saves the document as the program saves an .xlsx (the writer DexFactory gives). */
	private static byte[] save(CalcDocument doc) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		FilterWriter writer = DexFactory.getInstance().createCalcXlsxWriter(null);
		FilterContext context = new FilterContext(new OutputTarget() {
			public String getPath() {
				return "/test/out.xlsx";
			}

			public OutputStream openOutputStream() {
				return out;
			}
		});
		context.put("book", doc);
		writer.setFileFilterContext(context);
		// When doFilter fails, the text of whatever is stored under "exception" becomes the
		// assertion message; String.valueOf turns a missing entry into "null".
		assertTrue(String.valueOf(context.get("exception")), writer.doFilter());
		return out.toByteArray();
	}

	/** Opens the file as the program opens an .xlsx (the reader DexFactory gives for filter 254). */
	private static Workbook open(byte[] file) throws Exception {
		DocumentSession session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/in.xlsx");
		session.start();
		CalcDocument back = new CalcDocument();
		// createLoader is typed as FilterFormatInfo, so it is cast to CVXlsxLoader to pass the
		// bytes and run it; another loader type would throw ClassCastException here.
		com.tf.spreadsheet.doc.format.FilterFormatInfo loader = DexFactory.getInstance().createLoader(254, back, session);
		((com.tf.cvcalc.filter.xlsx.CVXlsxLoader) loader).setFileFilterContext(new FileFilterContext(RoBinary.wrap(file), null));
		assertTrue(((com.tf.cvcalc.filter.xlsx.CVXlsxLoader) loader).doFilter());
		session.end();
		return back.getBook();
	}

	private static Map<String, String> parts(byte[] file) throws IOException {
		Map<String, String> parts = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file));
		// Each entry is read fully in 4096-byte chunks; read returns -1 at the end of an entry,
		// which ends the inner loop.
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = zip.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			// Every entry is decoded as UTF-8 text, which is only meaningful for the XML parts the
			// tests read.
			parts.put(e.getName(), new String(b.toByteArray(), StandardCharsets.UTF_8));
		}
		return parts;
	}

	@Test
	public void savesASheetAsXlsxAndReadsItBack() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		CalcDocument doc = new CalcDocument();
		Worksheet s = doc.addSheet("Data");
		s.setCellValue(0, 0, "Item");
		s.setCellValue(1, 0, 1234.5);
		s.setCellValue(2, 0, 10.0);
		// a formula with '=' inside: the part's f element must keep all of it
		s.setFormula(3, 0, "=IF(A2=1234.5,SUM(A2:A3),0)");
		s.addMergedRegion(new CellRange(0, 0, 0, 2));
		// Sets the width of column 1 (B), which is asserted as 21.5 after the reload.
		s.setColumnWidth(1, 21.5);
		// The space in the address must come back percent-encoded as "a%20b".
		Hyperlink web = new Hyperlink(new CellRange(1, 1, 1, 1), "http://example.com/a b", null);
		web.display = "site";
		s.addHyperlink(web);
		// This link has no address and only a location inside the book.
		s.addHyperlink(new Hyperlink(new CellRange(2, 1, 2, 1), null, "Data!A1"));
		// The rule covers A2:A3 with ">100": A2 (1234.5) matches, while A3 (10) gives null from
		// findRule.
		ConditionalRule rule = new ConditionalRule(new CellRange(1, 0, 2, 0), ConditionalRule.CELL_VALUE, "greaterThan", "100", null);
		rule.fillColor = 0xFFC7CE;
		s.getConditionalRules().add(rule);

		Workbook b = open(save(doc));
		Worksheet t = b.getSheet(0);
		assertEquals("Item", t.getCellValue(0, 0));
		assertEquals(1234.5, (Double) t.getCellValue(1, 0), 0);
		assertEquals("IF(A2=1234.5,SUM(A2:A3),0)", t.getCell(3, 0).getFormula());
		// A2 = 1234.5 holds, so the IF returns SUM(A2:A3) = 1234.5 + 10 = 1244.5.
		assertEquals(1244.5, (Double) t.getCell(3, 0).getValue(), 0);
		assertEquals(new CellRange(0, 0, 0, 2), t.getMergedRegions().get(0));
		assertEquals(21.5, t.getColumnWidths().get(1), 0);
		assertEquals("http://example.com/a%20b", t.getHyperlinks().get(0).address);
		assertEquals("Data!A1", t.getHyperlinks().get(1).location);
		assertEquals(0xFFC7CE, t.getConditionalRules().findRule(t, 1, 0).fillColor);
		assertEquals(null, t.getConditionalRules().findRule(t, 2, 0));
	}

	@Test
	public void numbersTheDrawingChartAndCommentPartsThroughTheBook() throws Exception {
		CalcDocument doc = new CalcDocument();
		// Two sheets each get a comment and a chart: a line chart on S0 and a pie chart on S1.
		for (int i = 0; i < 2; i++) {
			Worksheet s = doc.addSheet("S" + i);
			s.setCellValue(0, 1, "N");
			s.setCellValue(1, 0, "a");
			s.setCellValue(1, 1, 1.0 + i);
			s.setComment(1, 1, "note " + i);
			s.addChart(ChartDoc.build(s, new CellRange(0, 0, 1, 1), i == 0 ? ChartDoc.LINE : ChartDoc.PIE));
		}
		byte[] file = save(doc);
		Map<String, String> parts = parts(file);
		// Parts are numbered across the book, so the second sheet's chart, drawing and comments
		// appear as chart2, drawing2 and comments2 rather than reusing 1.
		assertTrue(parts.containsKey("xl/charts/chart2.xml"));
		assertTrue(parts.containsKey("xl/drawings/drawing2.xml"));
		assertTrue(parts.containsKey("xl/comments2.xml"));
		Workbook b = open(file);
		// Each reloaded sheet must keep its own comment text and chart type, which shows the
		// numbered parts are linked to the right sheets.
		for (int i = 0; i < 2; i++) {
			assertEquals("note " + i, b.getSheet(i).getComment(1, 1));
			assertEquals(i == 0 ? ChartDoc.LINE : ChartDoc.PIE, b.getSheet(i).getCharts().get(0).getType());
		}
	}

	@Test
	public void writesFilterCriteriaFrozenPanesAndFileLinks() throws Exception {
		CalcDocument doc = new CalcDocument();
		Worksheet s = doc.addSheet("F");
		for (int r = 1; r <= 4; r++) {
			s.setCellValue(r, 0, (double) r);
		}
		// The filter covers A1:B5. Column 0 gets two criteria written as customFilters with
		// and="1".
		AutoFilter filter = new AutoFilter(s, new CellRange(0, 0, 4, 1));
		filter.setCondition(0, FilterCondition.criteria(">=2", true, "<>3"));
		// Column 1 matches the number 5, written as a customFilter with no operator attribute.
		filter.setCondition(1, FilterCondition.criteria(Double.valueOf(5), false, null));
		s.setAutoFilter(filter);
		// A frozen split at row 1, column 1 becomes a pane with topLeftCell B2, and the selection
		// moves into the bottomRight pane.
		s.setSplit(1, 1, 1, 1, true);
		// A file path at (0,2), which is C1, is written as a hyperlink carrying only a
		// relationship id; the pattern accepts any rId number.
		s.addHyperlink(new Hyperlink(new CellRange(0, 2, 0, 2), "C:\\My Docs\\a.xlsx", null));
		String sheet = parts(save(doc)).get("xl/worksheets/sheet1.xml");
		assertTrue(sheet, sheet.contains("<customFilters and=\"1\" ><customFilter operator=\"greaterThanOrEqual\" val=\"2\" />"
				+ "<customFilter operator=\"notEqual\" val=\"3\" /></customFilters>"));
		assertTrue(sheet, sheet.contains("<filterColumn colId=\"1\" ><customFilters >"
				+ "<customFilter val=\"5\" /></customFilters></filterColumn>"));
		assertTrue(sheet, sheet.contains("<pane xSplit=\"1\" ySplit=\"1\" topLeftCell=\"B2\" activePane=\"bottomRight\" state=\"frozen\"/>"));
		assertTrue(sheet, sheet.contains("<selection pane=\"bottomRight\" activeCell=\"B2\" sqref=\"B2\"/>"));
		// "(?s)" lets ".*" span the line breaks of the part.
		assertTrue(sheet, sheet.matches("(?s).*<hyperlink ref=\"C1\" r:id=\"rId\\d+\" />.*"));
	}

	@Test
	public void keepsTheBlanksOfAValueFilter() throws Exception {
		CalcDocument doc = new CalcDocument();
		Worksheet s = doc.addSheet("F");
		s.setCellValue(1, 0, "a");
		// The filter covers A1:A4 while only A2 is set, so A3:A4 are blank; the reloaded column
		// must still report blanks as kept.
		AutoFilter filter = new AutoFilter(s, new CellRange(0, 0, 3, 0));
		filter.setCondition(0, FilterCondition.values(true, "a"));
		s.setAutoFilter(filter);
		assertTrue(open(save(doc)).getSheet(0).getAutoFilter().getColumn(0).isBlanks());
	}
}
