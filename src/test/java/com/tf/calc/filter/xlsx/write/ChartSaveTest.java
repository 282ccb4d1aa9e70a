/*
 * Builds a line chart with ChartDoc.build from a labeled 4x3 range and gives it a title and a
 * trendline. It adds an oval autoshape with a green fill, and a picture shape whose image lives in
 * the book's image pool. The book is saved with CalcWorkbookExporter and reloaded with
 * CVXlsxLoader. The assertions compare chart type, title, anchor, series references and values,
 * trendline, shape types, cell anchors, fill color and image bytes.
 */
package com.tf.calc.filter.xlsx.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvchart.doc.Trendline;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartSaveTest {

	@Test
	public void buildsAChartFromARangeAndSavesItWithTheWorkbookAndItsShapesAndPictures() throws Exception {
		CalcDocument doc = new CalcDocument();
		Worksheet s = doc.getBook().addSheet("Q 1");
		// The first row holds series names and the first column holds categories. Number strings
		// are parsed to Double, and the empty top-left text is skipped, so A1 stays empty.
		String[][] rows = {{"", "North", "South"}, {"Jan", "10", "7"}, {"Feb", "12", "9"}, {"Mar", "8", "11"}};
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < 3; c++) {
				if (r > 0 && c > 0) {
					s.setCellValue(r, c, Double.valueOf(rows[r][c]));
				} else if (!rows[r][c].isEmpty()) {
					s.setCellValue(r, c, rows[r][c]);
				}
			}
		}
		// The range A1:C4 yields one series per numeric column, 2 in all; series 1 takes C2:C4,
		// with the sheet name quoted because it contains a space.
		ChartDoc chart = ChartDoc.build(s, new CellRange(0, 0, 3, 2), ChartDoc.LINE);
		chart.setTitle("Sales");
		s.addChart(chart);
		Trendline trend = new Trendline();
		// The trendline is attached to series index 1, whose values are 7, 9 and 11.
		trend.series = 1;
		trend.name = new TextRecord("South trend");
		chart.getTrendlines().add(trend);
		AutoShape oval = new AutoShape(3);
		// The oval is anchored to rows 5-8, columns 0-2, and the reload compares the anchor's
		// cells.
		oval.setBounds(new CellAnchor(s, new CellRange(5, 0, 8, 2)));
		FillFormat green = new FillFormat();
		// RGB (0, 0xAA, 0) must read back as 0x00AA00.
		green.setColor(new MSOColor(MSOColor.fromRGB(0, 0xAA, 0)));
		oval.setFillFormat(green);
		s.getShapeContainer().addShape(oval);
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
		AutoShape picture = new AutoShape(75);
		picture.setBounds(new CellAnchor(s, new CellRange(10, 0, 14, 3)));
		BlipFormat blip = new BlipFormat();
		// The pool returns the id stored in the blip. After the reload, the id is taken from the
		// reloaded blip, not reused, before the bytes are compared.
		blip.setPictureId(doc.getBook().imagePool.add(new TFPicture(image, "png")));
		picture.put(IShape.BLIP_FORMAT, blip);
		s.getShapeContainer().addShape(picture);
		assertEquals(2, chart.getSeries().size());
		assertEquals("'Q 1'!$C$2:$C$4", chart.getSeries().get(1).valuesRef);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CalcWorkbookExporter(doc.getBook()).write(out);

		DocumentSession session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/chart.xlsx");
		session.start();
		CalcDocument back = new CalcDocument();
		CVXlsxLoader loader = new CVXlsxLoader(back, session);
		loader.setFileFilterContext(new FileFilterContext(RoBinary.wrap(out.toByteArray()), null));
		assertTrue(loader.doFilter());
		session.end();

		Workbook b = back.getBook();
		ChartDoc read = b.getSheet(0).getCharts().get(0);
		assertEquals(ChartDoc.LINE, read.getType());
		assertEquals("Sales", read.getTitle());
		assertEquals(chart.getAnchor(), read.getAnchor());
		// Series 0 is named by B1, and its categories A2:A4 read back as Jan, Feb, Mar.
		assertEquals("'Q 1'!$B$1", read.getSeries().get(0).nameRef);
		assertEquals(Arrays.asList((Object) "Jan", "Feb", "Mar"), read.getValues(read.getSeries().get(0).categoriesRef));
		assertEquals(Arrays.asList((Object) 7.0, 9.0, 11.0), read.getValues(read.getSeries().get(1).valuesRef));
		assertEquals("South trend", read.getTrendlines().get(0).name.getText());
		assertEquals(1, read.getTrendlines().get(0).series);
		assertEquals(3, b.getSheet(0).getShapeContainer().getShape(0).getShapeType());
		assertEquals(new CellRange(5, 0, 8, 2), ((CellAnchor) b.getSheet(0).getShapeContainer().getShape(0).getBounds()).cells);
		assertEquals(0x00AA00, b.getSheet(0).getShapeContainer().getShape(0).getFillFormat().getColor().getRGB());
		IShape readPicture = b.getSheet(0).getShapeContainer().getShape(1);
		assertEquals(75, readPicture.getShapeType());
		int id = ((BlipFormat) readPicture.get(IShape.BLIP_FORMAT)).getPictureId();
		assertTrue(Arrays.equals(image, b.imagePool.get(id).getData().toByteArray()));
	}
}
