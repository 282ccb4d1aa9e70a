/*
 * Builds a bar chart from a cell range, saves it with the workbook through CVXlsWriter, and checks
 * it from two sides. POI must find the chart, its series and its drawing anchor. CVXlsLoader must
 * read back the type, title, anchor and series references. The session is started before the test
 * and ended after it, and the locale is fixed to US.
 */
package com.tf.cvcalc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XlsChartTest {

	private DocumentSession session;

	@Before
	public void startSession() {
		CurrentLocale.setLocale(Locale.US);
		session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/chart.xls");
		session.start();
	}

	@After
	public void endSession() {
		session.end();
	}

	@Test
	public void savesAChartBuiltFromARangeWithTheWorkbookAndReadsItBack() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Sales");
		Object[][] rows = {{null, "North", "South"}, {"Q1", 3.0, 4.0}, {"Q2", 5.0, 1.0}, {"Q3", 2.0, 6.0}};
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				s.setCellValue(r, c, rows[r][c]);
			}
		}
		// A1:C4 has category labels in column A and series names in row 1, so the chart gets two
		// series, North and South, each with three values.
		ChartDoc chart = ChartDoc.build(s, new CellRange(0, 0, 3, 2), ChartDoc.BAR);
		chart.setTitle("Quarters");
		s.addChart(chart);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CVXlsWriter(book, session).write(out);

		// another reader of the format finds the chart and its series
		HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		HSSFChart[] charts = HSSFChart.getSheetCharts(poi.getSheetAt(0));
		assertEquals(1, charts.length);
		assertEquals(2, charts[0].getSeries().length);
		assertEquals(3, charts[0].getSeries()[1].getNumValues());
		// Takes the anchor of the first drawing child, whose first column is 4 and last row is 15.
		HSSFClientAnchor anchor = (HSSFClientAnchor) poi.getSheetAt(0).getDrawingPatriarch().getChildren().get(0).getAnchor();
		assertEquals(4, anchor.getCol1());
		assertEquals(15, anchor.getRow2());
		poi.close();

		CalcDocument doc = new CalcDocument();
		CVXlsLoader loader = new CVXlsLoader(doc, session);
		// Read again with no password, the same anchor comes back as rows 0 to 15 and columns 4 to
		// 11.
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(out.toByteArray()), null));
		assertTrue(loader.doFilter());
		Worksheet b = doc.getBook().getSheet(0);
		assertEquals(1, b.getCharts().size());
		ChartDoc back = b.getCharts().get(0);
		assertEquals(ChartDoc.BAR, back.getType());
		assertEquals("Quarters", back.getTitle());
		assertEquals(new CellRange(0, 4, 15, 11), back.getAnchor());
		assertEquals(2, back.getSeries().size());
		ChartDoc.Series south = back.getSeries().get(1);
		// Series references are absolute and sheet-qualified. South's values, C2:C4, resolve to 4,
		// 1 and 6.
		assertEquals("Sales!$C$1", south.nameRef);
		assertEquals("Sales!$A$2:$A$4", south.categoriesRef);
		assertEquals("Sales!$C$2:$C$4", south.valuesRef);
		assertEquals("[4.0, 1.0, 6.0]", back.getValues(south.valuesRef).toString());
		// The cells themselves read back unchanged beside the chart.
		assertEquals("North", b.getCellValue(0, 1));
	}
}
