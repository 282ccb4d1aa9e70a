/*
 * Runs the spreadsheet editor activity under Robolectric on .xlsx files written into a storage
 * folder, and drives it as a user would. Input arrives as performAction command ids, key events,
 * touch events on the sheet pane, and taps on views found by their text in the open windows.
 * Helpers build workbooks (plain text, or with a rectangle and a chart), open a file and wait for
 * its sheets, type into the formula field, and answer dialogs. Others run the insert and delete
 * commands and wait for their progress dialog, or drain the background worker's looper. Most tests
 * save with Ctrl+S or Save as, then read the file back through the program's own loader by filter
 * id or open its zip entries, so the saved file is checked as well as the in-memory book. The
 * helpers share the main looper, the window manager's list of windows, and the book of the editor
 * under test.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seltatec.io.DocumentSession;
import com.tf.calc.doc.dex.DexFactory;
import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.drawing.AutoShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dialog.PasswordDialog;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.manager.ManagerTestSupport;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The spreadsheet editor, started with a file as another app starts it: its save commands write
 * the book through the editor's save delegator, the formula field's Enter key commits, the find
 * bar finds and replaces, go to and the refresh after an edit run, a password file opens after
 * another workbook, and the context menu's commands insert and delete cells, rows and columns.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcEditorActivityTest {

	/**
	 * Folder the test files are written to and opened from; its parent also holds the Pictures
	 * folder used by the picture test.
	 */
	private File dir;

	@Before
	public void setUp() {
		// Set before any editor starts, since assertions compare English texts such as "No match
		// found." and the labels touch() looks for.
		CurrentLocale.setLocale(Locale.US);
		dir = ManagerTestSupport.storage("Documents");
	}

	/** An .xlsx file whose first sheet holds the texts in column A. */
	private File workbook(String name, String... texts) throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Stock");
		for (int i = 0; i < texts.length; i++) {
			sheet.setCellValue(i, 0, texts[i]);
		}
		// Written straight into dir, so an earlier file of the same name is overwritten; many
		// tests reuse stock.xlsx.
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		return file;
	}

	/** An .xlsx file whose first sheet holds a rectangle from B3 to the top left of D7 and a chart from F3 to the top left of H7. */
	private File workbookWithAShapeAndAChart() throws Exception {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Plan");
		sheet.setCellValue(0, 0, Double.valueOf(3));
		// Shape type 1, the type the arrange test expects of the rectangle when read back.
		AutoShape rectangle = new AutoShape(1);
		// Anchored on rows 2 to 6 and columns 1 to 3, that is B3 to D7.
		rectangle.setBounds(new CellAnchor(sheet, new CellRange(2, 1, 6, 3)));
		sheet.getShapeContainer().addShape(rectangle);
		// A column chart over A1 only, which holds the number 3, anchored on rows 2 to 6 and
		// columns 5 to 7, F3 to H7.
		ChartDoc chart = ChartDoc.build(sheet, new CellRange(0, 0, 0, 0), ChartDoc.COLUMN);
		chart.setAnchor(new CellRange(2, 5, 6, 7));
		sheet.addChart(chart);
		File file = new File(dir, "plan.xlsx");
		OutputStream out = new FileOutputStream(file);
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		return file;
	}

	/**
	 * Starts the editor from an ACTION_VIEW intent on the file, then waits until the sheets are
	 * loaded and an active sheet exists.
	 */
	static CalcEditorActivity open(File file) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		final CalcEditorActivity editor = Robolectric.buildActivity(CalcEditorActivity.class, intent).setup().get();
		ManagerTestSupport.waitFor(() -> editor.isSheetsLoaded() && editor.getEditorBookView().getActiveSheet() != null);
		return editor;
	}

	/** Reads a saved file with the program's reader of its filter id. */
	static CalcSheet readBack(CalcEditorActivity editor, File file, int filterId) throws Exception {
		// Loads into a fresh document, so nothing from the editor's in-memory book can reach what
		// is checked.
		CalcDocument back = new CalcDocument();
		DocumentSession session = new AndroidDocumentSession(editor, Uri.fromFile(file).toString());
		session.start();
		// The filter id picks the reader. The save-as test pairs 254 with .xlsx, 252 with .xls and
		// 262 with .csv.
		FilterFormatInfo loader = DexFactory.getInstance().createLoader(filterId, back, session);
		loader.setFileFilterContext(new FileFilterContext(file.getAbsolutePath()));
		// The file's name is the failure message if the loader reports failure.
		assertTrue(file.getName(), loader.doFilter());
		return back.getSheet(0);
	}

	/**
	 * Types into the formula field, sends Enter down and up, then drains the main looper. The text
	 * goes to whichever cell is active, not only A1; the arrow-key test uses it on B2.
	 */
	private static void typeIntoA1AndEnter(CalcEditorActivity editor, String text) {
		EditText field = editor.getFormulaEditText();
		field.requestFocus();
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so a dialog the last action posted is already shown. The cast means the latest
	 * dialog must be an AlertDialog.
	 */
	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first search that returns the first EditText under the view, or null when there is
	 * none.
	 */
	private static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the answer into the dialog's field and touches OK. */
	private static void answer(Dialog dialog, String text) {
		// The dialog's first EditText gets the text, then the positive button is clicked and the
		// main looper drained, which runs what OK posted.
		field(dialog.getWindow().getDecorView()).setText(text);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects the cells (A1 is 0, 0) and runs the context menu's command on them, touching the
	 * way its dialog offers (-1: it asks none); waits until the cells have moved.
	 */
	private static void shiftCells(CalcEditorActivity editor, int command, int row1, int col1, int row2, int col2, int way)
			throws Exception {
		// The selection is set directly on sheet 0's model, not by touches; rows and columns are
		// 0-based.
		editor.getBook().getSheet(0).getSelection().setRange(row1, col1, row2, col2);
		// performAction must report the command as handled.
		assertTrue(editor.performAction(command, null));
		if (way >= 0) {
			// The way is a row position in the dialog's list, clicked as if touched. In the tests
			// below, insert uses 0 for right, 1 for down, 2 for a row and 3 for a column; delete
			// uses 0 for left, 1 for up, 2 for a row and 3 for a column.
			dialog().getListView().performItemClick(null, way, way);
		}
		// Whatever dialog is latest after the command is taken as its progress dialog. The wait
		// ends once it stops showing, that is once the cells have moved.
		final Dialog progress = ShadowDialog.getLatestDialog();
		ManagerTestSupport.waitFor(() -> !progress.isShowing());
	}

	/** Waits until the editor's background worker ("bgWorker") has recalculated what was posted to it. */
	private static void idleWorker(CalcEditorActivity editor) throws Exception {
		// The worker's Handler is private, so it is read by reflection from the field named
		// bgHandler.
		java.lang.reflect.Field worker = CalcEditorActivity.class.getDeclaredField("bgHandler");
		worker.setAccessible(true);
		// The worker's looper is drained first and the main looper second, so anything the worker
		// posted back to the main thread also runs before the test goes on.
		shadowOf(((android.os.Handler) worker.get(editor)).getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWholeSheetEditRedoneGivesBackTheAutoFilterItLeft() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "Item", "bolts", "nuts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// A filter over A1:A3: the header Item and two entries.
		com.tf.cvcalc.doc.AutoFilter filter = new com.tf.cvcalc.doc.AutoFilter(sheet, new CellRange(0, 0, 2, 0));
		sheet.setAutoFilter(filter);
		CellRange2 all = sheet.getSelection().copy();
		// The edit covers the whole sheet, from A1 to the last row and column.
		all.setRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn());
		com.tf.thinkdroid.calc.edit.undo.GeneralCEdit edit = new com.tf.thinkdroid.calc.edit.undo.GeneralCEdit(editor, "Filter", sheet, all);
		// The pre state is taken with the filter set and the post state after it is cleared. end
		// closes the edit before undo and redo.
		edit.capturePreState();
		sheet.setAutoFilter((com.tf.cvcalc.doc.AutoFilter) null);
		edit.capturePostState();
		edit.end();
		edit.undo();
		// Identity, not equality: undo must restore the same AutoFilter object.
		assertTrue("undo gives the filter back", sheet.getAutoFilter() == filter);
		edit.redo();
		assertTrue("redo takes it away again", sheet.getAutoFilter() == null);
	}

	@Test
	public void theInsertDialogShiftsCellsDownOrRightOrInsertsRowsOrColumns() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Start: A1 bolts, A2 nuts. Way 1 at A1 shifts down: bolts to A2, nuts to A3. Way 0 at A2
		// shifts right: bolts to B2, nuts stays in A3. Way 2 at A1 inserts a row: bolts to B3,
		// nuts to A4. Way 3 inserts a column: bolts to C3, nuts to B4.
		shiftCells(editor, 2131296856, 0, 0, 0, 0, 1);
		assertEquals("down", "bolts", sheet.getCellText(1, 0));
		shiftCells(editor, 2131296856, 1, 0, 1, 0, 0);
		assertEquals("right", "bolts", sheet.getCellText(1, 1));
		assertEquals("nuts", sheet.getCellText(2, 0));
		shiftCells(editor, 2131296856, 0, 0, 0, 0, 2);
		assertEquals("a row", "bolts", sheet.getCellText(2, 1));
		shiftCells(editor, 2131296856, 0, 0, 0, 0, 3);
		assertEquals("a column", "bolts", sheet.getCellText(2, 2));
		assertEquals("nuts", sheet.getCellText(3, 1));
	}

	@Test
	public void theDeleteDialogShiftsCellsUpOrLeftOrDeletesRowsOrColumns() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts", "screws", "washers"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		sheet.setCellValue(0, 1, "bins");
		sheet.setCellValue(1, 2, "crates");
		// Start: A1 bolts, A2 nuts, A3 screws, A4 washers, B1 bins, C2 crates. Way 1 at A1 shifts
		// up: A1 nuts, A2 screws. Way 0 shifts left: A1 bins. Way 2 deletes row 1: A1 screws, C1
		// crates. Way 3 deletes column A: crates moves to B1, and A1 gets the empty old B1.
		shiftCells(editor, 2131296859, 0, 0, 0, 0, 1);
		assertEquals("up", "nuts", sheet.getCellText(0, 0));
		shiftCells(editor, 2131296859, 0, 0, 0, 0, 0);
		assertEquals("left", "bins", sheet.getCellText(0, 0));
		assertEquals("screws", sheet.getCellText(1, 0));
		shiftCells(editor, 2131296859, 0, 0, 0, 0, 2);
		assertEquals("a row", "screws", sheet.getCellText(0, 0));
		assertEquals("crates", sheet.getCellText(0, 2));
		shiftCells(editor, 2131296859, 0, 0, 0, 0, 3);
		assertEquals("a column", "crates", sheet.getCellText(0, 1));
		assertEquals("", sheet.getCellText(0, 0));
	}

	@Test
	public void theHeaderCommandsInsertAndDeleteRowsAndColumnsAndMoveTheFrozenPanes() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts", "screws"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Frozen at split row 2 and split column 1. One column inserted before them gives 2, and
		// two rows deleted above them give 1.
		sheet.setFreezePanes(true, 2, 1);
		// insert rows, insert columns
		shiftCells(editor, 2131296857, 0, 0, 0, 0, -1);
		shiftCells(editor, 2131296858, 0, 0, 0, 0, -1);
		// A2 nuts moves down a row and right a column, to B3.
		assertEquals("nuts", sheet.getCellText(2, 1));
		assertEquals("the columns left of the frozen ones move it", 2, sheet.getSplitColumn());
		// delete rows, delete columns
		shiftCells(editor, 2131296860, 0, 0, 1, 0, -1);
		shiftCells(editor, 2131296861, 0, 0, 0, 0, -1);
		// Screws moved from A3 to B4 with the inserts; deleting rows 1 and 2 brings it up to B2,
		// and the deleted column brings it to A2.
		assertEquals("screws", sheet.getCellText(1, 0));
		assertEquals("the rows above the frozen ones move it", 1, sheet.getSplitRow());
	}

	@Test
	public void insertedAndDeletedRowsAndColumnsMoveTheShapesAndChartsOnThem() throws Exception {
		File file = workbookWithAShapeAndAChart();
		CalcEditorActivity editor = open(file);
		// insert two rows at row 2, a column at column A; delete row 7, the one the anchors end at
		shiftCells(editor, 2131296857, 1, 0, 2, 0, -1);
		shiftCells(editor, 2131296858, 0, 0, 0, 0, -1);
		// Delete row index 8. After the two inserted rows the anchors span rows 4 to 8, and row 8
		// holds only their end corner.
		shiftCells(editor, 2131296860, 8, 0, 8, 0, -1);
		// META_CTRL_ON on the S key down makes it Ctrl+S, a save in place. The main looper is
		// drained so the save has run before the file is read back.
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		CalcSheet saved = readBack(editor, file, 254);
		// B3:D7 (rows 2 to 6, columns 1 to 3) becomes rows 4 to 8 and columns 2 to 4 after the
		// inserts. Deleting its end row leaves the end at 8: C5 to D9.
		assertEquals("C5 to D9", new CellRange(4, 2, 8, 4), ((CellAnchor) saved.getShapeContainer().getShape(0).getBounds()).cells);
		assertEquals("G5 to I9", new CellRange(4, 6, 8, 8), saved.getCharts().get(0).getAnchor());
	}

	@Test
	public void aMovedShapeIsSavedWhereItWasMoved() throws Exception {
		File file = workbookWithAShapeAndAChart();
		CalcEditorActivity editor = open(file);
		// a tap on the rectangle (B3 to D7) selects it, a drag moves it two columns right and six rows down
		EditorBookView book = editor.getEditorBookView();
		// Coordinates come from the layout model, in the pane's own pixels: the left edge of
		// column C and the top of row 5, inside the rectangle.
		View pane = book.getActiveSheetView();
		float x = book.layoutModel.getColumnX(2), y = book.layoutModel.getRowY(4);
		// The drag spans columns 2 to 4 and rows 4 to 10, that is two columns and six rows.
		float dx = book.layoutModel.getColumnX(4) - x, dy = book.layoutModel.getRowY(10) - y;
		// A down and up at the same point 50 ms apart is the tap that selects.
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Down at step 0, then ten moves in equal steps 20 ms apart to the end point: a steady
		// drag.
		for (int i = 0; i <= 10; i++) {
			pane.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					x + dx * i / 10, y + dy * i / 10, 0));
		}
		pane.dispatchTouchEvent(MotionEvent.obtain(1000, 1250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		CalcSheet saved = readBack(editor, file, 254);
		assertEquals(1, saved.getShapeContainer().getShapeCount());
		// B3:D7 moved two columns right and six rows down is D9:F13, rows 8 to 12 and columns 3 to
		// 5.
		assertEquals("D9 to F13", new CellRange(8, 3, 12, 5), ((CellAnchor) saved.getShapeContainer().getShape(0).getBounds()).cells);
	}

	/** A finger on the pane, lifted after held ms: a tap (50) or a long press. */
	static void press(View pane, float x, float y, long held) {
		// Down and up share one down time taken from the uptime clock. ProgramStart.idle lets the
		// held time pass between them, and a second after the lift for what the touch posted.
		long time = android.os.SystemClock.uptimeMillis();
		pane.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		com.tf.thinkdroid.common.app.ProgramStart.idle(held);
		pane.dispatchTouchEvent(MotionEvent.obtain(time, time + held, MotionEvent.ACTION_UP, x, y, 0));
		com.tf.thinkdroid.common.app.ProgramStart.idle(1000);
	}

	@Test
	public void theShapeMenuAddsTextToTheShapeDuplicatesAndDeletesIt() throws Exception {
		File file = workbookWithAShapeAndAChart();
		CalcEditorActivity editor = open(file);
		// the sheet's surface is made, as on the device: its thread takes the sheet's events
		com.tf.thinkdroid.calc.view.SurfaceBookView surface = (com.tf.thinkdroid.calc.view.SurfaceBookView) editor.findViewById(0x7f090388);
		// Called by hand as the holder would call it. surfaceDestroyed at the test's end closes it
		// again.
		surface.surfaceCreated(surface.getHolder());
		CalcSheet sheet = editor.getBook().getSheet(0);
		EditorBookView book = editor.getEditorBookView();
		View pane = book.getActiveSheetView();
		// A point in C5, inside the rectangle.
		float x = book.layoutModel.getColumnX(2), y = book.layoutModel.getRowY(4);
		// a tap selects the rectangle, a tap or a long press on it then opens its menu
		press(pane, x, y, 50);
		press(pane, x, y, 50);
		touch("Add text");
		// Typing needs the shape's text view to be in edit mode and focused first.
		ManagerTestSupport.waitFor(() -> editor.isShapeEditing() && editor.shapeEditView.isFocused());
		editor.shapeEditView.setText("Hello");
		press(pane, x, y, 50);
		// This time the menu is opened by a press held 100 ms past the long-press timeout, not by
		// a second tap.
		press(pane, x, y, android.view.ViewConfiguration.getLongPressTimeout() + 100);
		touch("Duplicate");
		// Two shapes now. The next taps select one and open its menu, and Delete removes it.
		assertEquals(2, sheet.getShapeContainer().getShapeCount());
		press(pane, x, y, 50);
		press(pane, x, y, 50);
		touch("Delete");
		assertEquals(1, sheet.getShapeContainer().getShapeCount());
		assertEquals("no shape left selected", null, editor.getShapeRange());
		// undo gives the deleted copy back, redo deletes it again
		assertTrue(editor.performAction(2131296863, null));
		assertEquals(2, sheet.getShapeContainer().getShapeCount());
		assertTrue(editor.performAction(2131296864, null));
		assertEquals(1, sheet.getShapeContainer().getShapeCount());
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		CalcSheet saved = readBack(editor, file, 254);
		// One shape saved, carrying the text typed before the duplicate was made.
		assertEquals(1, saved.getShapeContainer().getShapeCount());
		assertEquals("Hello", ((com.tf.spreadsheet.doc.RichString) saved.getShapeContainer().getShape(0).getClientTextbox()).text);
		surface.surfaceDestroyed(surface.getHolder());
	}

	@Test
	public void theArrangeTabOfATappedShapeBringsItToFrontAndRotatesIt() throws Exception {
		File file = workbookWithAShapeAndAChart();
		CalcEditorActivity editor = open(file);
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Shape type 3, added after opening at B9:D11. It is at index 1, in front of the
		// rectangle.
		AutoShape oval = new AutoShape(3);
		oval.setBounds(new CellAnchor(sheet, new CellRange(8, 1, 10, 3)));
		sheet.getShapeContainer().addShape(oval);
		EditorBookView book = editor.getEditorBookView();
		// a tap selects the rectangle, behind the oval; Format opens the shape's tabs
		press(book.getActiveSheetView(), book.layoutModel.getColumnX(2), book.layoutModel.getRowY(4), 50);
		// Format runs on the selected rectangle.
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		touch("Arrange");
		touch("Bring to front");
		touch("Rotate right");
		// Bring to front moved the rectangle to index 1, the last, where the rotation is read: 90
		// degrees after one right turn.
		assertEquals(90, sheet.getShapeContainer().getShape(1).getRotation(), 0);
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		CalcSheet saved = readBack(editor, file, 254);
		// The saved order: index 0 is the oval behind, index 1 the rectangle in front.
		assertEquals("the oval behind", 3, saved.getShapeContainer().getShape(0).getShapeType());
		assertEquals("the rectangle in front", 1, saved.getShapeContainer().getShape(1).getShapeType());
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			// DrawingML stores rotation in 60000ths of a degree, so 90 degrees is written as rot
			// 5400000 on the rectangle's transform.
			assertTrue("the rotation saved", new String(zip.getInputStream(zip.getEntry("xl/drawings/drawing1.xml")).readAllBytes(),
					"UTF-8").contains("<a:xfrm rot=\"5400000\"/><a:prstGeom prst=\"rect\""));
		}
	}

	@Test
	public void undoOfACutPasteOntoAnotherSheetPutsTheShapeCutBack() throws Exception {
		CalcEditorActivity editor = open(workbookWithAShapeAndAChart());
		CalcSheet source = editor.getBook().getSheet(0);
		CalcSheet target = editor.getBook().addSheet("Other");
		// A1:E8 (rows 0 to 7, columns 0 to 4) holds the whole rectangle B3:D7 but not the chart
		// F3:H7.
		CellRange cells = new CellRange(0, 0, 7, 4);
		// The cut data carries the source sheet and its range; the paste data puts the same range
		// on the new sheet Other.
		com.tf.thinkdroid.calc.edit.ccp.ClipboardData2 cut = new com.tf.thinkdroid.calc.edit.ccp.ClipboardData2(1, 0);
		cut.put(com.tf.thinkdroid.calc.edit.ccp.ClipboardData2.KEY_SHEET, source);
		cut.put(com.tf.thinkdroid.calc.edit.ccp.ClipboardData2.KEY_RANGES, new CellRange[] {cells});
		com.tf.thinkdroid.calc.edit.ccp.PasteData paste = new com.tf.thinkdroid.calc.edit.ccp.PasteData(true);
		paste.put("sheet", target);
		paste.put("ranges", new CellRange[] {cells});
		CellCutPaste command = new CellCutPaste(editor, cut);
		assertTrue(command.paste(paste));
		// Undo returns the rectangle to its anchor on the source and removes it from the target.
		// Redo repeats the cut and paste.
		command.getUndoEdit().undo();
		assertEquals("the rectangle is back", 1, source.getShapeContainer().getShapeCount());
		assertEquals("B3 to D7", new CellRange(2, 1, 6, 3), ((CellAnchor) source.getShapeContainer().getShape(0).getBounds()).cells);
		assertEquals("and no longer pasted", 0, target.getShapeContainer().getShapeCount());
		command.getUndoEdit().redo();
		assertEquals(0, source.getShapeContainer().getShapeCount());
		assertEquals(1, target.getShapeContainer().getShapeCount());
	}

	@Test
	public void aRotationTheTrackerReportsTurnsTheShapeInPlaceAsOneUndoStep() throws Exception {
		CalcEditorActivity editor = open(workbookWithAShapeAndAChart());
		com.tf.drawing.IShape rectangle = editor.getBook().getSheet(0).getShapeContainer().getShape(0);
		// The handler is told the rotation went from 0 to 30 degrees, as the tracker would report
		// it.
		new DrawingBoundsHandler((com.tf.thinkdroid.calc.edit.view.EditorSheetView) editor.getEditorBookView().getActiveSheetView())
				.onRotationChanged(rectangle, 0, 30);
		assertEquals(30, rectangle.getRotation(), 0);
		// The anchor is unchanged, so the shape turned in place.
		assertEquals("B3 to D7", new CellRange(2, 1, 6, 3), ((CellAnchor) rectangle.getBounds()).cells);
		// A single undo step brings the rotation back to 0.
		assertTrue(editor.performAction(2131296863, null));
		assertEquals("undo", 0, rectangle.getRotation(), 0);
	}

	@Test
	public void aTappedChartOpensTheChartTabWhoseGalleryAndTitleBoxGiveItItsTypeAndTitle() throws Exception {
		File file = workbookWithAShapeAndAChart();
		CalcEditorActivity editor = open(file);
		EditorBookView book = editor.getEditorBookView();
		// a tap on the chart (F3 to H7) selects it; Format opens the chart's tabs, its options row their page
		press(book.getActiveSheetView(), book.layoutModel.getColumnX(6), book.layoutModel.getRowY(4), 50);
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		// shown() collects, in tree order, the clickable views bearing the text in the topmost
		// window; index 0 is the header.
		java.util.List<View> types = new java.util.ArrayList<View>();
		shown(windows().get(windows().size() - 1), "Chart type", types);
		types.get(1).performClick(); // the row, under its header: the gallery of types
		shadowOf(Looper.getMainLooper()).idle();
		touch("Bar");
		java.util.List<View> options = new java.util.ArrayList<View>();
		// The options row is searched in the window below the topmost one, after the type gallery
		// was used.
		shown(windows().get(windows().size() - 2), "Chart option", options);
		options.get(1).performClick(); // the row, under its header
		shadowOf(Looper.getMainLooper()).idle();
		// The title field is taken by id from the topmost window, the one the options row opened.
		EditText title = (EditText) windows().get(windows().size() - 1).findViewById(2131296327);
		title.requestFocus();
		title.setText("Sales");
		// The soft keyboard's Done commits the title.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		ChartDoc saved = readBack(editor, file, 254).getCharts().get(0);
		assertEquals("Sales", saved.getTitle());
		assertEquals(ChartDoc.BAR, saved.getType());
	}

	@Test
	public void insertPictureInsertsThePicturePickedInTheGallery() throws Exception {
		// A blank 40 by 30 ARGB PNG in a Pictures folder beside Documents. Its bytes are later
		// compared with the saved media entry.
		File picture = new File(dir.getParentFile(), "Pictures/red.png");
		picture.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registers the media provider class under the authority "media" before the editor opens.
		Robolectric.buildContentProvider(com.tf.thinkdroid.stubmedia.MediaStoreStandIn.class).create("media");
		File file = workbook("stock.xlsx", "bolts");
		CalcEditorActivity editor = open(file);
		// Insert, its Picture row (under its header): the gallery's folders, a folder's pictures
		assertTrue(editor.performAction(2131297015, null));
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<View> rows = new java.util.ArrayList<View>();
		shown(windows().get(windows().size() - 1), "Picture", rows);
		rows.get(1).performClick();
		// Two rounds: the first visible grid lists folders, the second a folder's pictures. Each
		// round waits until the grid has more than one entry, since position 0 is the way back and
		// position 1 the first real entry.
		for (int i = 0; i < 2; i++) {
			final View gallery = windows().get(windows().size() - 1);
			final java.util.List<View> grids = new java.util.ArrayList<View>();
			ManagerTestSupport.waitFor(() -> {
				com.tf.thinkdroid.common.app.ProgramStart.idle(100);
				grids.clear();
				shownGrids(gallery, grids);
				return !grids.isEmpty() && ((android.widget.GridView) grids.get(0)).getCount() > 1;
			});
			((android.widget.GridView) grids.get(0)).performItemClick(null, 1, 1); // the first folder, the first picture after the way back
		}
		final CalcSheet sheet = editor.getBook().getSheet(0);
		// The insertion finishes asynchronously; the wait ends when the sheet holds one shape.
		ManagerTestSupport.waitFor(() -> {
			com.tf.thinkdroid.common.app.ProgramStart.idle(100);
			return sheet.getShapeContainer().getShapeCount() == 1;
		});
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			// The PNG saved as xl/media/image1.png must match the picture file byte for byte.
			assertTrue("the picture's bytes", java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()),
					zip.getInputStream(zip.getEntry("xl/media/image1.png")).readAllBytes()));
		}
	}

	private static void shownGrids(View view, java.util.List<View> found) {
		// Collects visible grids depth-first. Only each grid's own visibility is checked, not its
		// parents'.
		if (view instanceof android.widget.GridView && view.getVisibility() == View.VISIBLE) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shownGrids(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/** The views that show the text in the window, each the one that takes the touch, in order. */
	static void shown(View view, String text, java.util.List<View> found) {
		// A TextView whose text equals the target adds its nearest clickable ancestor, or the
		// topmost view reached if none is clickable. Children are searched too, so matches come
		// out in tree order.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View v = view;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			found.add(v);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown(((ViewGroup) view).getChildAt(i), text, found);
		}
	}

	@Test
	public void theHeaderMenusAutoFitAndTheSheetTabsInsertRunTheirOwnCommands() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "a rather long name of a part"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Width 2 is too narrow for the long text, so auto fit must widen the column.
		sheet.setColumnWidth(0, 2);
		// All of column A, from row 0 to the last row, is selected.
		sheet.getSelection().setRange(0, 0, sheet.getMaxRow(), 0);
		// the column header's "Auto fit column width", not a decimal place less
		assertTrue(editor.performAction(2131296967, null));
		assertTrue(sheet.getColumnWidth(0) > 2);
		// the row header's "Row height", not a sheet protection
		sheet.getSelection().setRange(1, 0, 1, sheet.getMaxColumn());
		assertTrue(editor.performAction(2131297008, null));
		// The height dialog is answered with 30, which is read back as the height of row 1.
		answer(dialog(), "30");
		assertEquals(30, sheet.getRowHeight(1), 0);
		// the sheet tab's Insert
		int sheets = editor.getBook().getSheetCount();
		assertTrue(editor.performAction(2131297031, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sheets + 1, editor.getBook().getSheetCount());
	}

	@Test
	public void rowsHiddenRedrawTheSheetOnceItIsRecalculated() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		sheet.getSelection().setRange(1, 0, 1, sheet.getMaxColumn());
		assertTrue(editor.performAction(2131297008, null));
		// the worker holds the recalculation until the row is hidden and the screen has settled
		java.lang.reflect.Field worker = CalcEditorActivity.class.getDeclaredField("bgHandler");
		worker.setAccessible(true);
		shadowOf(((android.os.Handler) worker.get(editor)).getLooper()).pause();
		answer(dialog(), "0");
		View selection = editor.getEditorBookView().getSelectionView();
		// Cleared after the dialog, so the invalidation checked next can only come once the worker
		// has run.
		shadowOf(selection).clearWasInvalidated();
		idleWorker(editor);
		assertTrue(sheet.isRowHidden(1));
		assertTrue("laid out and drawn again once recalculated", shadowOf(selection).wasInvalidated());
	}

	@Test
	public void aColumnShownAgainKeepsItsWidthThroughUndoAndRedo() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Width 20, so the width after showing again can be told apart from a default.
		sheet.setColumnWidth(0, 20);
		sheet.getSelection().setRange(0, 0, 0, 0);
		// Hides and then shows column A. The width must come back as 20, and undo and redo must
		// keep it.
		assertTrue(editor.performAction(2131296877, null));
		assertTrue(editor.performAction(2131296879, null));
		assertEquals(20, sheet.getColumnWidth(0), 0);
		assertTrue(editor.performAction(2131296863, null));
		assertEquals("undo hides it again", 0, sheet.getColumnWidth(0), 0);
		assertTrue(editor.performAction(2131296864, null));
		assertEquals("redo shows it at its own width", 20, sheet.getColumnWidth(0), 0);
	}

	@Test
	public void pastedTextKeepsTheFormatOfEachCellItClears() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		com.tf.spreadsheet.doc.Workbook book = sheet.getWorkbook();
		// Two added cell formats, 0% and 0.00, whose indexes come back from addCellFormat; they go
		// on B1 and C1.
		short percent = (short) book.addCellFormat(new com.tf.spreadsheet.doc.format.CellFormat(book.numberFormats.lookup("0%"), 0));
		short decimals = (short) book.addCellFormat(new com.tf.spreadsheet.doc.format.CellFormat(book.numberFormats.lookup("0.00"), 0));
		sheet.setCellFormatIndex(0, 1, percent);
		sheet.setCellFormatIndex(0, 2, decimals);
		com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.current = null;
		((android.content.ClipboardManager) editor.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(android.content.ClipData.newPlainText("", "nuts\n1\t2\t3"));
		// The clipboard holds two lines: nuts, then 1, 2 and 3 separated by tabs. Pasted at A1,
		// the first line fills only A1, so B1 and C1 are cleared but must keep their formats.
		sheet.getSelection().setRange(0, 0, 0, 0);
		assertTrue(editor.performAction(2131296870, null));
		assertEquals("nuts", sheet.getCellText(0, 0));
		assertEquals(percent, sheet.getCellFormatIndex(0, 1));
		assertEquals(decimals, sheet.getCellFormatIndex(0, 2));
	}

	@Test
	public void undoOfAColumnFormatPasteGivesEachColumnItsOwnFormatBack() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		com.tf.spreadsheet.doc.Workbook book = sheet.getWorkbook();
		short percent = (short) book.addCellFormat(new com.tf.spreadsheet.doc.format.CellFormat(book.numberFormats.lookup("0%"), 0));
		short decimals = (short) book.addCellFormat(new com.tf.spreadsheet.doc.format.CellFormat(book.numberFormats.lookup("0.00"), 0));
		sheet.setCellFormatIndex(0, 1, percent);
		sheet.setCellFormatIndex(0, 2, decimals);
		CellRange target = new CellRange(0, 1, 0, 2);
		com.tf.thinkdroid.calc.edit.ccp.PasteOption columnFormats = new com.tf.thinkdroid.calc.edit.ccp.PasteOption();
		// Mode 8 is the paste option the edit runs with. The other arguments give sheet 0 as both
		// source and target, and a clone of B1:C1 taken now, before the change.
		columnFormats.mode = 8;
		com.tf.thinkdroid.calc.edit.undo.SelectionPasteUndoEdit edit = new com.tf.thinkdroid.calc.edit.undo.SelectionPasteUndoEdit(editor, 0,
				sheet, sheet, new com.tf.calc.doc.edit.ClonedRange(sheet, target), new CellRange[] {target}, columnFormats, false);
		// The paste's effect is made by hand after the edit is built: C1 gets the percent format.
		sheet.setCellFormatIndex(0, 2, percent);
		edit.end();
		// Undo must give each column its own format back: B1 percent, C1 decimals.
		edit.undo();
		assertEquals(percent, sheet.getCellFormatIndex(0, 1));
		assertEquals(decimals, sheet.getCellFormatIndex(0, 2));
	}

	@Test
	public void undoPutsBackTheDeletedRowsTheFormulasThatNamedThemAndTheConditionalFormats() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts", "screws", "washers"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// B1 refers to A2, the row about to be deleted.
		sheet.setFormula(0, 1, "=A2");
		// A rule over A3:A4, rows 2 to 3, below the row deleted.
		sheet.getConditionalRules().add(new ConditionalRule(new CellRange(2, 0, 3, 0), ConditionalRule.CELL_VALUE, "equal", "1", null));
		shiftCells(editor, 2131296860, 1, 0, 1, 0, -1);
		assertEquals("screws", sheet.getCellText(1, 0));
		// The formula lost its target, so it shows #REF!, and the rule moves up a row to rows 1 to
		// 2.
		assertEquals("#REF!", sheet.getCellText(0, 1));
		assertEquals("the format moves with its cells, once", new CellRange(1, 0, 2, 0), sheet.getConditionalRules().get(0).range);
		assertTrue(editor.performAction(2131296863, null));
		// The recalculation after undo runs on the worker, so the worker is drained before cells
		// are read; B1 then shows nuts again.
		idleWorker(editor);
		assertEquals("nuts", sheet.getCellText(1, 0));
		assertEquals("nuts", sheet.getCellText(0, 1));
		assertEquals(new CellRange(2, 0, 3, 0), sheet.getConditionalRules().get(0).range);
		assertTrue(editor.performAction(2131296864, null));
		idleWorker(editor);
		assertEquals("redo", "screws", sheet.getCellText(1, 0));
	}

	@Test
	public void deletedRowsTakeTheConditionalFormatOfTheirCellsWithThemAndUndoPutsItBack() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts", "screws", "washers"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// A rule over A2:A3, exactly the two rows deleted next, so it goes with them.
		sheet.getConditionalRules().add(new ConditionalRule(new CellRange(1, 0, 2, 0), ConditionalRule.CELL_VALUE, "equal", "1", null));
		shiftCells(editor, 2131296860, 1, 0, 2, 0, -1);
		assertEquals("washers", sheet.getCellText(1, 0));
		assertEquals(0, sheet.getConditionalRules().size());
		assertTrue(editor.performAction(2131296863, null));
		idleWorker(editor);
		assertEquals(new CellRange(1, 0, 2, 0), sheet.getConditionalRules().get(0).range);
		// Deleting row 2, the last of the restored rule's rows 1 to 2, leaves the rule on row 1
		// alone.
		shiftCells(editor, 2131296860, 2, 0, 2, 0, -1);
		assertEquals("its last row deleted, the format ends a row higher", new CellRange(1, 0, 1, 0), sheet.getConditionalRules().get(0).range);
	}

	@Test
	public void enterOnTheFormulaFieldCommitsTheCell() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		// =6*7 is committed by Enter and shows as 42.
		typeIntoA1AndEnter(editor, "=6*7");
		assertEquals("42", editor.getBook().getSheet(0).getCellText(0, 0));
		// the soft keyboard's Done, on D6
		CalcSheet sheet = editor.getBook().getSheet(0);
		// D6 is row 5, column 3; selectRange moves the editor there before the formula is typed.
		sheet.getSelection().setRange(5, 3, 5, 3);
		editor.selectRange(sheet.getSelection(), false);
		editor.getFormulaEditText().requestFocus();
		editor.getFormulaEditText().setText("=TEXT(A1,\"0.00\")");
		editor.getFormulaEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
		// TEXT formats A1's 42 with two decimals.
		assertEquals("42.00", sheet.getCellText(5, 3));
	}

	@Test
	public void undoOfATypedCellPutsBackItsTextAndRedoTheTypedOne() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		typeIntoA1AndEnter(editor, "nuts");
		assertEquals("nuts", sheet.getCellText(0, 0));
		// Undo and redo are each followed by draining the worker, which recalculates the cell.
		assertTrue(editor.performAction(2131296863, null));
		idleWorker(editor);
		assertEquals("bolts", sheet.getCellText(0, 0));
		assertTrue(editor.performAction(2131296864, null));
		idleWorker(editor);
		assertEquals("redo", "nuts", sheet.getCellText(0, 0));
	}

	@Test
	public void aDollarAmountTypedOverANumberIsEnteredAsANumber() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		// Format 0 with locked set to false, added to the workbook and put on A1 before a number
		// is set there.
		com.tf.spreadsheet.doc.format.CellFormat unlocked = new com.tf.spreadsheet.doc.format.CellFormat(0, 0);
		unlocked.locked = false; // a locked cell opens no number edit
		sheet.setCellFormatIndex(0, 0, (short) sheet.getWorkbook().addCellFormat(unlocked));
		sheet.setCellValue(0, 0, Double.valueOf(5));
		// Editing starts on the selection, still A1, while it holds the number 5.
		editor.startEditing(sheet.getSelection(), false);
		typeIntoA1AndEnter(editor, "$1234");
		// The typed "$1234" must be stored as the number 1234, not as text.
		assertEquals(Double.valueOf(1234), sheet.getCellValue(0, 0));
	}

	@Test
	public void aTapOnACellMovesTheSelectionBoxAndTheFormulaBarThere() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts", "nuts", "screws"));
		EditorBookView book = editor.getEditorBookView();
		View pane = book.getActiveSheetView();
		// 5 px inside the top-left corner of A3, row index 2.
		float x = book.layoutModel.getColumnX(0) + 5, y = book.layoutModel.getRowY(2) + 5;
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		pane.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, editor.getBook().getSheet(0).getSelection().getActiveRow());
		assertEquals("the formula bar shows the tapped cell", "screws", editor.getFormulaEditText().getText().toString());
	}

	@Test
	public void saveAsWritesTheFormatOfTheNameGiven() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		assertEquals("stock.xlsx", editor.getTitle().toString()); // the title bar names the file
		typeIntoA1AndEnter(editor, "nuts");
		// the folder of the last save
		String folder = editor.getSaveDelegator().getRecentDirectory();
		// Names paired by index with the filter ids used to read each file back.
		String[] names = { "copy.xlsx", "copy.xls", "copy.csv" };
		int[] filters = { 254, 252, 262 };
		for (int i = 0; i < names.length; i++) {
			assertTrue(editor.performAction(R.id.MI_SAVEAS, null));
			// Each round runs Save as and answers the name dialog; the extension decides the saved
			// format.
			AlertDialog asked = dialog();
			answer(asked, names[i]);
			File saved = new File(folder, names[i]);
			assertTrue(names[i], saved.isFile());
			assertEquals(names[i], "nuts", readBack(editor, saved, filters[i]).getCellText(0, 0));
			// The title follows the name saved last.
			assertEquals(names[i], editor.getTitle().toString());
		}
	}

	@Test
	public void aNewWorkbookSavesAsXls() throws Exception {
		// The file does not exist yet; the newfile extra set to true starts an empty workbook
		// under that name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(dir, "New spreadsheet1.xlsx"))).putExtra("newfile", true);
		final CalcEditorActivity editor = Robolectric.buildActivity(CalcEditorActivity.class, intent).setup().get();
		ManagerTestSupport.waitFor(() -> editor.isSheetsLoaded() && editor.getEditorBookView().getActiveSheet() != null);
		typeIntoA1AndEnter(editor, "hello");
		// This command asks for a name; book.xls is then read back with filter 252, the one paired
		// with .xls.
		assertTrue(editor.performAction(2131297614, null));
		answer(dialog(), "book.xls");
		File saved = new File(editor.getSaveDelegator().getRecentDirectory(), "book.xls");
		assertEquals("hello", readBack(editor, saved, 252).getCellText(0, 0));
	}

	@Test
	public void ctrlSSavesTheOpenedFileInPlace() throws Exception {
		File file = workbook("stock.xlsx", "bolts");
		CalcEditorActivity editor = open(file);
		typeIntoA1AndEnter(editor, "screws");
		// META_CTRL_ON on the S key down makes it Ctrl+S.
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("screws", readBack(editor, file, 254).getCellText(0, 0));
	}

	@Test
	public void findBarFindsTheNextCellAndSaysWhenNoneIs() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "red", "blue", "redo", "green"));
		editor.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON));
		FinderView finder = (FinderView) editor.findViewById(2131297147);
		assertEquals("Ctrl+F shows the find bar", View.VISIBLE, finder.getVisibility());
		CellRange2 selection = editor.getBook().getSheet(0).getSelection();
		// RED in capitals finds red in A1, so case is ignored. The next click finds redo in A3,
		// whose text contains it.
		finder.setFindKeywordText("RED");
		finder.getNextButton().performClick();
		assertEquals(0, selection.getActiveRow());
		finder.getNextButton().performClick();
		assertEquals("next moves on", 2, selection.getActiveRow());
		// The result line stays hidden while matches are found.
		assertEquals(View.INVISIBLE, ((TextView) finder.getResultActionView()).getVisibility());

		finder.setFindKeywordText("purple");
		finder.getNextButton().performClick();
		assertEquals("No match found.", ((TextView) finder.getResultActionView()).getText().toString());
		// A failed search leaves the selection where it was.
		assertEquals(2, selection.getActiveRow());
	}

	@Test
	public void findBarReplacesTheFoundTextAndMovesOn() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "red", "blue", "redo"));
		assertTrue(editor.performAction(2131297610, null));
		FinderView finder = (FinderView) editor.findViewById(2131297147);
		finder.setFindKeywordText("red");
		// The first match, A1, is found before replace acts on it.
		finder.getNextButton().performClick();
		finder.getReplaceToggle().performClick();
		finder.getReplaceEditText().setText("pink");
		finder.getReplaceButton().performClick();
		CalcSheet sheet = editor.getBook().getSheet(0);
		assertEquals("pink", sheet.getCellText(0, 0));
		assertEquals("redo", sheet.getCellText(2, 0));
		// After replacing, the bar moves on to the next match, redo in A3, which is left
		// unchanged.
		assertEquals("the next cell is found", 2, sheet.getSelection().getActiveRow());
	}

	@Test
	public void goToMakesTheCellActiveAndRefreshesRunAgain() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		assertTrue(editor.performAction(2131297618, null));
		// C7 is row 6, column 2, both 0-based.
		answer(dialog(), "C7");
		CellRange2 selection = editor.getBook().getSheet(0).getSelection();
		assertEquals(6, selection.getActiveRow());
		assertEquals(2, selection.getActiveColumn());
		// Two refreshes scheduled back to back must both run on the main looper without the editor
		// finishing.
		editor.scheduleRefresh();
		editor.scheduleRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
	}

	@Test
	public void zoomLaysTheSheetOutAtTheLevelPicked() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		assertTrue(editor.performAction(2131297619, null));
		// The list entry at position 3 is picked; the assertion expects zoom 1.5 from it.
		dialog().getListView().performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1.5f, editor.getBookView().getLayoutModel().zoom, 0.001f);
	}

	/** Opens a workbook, then an .xls file protected by a password, up to the screen's password question. */
	private CalcEditorActivity openSecretAfterAnotherWorkbook() throws Exception {
		// The first editor stays open, so the second one starts while another workbook is loaded.
		open(workbook("stock.xlsx", "bolts"));
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Secret").createRow(0).createCell(0).setCellValue("classified");
		File secret = new File(dir, "secret.xls");
		OutputStream out = new FileOutputStream(secret);
		// POI keeps this password per thread. It is set only around write, so this file is
		// encrypted, and cleared in finally, so later POI writes on the thread are not.
		Biff8EncryptionKey.setCurrentUserPassword("s3cret");
		try {
			wb.write(out);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
			wb.close();
			out.close();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(secret));
		CalcEditorActivity editor = Robolectric.buildActivity(CalcEditorActivity.class, intent).setup().get();
		// The second editor stops at its password dialog, which is then the latest dialog shown.
		ManagerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog);
		return editor;
	}

	@Test
	public void aPasswordFileOpensAfterAnotherWorkbook() throws Exception {
		final CalcEditorActivity editor = openSecretAfterAnotherWorkbook();
		// The right password lets loading finish, and A1 holds the encrypted workbook's text.
		answer(ShadowDialog.getLatestDialog(), "s3cret");
		ManagerTestSupport.waitFor(() -> editor.isSheetsLoaded() && editor.getEditorBookView().getActiveSheet() != null);
		assertEquals("classified", editor.getBook().getSheet(0).getCellText(0, 0));
	}

	@Test
	public void aWrongPasswordIsSaidToBeWrong() throws Exception {
		final CalcEditorActivity editor = openSecretAfterAnotherWorkbook();
		answer(ShadowDialog.getLatestDialog(), "guess");
		final Intent[] error = new Intent[1];
		// A one-element array carries the started intent out of the lambda, which cannot assign a
		// local variable.
		ManagerTestSupport.waitFor(() -> (error[0] = shadowOf(editor).getNextStartedActivity()) != null);
		assertEquals("com.tf.intent.action.ERROR", error[0].getAction());
		assertEquals("The password is wrong.", error[0].getStringExtra("message"));
	}

	/** The windows shown (the screen, popups, menus), the topmost last. */
	static java.util.List<View> windows() {
		// Robolectric's window manager shadow lists every view added as a window, in the order
		// they were added.
		android.view.WindowManager manager = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.WINDOW_SERVICE);
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews();
	}

	/**
	 * Touches the view in the topmost window that shows the text (an icon: that reads it out) and
	 * takes a touch, as the user's finger does.
	 */
	static void touch(String text) {
		// Windows are searched from the topmost down, so a popup's entry wins over the screen
		// beneath. After a hit the main looper is drained.
		for (int w = windows().size() - 1; w >= 0; w--) {
			if (touch(windows().get(w), text)) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// No window showed the text, so the test fails naming it.
		throw new AssertionError("not on the screen: " + text);
	}

	private static boolean touch(View view, String text) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// A TextView matches by its text, any other view by its content description, such as an
		// icon's.
		CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		// From a match, the loop walks up the parents. The first view whose parent is an
		// AdapterView gets a touch, and the first clickable view gets a click. If neither is
		// found, the walk ends past the root and the children are searched.
		for (View v = view; shown != null && text.contentEquals(shown) && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				// an entry of a list or gallery: the finger's touch on it, which the list takes
				View list = (View) v.getParent();
				// The touch goes to the list at the centre of the entry, whose left and top are
				// given relative to the list.
				float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
				com.tf.thinkdroid.common.app.ProgramStart.idle(1000); // the gallery scrolls it to the middle
				return true;
			}
			if (v.isClickable()) {
				return v.performClick();
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (touch(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the device's fonts, as the start has
	public void theFormatPopupMakesCellsBoldFilledAPercentageAndMergesThem() throws Exception {
		File file = workbook("stock.xlsx", "bolts", "nuts");
		CalcEditorActivity editor = open(file);
		CalcSheet sheet = editor.getBook().getSheet(0);
		sheet.setCellValue(0, 1, Double.valueOf(0.25));
		sheet.getSelection().setRange(0, 1, 0, 1);
		editor.selectRange(sheet.getSelection(), false);
		// the action bar's Format opens the popup on the selection's tabs
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup must be showing before its tabs are touched.
		assertTrue(((EditorPanelController) editor.getViewController()).getSpopupMenu().isShowing());
		touch("Bold");
		// the font row shows the cell's font and opens the device's fonts; the size row shows the
		// cell's size among the sizes, the one right of it touched is picked
		com.tf.spreadsheet.doc.format.CellFont font = sheet.getWorkbook().fontTable.get(sheet.getCellFormat(0, 1).fontIndex);
		int size = (int) font.size;
		touch(font.getName());
		touch("courier new");
		// size + 1 is the entry one point above the current size. The + action then adds a point,
		// so the saved size is size + 2.
		touch(String.valueOf(size + 1));
		// the font size row's +: a point larger
		assertTrue(editor.performAction(2131296914, null));
		touch("Cell");
		touch("Background color");
		touch("#FFFF00");
		touch("Cell format");
		touch("Percentage");
		// Merge acts on A2:B2 (row 1, columns 0 to 1), selected just before.
		sheet.getSelection().setRange(1, 0, 1, 1);
		touch("Sheet");
		touch("Merge cells");
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();

		CalcSheet back = readBack(editor, file, 254);
		com.tf.spreadsheet.doc.format.CellFormat format = back.getCellFormat(0, 1);
		assertTrue("bold", back.getWorkbook().fontTable.get(format.fontIndex).bold);
		assertEquals("a size picked, a point larger", size + 2, back.getWorkbook().fontTable.get(format.fontIndex).size, 0);
		assertEquals("courier new", back.getWorkbook().fontTable.get(format.fontIndex).getName());
		assertEquals("filled", 1, format.fillPattern);
		// The fill's palette colour, masked to its 24 RGB bits, must be yellow, 0xFFFF00.
		assertEquals("yellow", 0xFFFF00, back.getWorkbook().palette.getColor(format.foregroundColor).getRGB() & 0xFFFFFF);
		// Percentage is saved with two decimals.
		assertEquals("0.00%", back.getWorkbook().numberFormats.getFormat(format.formatIndex).formatCode);
		assertEquals("merged", new CellRange(1, 0, 1, 1), back.getMergedRegions().get(0));
	}

	@Test
	public void theArrowKeysAndEnterMoveTheActiveCellAndCommitTheCellTyped() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CellRange2 selection = editor.getBook().getSheet(0).getSelection();
		// Each key is sent down and then up. Expected cells are encoded as row × 100 + column (B2
		// is 101), so one comparison checks both.
		int[] keys = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER };
		// From A1: right to B1, down to B2, right to C2, left to B2, up to B1, Enter to B2.
		int[][] cells = { { 0, 1 }, { 1, 1 }, { 1, 2 }, { 1, 1 }, { 0, 1 }, { 1, 1 } };
		for (int i = 0; i < keys.length; i++) {
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i]));
			editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("key " + keys[i], cells[i][0] * 100 + cells[i][1], selection.getActiveRow() * 100 + selection.getActiveColumn());
		}
		// typed into B2: Enter commits it and goes down, the right key commits and goes right
		typeIntoA1AndEnter(editor, "=6*7");
		// Enter after =6*7 in B2 moves down to B3, row 2.
		assertEquals(2, selection.getActiveRow());
		editor.getFormulaEditText().requestFocus();
		editor.getFormulaEditText().setText("77");
		// Only the key down is sent. It commits 77 to B3 and moves right to C3.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idle();
		CalcSheet sheet = editor.getBook().getSheet(0);
		assertEquals("42", sheet.getCellText(1, 1));
		assertEquals("77", sheet.getCellText(2, 1));
		assertEquals(2, selection.getActiveColumn());
	}

	/** Holds a finger on the sheet's tab past the long-press timeout. */
	private static void longPressTab(CalcEditorActivity editor, int sheetIndex) {
		com.tf.thinkdroid.calc.edit.tab.EditorTabWidget tabs = ((EditorPanelController) editor.getViewController()).getTabWidget();
		// Drawn once onto a bitmap of its own size before the tabs are hit-tested.
		tabs.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		int x = 0;
		// Scans x from 0 at y 5 until the tab at that point is the wanted sheet's.
		while (tabs.getTabAt(x, 5) != sheetIndex) {
			x++;
		}
		tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		// The main looper advances by the long-press timeout plus 100 ms while the finger is down,
		// so the long press comes before the up.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
		tabs.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLongPressOnASheetTabOpensItsMenuWhoseCommandsCopyHideInsertAndDeleteSheets() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "bolts"));
		CalcDocument book = editor.getBook();
		// Column A at width 20, checked later on the copy.
		editor.getBook().getSheet(0).setColumnWidth(0, 20);
		longPressTab(editor, 0);
		touch("Copy sheet");
		// The copy is named after the source with " (2)", holds its cells and keeps column A at
		// 20.
		assertEquals("Stock (2)", book.getSheet(1).getName());
		assertEquals("bolts", book.getSheet(1).getCellText(0, 0));
		assertEquals(20, book.getSheet(1).getColumnWidth(0), 0);
		longPressTab(editor, 0);
		touch("Hide");
		assertTrue(book.getSheet(0).isHidden());
		longPressTab(editor, 1);
		touch("Insert");
		assertEquals(3, book.getSheetCount());
		// Delete on the tab of sheet index 2 brings the count back to 2. Unhide from another tab
		// then shows sheet 0 again.
		longPressTab(editor, 2);
		touch("Delete");
		assertEquals(2, book.getSheetCount());
		longPressTab(editor, 1);
		touch("Unhide");
		assertFalse(book.getSheet(0).isHidden());
	}

	@Test
	public void theSortButtonsOfTheFormatPopupSortTopToBottomOrLeftToRight() throws Exception {
		CalcEditorActivity editor = open(workbook("stock.xlsx", "nuts", "bolts", "screws"));
		CalcSheet sheet = editor.getBook().getSheet(0);
		sheet.setCellValue(0, 1, "washers");
		sheet.setCellValue(0, 2, "anchors");
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		touch("Sheet");
		// A1:A3 is selected after the Sheet tab is opened; Z to A gives screws, nuts, bolts.
		sheet.getSelection().setRange(0, 0, 2, 0);
		touch("Sort Z to A");
		assertEquals("screws", sheet.getCellText(0, 0));
		assertEquals("bolts", sheet.getCellText(2, 0));
		// Row 1 now holds screws, washers and anchors in A1:C1; left to right, A to Z gives
		// anchors, screws, washers.
		sheet.getSelection().setRange(0, 0, 0, 2);
		touch("Sort left to right, A to Z");
		assertEquals("anchors", sheet.getCellText(0, 0));
		assertEquals("washers", sheet.getCellText(0, 2));
	}
	@Test
	public void theCellTabIndentsAlignsTopGivesTheTextCodeAndNoColourTakesTheFillAway() throws Exception {
		File file = workbook("stock.xlsx", "bolts", "nuts");
		CalcEditorActivity editor = open(file);
		CalcSheet sheet = editor.getBook().getSheet(0);
		assertTrue(editor.performAction(2131297016, null));
		shadowOf(Looper.getMainLooper()).idle();
		touch("Align top");
		touch("Cell");
		sheet.getSelection().setRange(0, 0, 0, 0);
		// the indent row's increase button, twice, and its decrease button once
		assertTrue(editor.performAction(2131296934, null));
		assertTrue(editor.performAction(2131296934, null));
		assertTrue(editor.performAction(2131296933, null));
		touch("Cell format");
		// The Text cell format is saved as the number format code @.
		touch("Text");
		sheet.getSelection().setRange(1, 0, 1, 0);
		touch("Background color");
		touch("#FFFF00");
		// Yellow sets fill pattern 1; No color must reset it to 0, as the read-back checks.
		assertEquals(1, sheet.getCellFormat(1, 0).fillPattern);
		touch("Background color");
		touch("No color");
		editor.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
		shadowOf(Looper.getMainLooper()).idle();

		CalcSheet back = readBack(editor, file, 254);
		assertEquals("indented", 1, back.getCellFormat(0, 0).indent);
		assertEquals("@", back.getWorkbook().numberFormats.getFormat(back.getCellFormat(0, 0).formatIndex).formatCode);
		assertEquals("no fill", 0, back.getCellFormat(1, 0).fillPattern);
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			// Top vertical alignment is checked in the styles part of the saved zip, as its
			// vertical="top" attribute.
			assertTrue("aligned top", new String(zip.getInputStream(zip.getEntry("xl/styles.xml")).readAllBytes()).contains("vertical=\"top\""));
		}
	}
}
