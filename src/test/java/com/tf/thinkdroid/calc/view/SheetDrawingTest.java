/*
 * Writes a hand-built workbook with the app's xlsx exporter, opens it in the viewer activity, and
 * draws the scrolling sheet pane into a white bitmap. The canvas used for drawing records every
 * text it draws. The tests then read pixels at cell positions, or check the recorded texts, to
 * verify merged text, conditional fills, overflow hashes, charts, shapes and pictures. show stores
 * the pane and fills texts, so the pixel helpers work only after show has run in the same test.
 */
package com.tf.thinkdroid.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What a sheet pane draws of a workbook read from an .xlsx file, as the viewer and the editor show
 * it: merged cells across, conditional fills, #s for a number too wide, the sheet's charts and
 * shapes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetDrawingTest {

	/**
	 * Each test gets a fresh folder, so show can always create book.xlsx there without a clash.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The texts drawn on the canvas. */
	private final List<String> texts = new ArrayList<String>();
	/**
	 * Set by show. at and inks use this pane's layout model and offsets.
	 */
	private SheetView pane;

	/** Opens the book in the viewer and draws its first sheet's scrolling pane into a bitmap. */
	private Bitmap show(CalcDocument made) throws Exception {
		// The locale is fixed before the viewer opens, so drawn text and formats do not depend on
		// the machine.
		CurrentLocale.setLocale(Locale.US);
		File file = folder.newFile("book.xlsx");
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed before the viewer reads the file, so the whole workbook is on disk.
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		final CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// Polls for up to 200 rounds of 50 ms until the sheets are loaded and an active sheet
		// exists. Each round idles the main looper so posted loading work runs. If the limit is
		// reached, it carries on anyway.
		for (int i = 0; i < 200 && !(activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		SurfaceBookView surface = activity.surfaceView;
		surface.surfaceCreated(surface.getHolder());
		// A fixed 480 by 800 surface gives the panes a known size, so the test results do not
		// depend on the device.
		surface.surfaceChanged(surface.getHolder(), 0, 480, 800);
		pane = activity.getBookView().bottomRightSheet;
		ShapeRectCalculator layout = activity.getBookView().getLayoutModel();
		// Only sleeps, without idling the looper, for up to 100 rounds until the second row
		// block's last row reaches index 17. That is row 18, the lowest row the shape tests use.
		for (int i = 0; i < 100 && ((com.tf.thinkdroid.calc.view.data.RowInfo) layout.rowBlocks[1].last()).index < 17; i++) {
			Thread.sleep(50);
		}
		Bitmap bitmap = Bitmap.createBitmap(pane.getWidth(), pane.getHeight(), Bitmap.Config.ARGB_8888);
		// Pixels nothing draws on stay white, which the assertions compare against Color.WHITE.
		bitmap.eraseColor(Color.WHITE);
		// The subclass records each text before drawing it, so tests can check what was drawn as
		// strings as well as pixels.
		pane.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return bitmap;
	}

	private int centre(Bitmap bitmap, int row, int col) {
		return at(bitmap, row, col, 0.5f);
	}

	/** The pixel at the cell's middle height, the part of its width across. */
	private int at(Bitmap bitmap, int row, int col, float across) {
		android.graphics.Rect r = pane.getBookView().getLayoutModel().getCellRect(row, col);
		// Cell rectangles are in layout coordinates, so the pane's left and top are subtracted to
		// reach bitmap pixels. For example, a 64 pixel wide cell with across 0.25 is sampled 16
		// pixels in from its left edge.
		return bitmap.getPixel(r.left + Math.round(r.width() * across) - pane.getPaneLeft(), r.centerY() - pane.getPaneTop());
	}

	/** Whether the cells show a coloured (blue) pixel, or a dark one. */
	private boolean inks(Bitmap bitmap, CellRange cells, boolean coloured) {
		ShapeRectCalculator layout = pane.getBookView().getLayoutModel();
		// Scans from the top of the first row up to the top of the row after the last, and
		// likewise for columns. It returns on the first matching pixel.
		for (int y = layout.getRowTop(cells.getFirstRow(), false); y < layout.getRowTop(cells.getLastRow() + 1, false); y++) {
			for (int x = layout.getColumnLeft(cells.getFirstCol(), false); x < layout.getColumnLeft(cells.getLastCol() + 1, false); x++) {
				int c = bitmap.getPixel(x, y);
				// A pixel counts as coloured when blue exceeds red by more than 0x30, and as dark
				// when red is under 0x40. Pure blue passes the first test; white passes neither.
				if (coloured ? Color.blue(c) > Color.red(c) + 0x30 : Color.red(c) < 0x40) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aMergedRangeShowsItsTextAcrossItsCells() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Sales");
		sheet.setCellValue(0, 0, "Quarterly sales report");
		// Rows and columns are given as first row, first column, last row, last column, so this
		// merges A1 to D1.
		sheet.addMergedRegion(new CellRange(0, 0, 0, 3));
		Bitmap bitmap = show(made);

		android.graphics.Rect b1 = pane.getBookView().getLayoutModel().getCellRect(0, 1);
		boolean inked = false;
		// Starting one pixel right of the left edge skips the grid line. Any pixel with red below
		// 0x80 in B1's middle row counts as text ink.
		for (int x = b1.left + 1; x < b1.right; x++) {
			inked |= Color.red(bitmap.getPixel(x - pane.getPaneLeft(), b1.centerY() - pane.getPaneTop())) < 0x80;
		}
		assertTrue("the text runs on into column B", inked);
		android.graphics.Rect d1 = pane.getBookView().getLayoutModel().getCellRect(0, 3);
		// Without the merge, D1's left edge would carry the grid line between C and D.
		assertEquals("no grid line inside the range", Color.WHITE,
				bitmap.getPixel(d1.left - pane.getPaneLeft(), d1.centerY() - pane.getPaneTop()));
	}

	@Test
	public void aConditionalFormatFillsTheCellsItMatches() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Sales");
		sheet.setCellValue(2, 1, Double.valueOf(30));
		sheet.setCellValue(3, 1, Double.valueOf(70));
		// The rule covers B3 to B4 and matches values greater than 50. Only B4, holding 70,
		// matches.
		ConditionalRule high = new ConditionalRule(new CellRange(2, 1, 3, 1), ConditionalRule.CELL_VALUE, "greaterThan",
				"50", null);
		high.fillColor = 0xFF0000;
		sheet.getConditionalRules().add(high);
		Bitmap bitmap = show(made);

		assertEquals("70 > 50: filled", Color.RED, centre(bitmap, 3, 1));
		assertEquals("30: not filled", Color.WHITE, centre(bitmap, 2, 1));
	}

	@Test
	public void aNumberTooWideForItsColumnShowsHashes() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Sales");
		sheet.setCellValue(2, 2, Double.valueOf(12345678901234.0));
		sheet.setColumnWidth(2, 4);
		// D3 holds a short number that must be drawn whole, next to the too-wide number in C3.
		sheet.setCellValue(2, 3, Double.valueOf(12));
		show(made);

		assertTrue("the number is not drawn cut: " + texts, texts.contains("12"));
		boolean hashes = false;
		for (String text : texts) {
			// A text made only of # characters counts as hashes. No text may show the number in a
			// scientific form containing E+13.
			hashes |= text.matches("#+");
			assertTrue(text, !text.contains("E+13"));
		}
		assertTrue("hashes fill the cell: " + texts, hashes);
	}

	@Test
	public void theSheetsChartsAndShapesAreDrawnOverTheCells() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Sales");
		sheet.setCellValue(0, 0, "Q1");
		sheet.setCellValue(0, 1, Double.valueOf(30));
		sheet.setCellValue(1, 0, "Q2");
		sheet.setCellValue(1, 1, Double.valueOf(70));
		ChartDoc chart = ChartDoc.build(sheet, new CellRange(0, 0, 1, 1), ChartDoc.COLUMN);
		chart.setTitle("Sales by quarter");
		// The chart is anchored from A4 to D13, while its data comes from A1 to B2.
		chart.setAnchor(new CellRange(3, 0, 12, 3));
		sheet.addChart(chart);
		AutoShape oval = new AutoShape(3);
		oval.setBounds(new CellAnchor(sheet, new CellRange(14, 1, 17, 2)));
		sheet.getShapeContainer().addShape(oval);
		Bitmap bitmap = show(made);

		assertTrue("the chart's title is drawn: " + texts, texts.contains("Sales by quarter"));
		// Blue is looked for only in A4 to C12, the cells the chart really covers.
		assertTrue("the chart's columns are drawn in its cells", inks(bitmap, new CellRange(3, 0, 11, 2), true));
		// as a shape's, its anchor ends at the last cell's top left: row 13 and column D are not covered
		assertTrue("no axis labels in row 13", !inks(bitmap, new CellRange(12, 0, 12, 3), false));
		assertTrue("no legend in column D", !inks(bitmap, new CellRange(3, 3, 12, 3), true));
		assertTrue("the oval is drawn in its cells", inks(bitmap, new CellRange(14, 1, 17, 2), false));
		// Columns E and F, from row 4 to row 18, must have no dark pixel, so nothing spills right
		// of the chart or the oval.
		assertTrue("nothing is drawn beside them", !inks(bitmap, new CellRange(3, 4, 17, 5), false));
	}

	/** A shape ends at the top left of its anchor's last cell, moved by the anchor's offset there, as the saved file keeps it. */
	@Test
	public void aShapeStandsInItsAnchor() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Plan");
		AutoShape rectangle = new AutoShape(1);
		CellAnchor anchor = new CellAnchor(sheet, new CellRange(12, 1, 16, 4)); // B13 to E17
		anchor.lastColOffset = 32 * 9525; // half of column E
		rectangle.setBounds(anchor);
		FillFormat red = new FillFormat();
		red.setColor(new MSOColor(MSOColor.fromRGB(0xFF, 0, 0)));
		rectangle.setFillFormat(red);
		sheet.getShapeContainer().addShape(rectangle);
		Bitmap bitmap = show(made);

		// D16 lies fully inside the anchor, which runs from B13 to partway into E17.
		assertEquals(Color.RED, centre(bitmap, 15, 3));
		// The right edge lies half way into column E. A quarter across E is inside the shape and
		// three quarters across is outside.
		assertEquals("the offset into column E is kept", Color.RED, at(bitmap, 15, 4, 0.25f));
		assertEquals(Color.WHITE, at(bitmap, 15, 4, 0.75f));
		// Row 17 is the anchor's last row, and the shape ends at its top, so the row stays white.
		assertEquals("row 17 is not covered", Color.WHITE, centre(bitmap, 16, 3));
	}

	/** A picture on a sheet shows the book's image it names. */
	@Test
	public void aPictureShowsItsImage() throws Exception {
		Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		// A default Paint draws black, so the image is blue on its left half and black on its
		// right half.
		new Canvas(image).drawRect(10, 0, 20, 10, new Paint());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Plan");
		AutoShape picture = new AutoShape(75);
		picture.setBounds(new CellAnchor(sheet, new CellRange(2, 2, 8, 4))); // C3 to E9
		BlipFormat blip = new BlipFormat();
		// The PNG bytes go into the book's image pool, and the id returned names the image in the
		// shape's blip format.
		blip.setPictureId(made.getBook().imagePool.add(new TFPicture(png.toByteArray(), "png")));
		picture.put(IShape.BLIP_FORMAT, blip);
		sheet.getShapeContainer().addShape(picture);
		Bitmap bitmap = show(made);

		// The anchor ends at the top left of E9, so the picture spans columns C and D, neither of
		// which has a width set. The blue half falls in C and the black half in D.
		assertEquals("the image's blue half", Color.BLUE, centre(bitmap, 5, 2));
		assertEquals("the image's black half", Color.BLACK, centre(bitmap, 5, 3));
	}
}
