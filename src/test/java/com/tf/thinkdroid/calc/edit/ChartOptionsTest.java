/*
 * Drives the calc editor under Robolectric against spreadsheets built in the test: an .xlsx
 * written with Apache POI and an .xls written by the program's own CVXlsWriter, each holding a
 * column chart of the fruit table. Most tests open a file, tap the chart over C9, work the Format
 * tab by the texts of its rows and save with Ctrl+S. They then check the result three ways: the
 * raw saved bytes (the chart XML part or the chart records of the Workbook stream), the chart as
 * read back or drawn to a bitmap, and the in-memory model after undo. Every helper writes into the
 * folder set in setUp, and each UI step idles the main looper so posted work finishes before the
 * next lookup. Other tests move a formatted chart, rebuild a chart's data from the whole sheet and
 * jump to the sheet holding a chart's source data.
 */
package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.open;
import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.press;
import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.readBack;
import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.shown;
import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.touch;
import static com.tf.thinkdroid.calc.edit.CalcEditorActivityTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.seltatec.io.DocumentSession;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.filter.xls.CVXlsWriter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.thinkdroid.calc.edit.action.ChartDataSelectAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.manager.ManagerTestSupport;

import org.apache.poi.hssf.record.RecordInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

/**
 * A chart's Format tab, from a tap on the chart: its options (the legend's place, data labels,
 * border), axes (gridlines, titles) and style are drawn, saved to .xlsx and .xls, read back, and undone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartOptionsTest {

	/**
	 * Storage folder that every file built here is written into; reset before each test.
	 */
	private File dir;

	@Before
	public void setUp() {
		// The Format tab's rows are found by their English texts ("Top", "Style 3"), so the locale
		// is fixed first.
		CurrentLocale.setLocale(Locale.US);
		dir = ManagerTestSupport.storage("Documents");
	}

	/**
	 * Header row plus three data rows; column 0 holds strings and column 1 holds numbers, except
	 * the header's "Sold".
	 */
	private static final Object[][] ROWS = { { "Fruit", "Sold" }, { "Apples", 5.0 }, { "Pears", 3.0 }, { "Plums", 2.0 } };

	/** An .xlsx another program made: a column chart of A1:B4 anchored at A6, its legend at the right, no border. */
	private File xlsx() throws Exception {
		File file = new File(dir, "fruit.xlsx");
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = book.createSheet("Sheet");
			for (int r = 0; r < ROWS.length; r++) {
				// Row r maps to sheet row r, so the header lands in A1 and the data in A2:B4.
				sheet.createRow(r).createCell(0).setCellValue((String) ROWS[r][0]);
				if (r == 0) {
					// The header's second cell is a String, so it takes this branch; the else
					// branch's Double cast would fail on it.
					sheet.getRow(r).createCell(1).setCellValue("Sold");
				} else {
					sheet.getRow(r).createCell(1).setCellValue((Double) ROWS[r][1]);
				}
			}
			// Anchor columns 0 to 7 and rows 5 to 20, so the chart covers A6 to H21; the tap at
			// column 2 and row 8 (C9) falls inside it.
			XSSFChart chart = sheet.createDrawingPatriarch().createChart(
					sheet.getDrawingPatriarch().createAnchor(0, 0, 0, 0, 0, 5, 7, 20));
			chart.getOrAddLegend().setPosition(LegendPosition.RIGHT);
			XDDFValueAxis values = chart.createValueAxis(AxisPosition.LEFT);
			// Gives the value axis major gridlines, which the Format tab's "Major gridlines" touch
			// is then expected to turn off.
			values.getOrAddMajorGridProperties();
			XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
					chart.createCategoryAxis(AxisPosition.BOTTOM), values);
			data.setBarDirection(BarDirection.COL);
			// Categories are A2:A4 (rows 1 to 3, column 0) and values B2:B4 (rows 1 to 3, column
			// 1); the header row is left out.
			data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(1, 3, 0, 0)),
					XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(1, 3, 1, 1)));
			chart.plot(data);
			book.write(out);
		}
		return file;
	}

	/** Taps the chart (over C9) and, in its Format tab, touches the legend's Top, Value, Show border, the horizontal major gridlines and Style 3. */
	private static CalcEditorActivity formatTheChart(File file) throws Exception {
		CalcEditorActivity editor = open(file);
		EditorBookView book = editor.getEditorBookView();
		// Column index 2 and row index 8 are C and row 9, inside the chart's anchor, so the press
		// selects the chart.
		press(book.getActiveSheetView(), book.layoutModel.getColumnX(2), book.layoutModel.getRowY(8), 50);
		assertTrue(editor.performAction(2131297016, null));
		// Lets the Format tab's window appear before page() searches the windows for its rows.
		shadowOf(Looper.getMainLooper()).idle();
		page("Chart option");
		touch("Top");
		touch("Value");
		touch("Show border");
		page("Axes options");
		touch("Major gridlines"); // the horizontal ones: the value axis'
		page("Chart style");
		touch("Style 3");
		// Ctrl+S saves over the opened file; the idle that follows lets the save finish before the
		// tests read the file.
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	/** Opens the page of the Format tab's row (the last view with its text: a header may say it too). */
	private static void page(String row) {
		List<View> rows = new ArrayList<View>();
		// Searches from the newest window backwards and stops at the first one showing the text.
		// The loop has no other bound, so a text shown nowhere runs w below zero.
		for (int w = windows().size() - 1; rows.isEmpty(); w--) {
			shown(windows().get(w), row, rows);
		}
		// Takes the last matching view, so a header with the same text earlier in the window is
		// passed over.
		rows.get(rows.size() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chart as the program reads it back: legend at the top, values labelled, no gridlines on the value axis, a border, style 3. */
	private static void assertFormatted(ChartDoc chart) {
		// Each check goes through the program's own chart model, so the same helper serves charts
		// read back from .xlsx, from .xls or moved to another sheet.
		assertEquals("legend at the top", 2, ChartUtils.getChartGroup(chart, 0).legend.record.legendType);
		assertEquals("values labelled", 1, ChartUtils.getChartGroup(chart, 0).dataPoint.getAttachedLabel().flags);
		assertFalse("no gridlines", ChartUtils.hasGridlines(chart, (byte) 1, true));
		assertTrue("a border", ChartUtils.getBorderStyle(chart) != 5);
		assertEquals(3, chart.getStyle());
	}

	@Test
	public void theChartsLegendLabelsGridlinesBorderAndStyleAreDrawnSavedToXlsxAndUndone() throws Exception {
		File file = xlsx();
		CalcEditorActivity editor = formatTheChart(file);
		String part;
		try (ZipFile zip = new ZipFile(file)) {
			// Reads the whole chart part as UTF-8 so the checks below can look for literal element
			// strings.
			part = new String(zip.getInputStream(zip.getEntry("xl/charts/chart1.xml")).readAllBytes(), "UTF-8");
		}
		assertTrue(part, part.contains("<c:style val=\"3\"/>"));
		assertTrue(part, part.contains("<c:legendPos val=\"t\"/>"));
		assertTrue(part, part.contains("<c:showVal val=\"1\"/>"));
		// The source file had major gridlines on the value axis, so their absence shows the touch
		// turned them off.
		assertFalse(part, part.contains("<c:majorGridlines/>"));
		assertTrue(part, part.contains("<c:spPr><a:ln><a:solidFill>"));
		assertFormatted(readBack(editor, file, 254).getCharts().get(0));
		// drawn: the style's first colour, and no gridline across the plot
		ChartDoc chart = editor.getBook().getSheet(0).getCharts().get(0);
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper.draw(new android.graphics.Canvas(picture), chart, 400, 300);
		// Samples the left edge halfway down the 300-pixel height, where the chart border is
		// drawn.
		assertTrue("a border", picture.getPixel(0, 150) != android.graphics.Color.WHITE);
		// ORing 0xFF000000 sets the alpha byte, so the opaque colour compares equal to bitmap
		// pixels.
		assertTrue("style 3's blue", hasColor(picture, 0xFF000000 | chart.getSeriesColor(0, false)));
		// undo takes the style back
		assertTrue(editor.performAction(2131296863, null));
		// Undo is expected to restore the style the chart had before Style 3 was touched.
		assertEquals(2, chart.getStyle());
	}

	@Test
	public void aFormattedChartMovedToAnotherSheetKeepsItsStyleAndOptions() throws Exception {
		CalcEditorActivity editor = formatTheChart(xlsx());
		// The target sheet is added to the book before the move, so it appears in the list the
		// move shows.
		Worksheet other = editor.getBook().addSheet("Other");
		assertTrue(editor.performAction(2131297038, null)); // move the chart
		shadowOf(Looper.getMainLooper()).idle();
		// Picks the target sheet by its name in the list the move action opened.
		touch("Other");
		assertFormatted(other.getCharts().get(0));
	}

	private static boolean hasColor(android.graphics.Bitmap picture, int color) {
		// Samples every 4th column and row: a 400 by 300 bitmap takes 100 times 75 = 7500 reads,
		// and a patch narrower than 4 pixels in both directions can be missed.
		for (int x = 0; x < picture.getWidth(); x += 4) {
			for (int y = 0; y < picture.getHeight(); y += 4) {
				if (picture.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	/** An .xls the program wrote: the same column chart, without a border. */
	private File xls() throws Exception {
		CalcDocument made = new CalcDocument();
		Worksheet sheet = made.addSheet("Sheet");
		for (int r = 0; r < ROWS.length; r++) {
			sheet.setCellValue(r, 0, ROWS[r][0]);
			sheet.setCellValue(r, 1, ROWS[r][1]);
		}
		// Builds the chart from the same four-row, two-column table that xlsx() lays out.
		ChartDoc chart = ChartDoc.build(sheet, new CellRange(0, 0, 3, 1), ChartDoc.COLUMN);
		// Uses the same anchor numbers as xlsx(), so the tap over C9 reaches this chart too.
		chart.setAnchor(new CellRange(5, 0, 20, 7));
		chart.header.frame.lineFormat.pattern = 5; // no border
		sheet.addChart(chart);
		File file = new File(dir, "fruit.xls");
		DocumentSession session = new AndroidDocumentSession(org.robolectric.RuntimeEnvironment.getApplication(), "content://test/fruit.xls");
		// The writer is given a started session, and the session is ended only after the file is
		// written.
		session.start();
		try (OutputStream out = new FileOutputStream(file)) {
			new CVXlsWriter(made.getBook(), session).write(out);
		}
		session.end();
		return file;
	}

	@Test
	public void theChartsLegendLabelsGridlinesBorderAndStyleAreSavedToXls() throws Exception {
		File file = xls();
		CalcEditorActivity editor = formatTheChart(file);
		// another reader's records: the legend's type, the label's flags, the value axis' lines, the chart area's line, the series' fill
		StringBuilder records = new StringBuilder();
		// Reads the Workbook stream of the saved compound file directly, without going through the
		// program's reader.
		try (InputStream in = new FileInputStream(file); POIFSFileSystem fs = new POIFSFileSystem(in);
				InputStream stream = fs.createDocumentInputStream("Workbook")) {
			RecordInputStream r = new RecordInputStream(stream);
			while (r.hasNextRecord()) {
				r.nextRecord();
				// Each record's body is read whole, so the byte indexes below are offsets from the
				// start of that body.
				byte[] d = r.readRemainder();
				switch (r.getSid()) {
					case 0x1015: records.append(" legend ").append(d[16]); break;
					case 0x100C: records.append(" label ").append(d[0]); break;
					case 0x101D: records.append(" axis ").append(d[0]); break;
					case 0x1021: records.append(" line ").append(d[0]); break;
					case 0x1007: records.append(" pattern ").append(d[4]); break;
					// With %02X a negative byte prints as its unsigned value, so every colour byte
					// gives exactly two hex digits.
					case 0x100A: records.append(String.format(" fill %02X%02X%02X", d[0], d[1], d[2])); break;
					default: break;
				}
			}
		}
		// Tokens keep the order of the records in the stream, so startsWith checks the first
		// matching record.
		String saved = records.toString();
		assertTrue(saved, saved.startsWith(" pattern 0")); // the chart area's line
		assertTrue(saved, saved.contains(" fill 4F81BD")); // style 3's first colour
		assertFalse(saved, saved.contains(" line 1")); // no axis with major gridlines
		assertTrue(saved, saved.contains(" legend 2"));
		assertTrue(saved, saved.contains(" label 1"));
		assertFormatted(readBack(editor, file, 252).getCharts().get(0));
	}

	/** Taps the chart (over C9) and opens its Format tab's Axes options page. */
	private static CalcEditorActivity axesOptions(File file) throws Exception {
		CalcEditorActivity editor = open(file);
		EditorBookView book = editor.getEditorBookView();
		press(book.getActiveSheetView(), book.layoutModel.getColumnX(2), book.layoutModel.getRowY(8), 50);
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		page("Axes options");
		return editor;
	}

	/** The vertical axis title box of the Axes options page shown. */
	private static EditText verticalTitleBox() {
		// Looks in the newest window, which after axesOptions() holds the Axes options page.
		return (EditText) windows().get(windows().size() - 1).findViewById(2131296343);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text drawn
	public void aVerticalAxisTitleTypedInItsBoxIsDrawnSavedAndReadBackUndoably() throws Exception {
		// Runs the same steps on both formats, each from a newly built file.
		for (File file : new File[] { xlsx(), xls() }) {
			CalcEditorActivity editor = axesOptions(file);
			EditText box = verticalTitleBox();
			box.requestFocus();
			box.setText("Kilograms");
			// The Done action commits the typed title to the chart before the save.
			box.onEditorAction(EditorInfo.IME_ACTION_DONE);
			editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
			shadowOf(Looper.getMainLooper()).idle();
			// drawn up the left side of the plot, where no gridline or column reaches
			ChartDoc chart = editor.getBook().getSheet(0).getCharts().get(0);
			android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
			com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper.draw(new android.graphics.Canvas(picture), chart, 400, 300);
			// Crops a 12 by 80 patch at x 14 and y 110, up the left side of the plot, and looks
			// for black text pixels there.
			assertTrue("the title drawn", hasColor(android.graphics.Bitmap.createBitmap(picture, 14, 110, 12, 80), android.graphics.Color.BLACK));
			if (file.getName().endsWith(".xlsx")) {
				try (ZipFile zip = new ZipFile(file)) {
					String part = new String(zip.getInputStream(zip.getEntry("xl/charts/chart1.xml")).readAllBytes(), "UTF-8");
					// The search starts at the value axis element, so a title found only before it
					// fails; if there is no such element, indexOf gives -1 and substring throws.
					assertTrue(part, part.substring(part.indexOf("<c:valAx>")).contains("<a:t>Kilograms</a:t>"));
				}
			}
			// Reads the saved file back with the argument each format takes elsewhere in this
			// class: 252 for .xls and 254 for .xlsx.
			assertEquals("Kilograms", ChartUtils.getAxisTitle(readBack(editor, file, file.getName().endsWith(".xls") ? 252 : 254).getCharts().get(0), (byte) 0));
			assertTrue(editor.performAction(2131296863, null)); // undo
			// Undo clears the title only in memory; the file saved earlier still holds it.
			assertEquals("", ChartUtils.getAxisTitle(chart, (byte) 0));
			axesOptions(file);
			// The reopened file still shows the typed title, because the save came before the
			// undo.
			assertEquals("the box of the file reopened", "Kilograms", verticalTitleBox().getText().toString());
		}
	}

	@Test
	public void aChartOfTheWholeSheetTakesOnlyItsFilledCells() throws Exception {
		CalcEditorActivity editor = open(xls());
		com.tf.cvcalc.doc.CalcSheet sheet = editor.getEditorBookView().getBook2();
		ChartDoc chart = sheet.getCharts().get(0);
		// The range covers rows 0 to maxRow and columns 0 to maxColumn, so every empty cell beyond
		// B4 is offered to the chart builder as well.
		com.tf.thinkdroid.calcchart.util.ChartRangeBuilder.setupChartData(chart, sheet,
				new com.tf.spreadsheet.doc.AutofitTarget(new CellRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn())),
				false, com.tf.cvchart.doc.util.ChartDocUtil.getChartType(chart));
		assertEquals("one series, Sold, of A1:B4", 1, chart.getSeriesList().size());
	}

	@Test
	public void selectSourceDataGoesToTheSheetOfTheChartsData() throws Exception {
		// a column chart on the sheet Plan of the values B2:B4 of the sheet Data
		File file = new File(dir, "source.xlsx");
		try (XSSFWorkbook made = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			XSSFSheet plan = made.createSheet("Plan");
			XSSFSheet data = made.createSheet("Data");
			// Starts at row 1, so the values fill B2:B4 on Data and row 1 of Data stays empty.
			for (int r = 1; r < ROWS.length; r++) {
				data.createRow(r).createCell(1).setCellValue((Double) ROWS[r][1]);
			}
			XSSFChart chart = plan.createDrawingPatriarch().createChart(plan.getDrawingPatriarch().createAnchor(0, 0, 0, 0, 0, 5, 7, 20));
			XDDFBarChartData bars = (XDDFBarChartData) chart.createData(ChartTypes.BAR,
					chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
			// Categories are literal strings, so the only cell reference in the chart is the
			// values on Data.
			bars.addSeries(XDDFDataSourcesFactory.fromArray(new String[] { "a", "b", "c" }),
					XDDFDataSourcesFactory.fromNumericCellRange(data, new CellRangeAddress(1, 3, 1, 1)));
			chart.plot(bars);
			made.write(out);
		}
		CalcEditorActivity editor = open(file);
		EditorBookView book = editor.getEditorBookView();
		// Plan is the first sheet, so the editor opens on it and the tap over C9 selects its
		// chart.
		press(book.getActiveSheetView(), book.layoutModel.getColumnX(2), book.layoutModel.getRowY(8), 50); // the chart, over C9
		new ChartDataSelectAction(editor, 0).action(null);
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting the source data is expected to switch the active sheet to the one its values
		// come from.
		assertEquals("Data", editor.getBook().getActiveSheet().getName());
	}
}
