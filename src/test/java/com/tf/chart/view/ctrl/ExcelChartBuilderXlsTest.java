/*
 * Builds a pie chart from a two-column range, writes the book as .xls with CVXlsWriter, and parses
 * the "Workbook" stream with Apache POI's RecordFactory to count and inspect chart records. It
 * then reloads the same bytes with CVXlsLoader and compares the chart. A session is started before
 * each test and ended after it, because the writer and the loader both take it.
 */
package com.tf.chart.view.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xls.CVXlsWriter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.chart.AxisRecord;
import org.apache.poi.hssf.record.chart.LegendRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A chart built from a range is given its groups by ExcelChartBuilder when the book is saved as .xls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExcelChartBuilderXlsTest {

	/**
	 * Shared by the writer and the loader within one test; startSession and endSession bracket its
	 * use.
	 */
	private DocumentSession session;

	@Before
	public void startSession() {
		CurrentLocale.setLocale(Locale.US);
		session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/pie.xls");
		session.start();
	}

	@After
	public void endSession() {
		session.end();
	}

	@Test
	public void savesAPieBuiltFromARangeWithVariedColorsNoAxesAndALegend() throws Exception {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Fruit");
		// A1 is null and B1 holds the series name, so the categories are A2:A4 and the values
		// B2:B4.
		Object[][] rows = {{null, "Sold"}, {"Apples", 5.0}, {"Pears", 3.0}, {"Plums", 2.0}};
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				s.setCellValue(r, c, rows[r][c]);
			}
		}
		s.addChart(ChartDoc.build(s, new CellRange(0, 0, 3, 1), ChartDoc.PIE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CVXlsWriter(book, session).write(out);

		List<Record> records = new ArrayList<Record>();
		// The try-with-resources closes both the stream and the file system.
		try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(out.toByteArray()));
				InputStream in = fs.createDocumentInputStream("Workbook")) {
			records.addAll(RecordFactory.createRecords(in));
		}
		int axes = 0, pies = 0;
		byte[] group = null;
		LegendRecord legend = null;
		// The loop counts AxisRecords and records with sid 0x1019. It keeps only the last 0x1014
		// record (serialized) and the last legend, since later matches overwrite earlier ones.
		for (Record r : records) {
			axes += r instanceof AxisRecord ? 1 : 0;
			pies += r.getSid() == 0x1019 ? 1 : 0;
			// CHARTFORMAT (0x1014): the header, 16 reserved bytes, then the flags (bit 0 varied colors)
			group = r.getSid() == 0x1014 ? r.serialize() : group;
			legend = r instanceof LegendRecord ? (LegendRecord) r : legend;
		}
		assertEquals(1, pies);
		assertEquals(0, axes);
		// serialize includes the 4-byte record header (2-byte sid and 2-byte length), so the flags
		// byte sits at 4 + 16 = 20, and bit 0 must be set.
		assertEquals(1, group[4 + 16] & 1);
		assertEquals(LegendRecord.TYPE_RIGHT, legend.getType());

		CalcDocument doc = new CalcDocument();
		CVXlsLoader loader = new CVXlsLoader(doc, session);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(out.toByteArray()), null));
		assertTrue(loader.doFilter());
		ChartDoc back = doc.getBook().getSheet(0).getCharts().get(0);
		assertEquals(ChartDoc.PIE, back.getType());
		assertEquals(1, back.getSeries().size());
		// The sheet name has no space, so it is not quoted; the values read 5, 3 and 2.
		assertEquals("Fruit!$B$2:$B$4", back.getSeries().get(0).valuesRef);
		assertEquals("[5.0, 3.0, 2.0]", back.getValues(back.getSeries().get(0).valuesRef).toString());
	}
}
