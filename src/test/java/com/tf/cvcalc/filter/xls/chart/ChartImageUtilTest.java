/*
 * Draws a column chart built from a small range into a PNG through ChartImageUtil.makeChartImage.
 * It then checks the picture's flags, its size and the colours painted in it. Native graphics mode
 * gives real bitmaps, so the PNG can be decoded and its pixels read.
 */
package com.tf.cvcalc.filter.xls.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.RectangularBounds;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.util.SizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A chart shape is drawn into a PNG picture by the platform's chart image helper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartImageUtilTest {

	@Test
	public void drawsAColumnChartShapeAsAPictureOfItsSize() {
		Workbook book = new CalcDocument().getBook();
		Worksheet s = book.addSheet("Sheet1");
		Object[][] rows = {{null, "East", "West"}, {"Jan", 3.0, 2.0}, {"Feb", 1.0, 5.0}, {"Mar", 2.0, 1.0}};
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				s.setCellValue(r, c, rows[r][c]);
			}
		}
		ChartDoc chart = ChartDoc.build(s, new CellRange(0, 0, 3, 2), ChartDoc.COLUMN);
		chart.setTitle("Sales");
		CVHostControlShape shape = new CVHostControlShape(new ChartObject(chart));

		// Bounds of 6000 by 4000 must come back as an image whose width and height are
		// SizeUtil.toPixel of each.
		TFPicture picture = ChartImageUtil.makeChartImage(shape, new RectangularBounds(0, 0, 6000, 4000));

		assertNotNull(picture);
		assertTrue(picture.chartImage);
		assertEquals(4, picture.getType());
		byte[] png = picture.getBinary().toByteArray();
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(SizeUtil.toPixel(6000), image.getWidth());
		assertEquals(SizeUtil.toPixel(4000), image.getHeight());
		// left of the legend, the highest painted bar is West's 5 in February
		int east = 0xFF000000 | ColorPalette.COLORS[16];
		int west = 0xFF000000 | ColorPalette.COLORS[17];
		int eastPixels = 0;
		Integer top = null;
		// Rows are scanned from the top within the left two thirds of the width, so the first
		// pixel of either series colour belongs to the tallest bar: West's 5 against East's
		// highest value of 3.
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth() * 2 / 3; x++) {
				int p = image.getPixel(x, y);
				eastPixels += p == east ? 1 : 0;
				if (top == null && (p == east || p == west)) {
					top = p;
				}
			}
		}
		assertEquals(west, top.intValue());
		assertTrue(eastPixels > 0);
	}
}
