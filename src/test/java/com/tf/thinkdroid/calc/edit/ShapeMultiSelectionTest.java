/*
 * Builds a two-shape .xlsx with Apache POI, opens it in the editor and checks that aligning the
 * shapes to the left moves both to the rectangle's column. The first test goes through the user's
 * route: it creates and sizes the sheet surface, taps the shapes, uses the menus, saves with
 * Ctrl+S, then reads the file back with POI and with the editor. The second test gives the editor
 * a shape range made from the sheet's container and runs the align action directly. Both tests
 * start from the same file contents.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.manager.ManagerTestSupport;

import org.apache.poi.ss.usermodel.ShapeTypes;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/** Several shapes selected through the shape menu's Multiple selection, then aligned from the Arrange tab. */
@RunWith(RobolectricTestRunner.class)
public class ShapeMultiSelectionTest {

	@Test
	public void twoShapesSelectedThroughTheShapeMenuAreAlignedLeftAndSavedSo() throws Exception {
		// Each test sets the US locale before opening, so the English menu labels it touches by
		// name are the ones shown.
		CurrentLocale.setLocale(Locale.US);
		// an .xlsx with a rectangle from B3 to D6 and an oval from C8 to E11
		File file = new File(ManagerTestSupport.storage("Documents"), "two.xlsx");
		try (XSSFWorkbook made = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFDrawing drawing = made.createSheet("Plan").createDrawingPatriarch();
			drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 1, 2, 3, 5)).setShapeType(ShapeTypes.RECT);
			drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 2, 7, 4, 10)).setShapeType(ShapeTypes.ELLIPSE);
			made.write(out);
		}
		CalcEditorActivity editor = CalcEditorActivityTest.open(file);
		// the sheet's surface is made and sized, as on the device: it hands the touches to the pane under the finger
		SurfaceBookView surface = (SurfaceBookView) editor.findViewById(0x7f090388);
		// The surface needs created and changed calls before it lays out its panes. The sheet
		// view's left and top used for the taps are only meaningful after this.
		surface.surfaceCreated(surface.getHolder());
		surface.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
		EditorBookView book = editor.getEditorBookView();
		// Tap points are the layout model's column and row positions shifted by the active pane's
		// origin on the surface.
		float left = book.getActiveSheetView().getLeft(), top = book.getActiveSheetView().getTop();
		// a tap selects the rectangle, a second opens its menu, whose Multiple selection lets a tap on the oval join it
		CalcEditorActivityTest.press(surface, left + book.layoutModel.getColumnX(2), top + book.layoutModel.getRowY(3), 50);
		CalcEditorActivityTest.press(surface, left + book.layoutModel.getColumnX(2), top + book.layoutModel.getRowY(3), 50);
		CalcEditorActivityTest.touch("Multiple selection");
		// Column D at the top of row 9 lies inside the oval's anchor, which spans columns C to D
		// and rows 8 to 10.
		CalcEditorActivityTest.press(surface, left + book.layoutModel.getColumnX(3), top + book.layoutModel.getRowY(8), 50);
		// Without Multiple selection the second tap would replace the first shape, so a count of 2
		// shows that the oval joined the rectangle.
		assertEquals(2, editor.getShapeRange().getShapeCount());
		assertTrue(editor.performAction(2131297016, null)); // Format
		// Idling the main looper runs the work that opening Format posted, so the Arrange tab
		// exists before it is touched.
		shadowOf(Looper.getMainLooper()).idle();
		CalcEditorActivityTest.touch("Arrange");
		CalcEditorActivityTest.touch("Align left");
		// Ctrl+S writes the edited book back to the same file, and the following idle lets the
		// save finish before POI reads the file.
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		try (XSSFWorkbook saved = new XSSFWorkbook(new FileInputStream(file))) {
			List<XSSFShape> shapes = saved.getSheetAt(0).getDrawingPatriarch().getShapes();
			for (XSSFShape shape : shapes) {
				// The leftmost left edge is the rectangle's, at column B with offset 0. The oval
				// therefore moves from column index 2 to 1.
				assertEquals("column B", 1, ((XSSFClientAnchor) shape.getAnchor()).getCol1());
				assertEquals("at its left edge", 0, ((XSSFClientAnchor) shape.getAnchor()).getDx1());
			}
			// The count is checked after the loop because an empty shape list would pass the loop
			// unchecked.
			assertEquals(2, shapes.size());
		}
		// The surface is destroyed before a second editor opens the same file.
		surface.surfaceDestroyed(surface.getHolder());
		// reopened, both stand at column B
		ShapeContainer reopened = CalcEditorActivityTest.open(file).getBook().getSheet(0).getShapeContainer();
		assertEquals(1, ((CellAnchor) reopened.getShape(0).getBounds()).cells.getFirstCol());
		assertEquals(1, ((CellAnchor) reopened.getShape(1).getBounds()).cells.getFirstCol());
	}

	@Test
	public void alignLeftMovesTheShapesToTheLeftmostLeftEdge() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		// a rectangle from B3 to D6 and an oval from C8 to E11, on a left-to-right sheet
		File file = new File(ManagerTestSupport.storage("Documents"), "left.xlsx");
		try (XSSFWorkbook made = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFDrawing drawing = made.createSheet("Plan").createDrawingPatriarch();
			drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 1, 2, 3, 5)).setShapeType(ShapeTypes.RECT);
			drawing.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 2, 7, 4, 10)).setShapeType(ShapeTypes.ELLIPSE);
			made.write(out);
		}
		CalcEditorActivity editor = CalcEditorActivityTest.open(file);
		ShapeContainer shapes = editor.getBook().getSheet(0).getShapeContainer();
		// The range is built from the whole container, so the action works on both shapes without
		// any taps.
		editor.setShapeRange(new ShapeRange(shapes));
		new AlignLeftAction(editor, 0, editor.getController()).action(null);
		for (int i = 0; i < 2; i++) {
			assertEquals("column B", 1, ((BoundsShape) shapes.getShape(i).getBounds()).getShapeBounds().firstCol);
		}
		// The oval keeps its span while moving: its anchor ran from column index 2 to 4, and
		// moving left by one gives 1 to 3.
		assertEquals("the oval keeps its width of two columns", 3, ((BoundsShape) shapes.getShape(1).getBounds()).getShapeBounds().lastCol);
	}
}
