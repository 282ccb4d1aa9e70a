/*
 * Drives the spreadsheet viewer activity in Robolectric on workbooks built in memory and written
 * out as .xlsx. It checks that a rear-touchpad fling scrolls the sheet, that the arrow keys step
 * past merged cells and a zero-width column, and that a menu item switches between hiding and
 * showing memos. Each test builds a CalcDocument with book(), may add merged cells, widths or
 * comments, then hands it to open(). open() exports the book to a temporary file, starts the
 * activity on that file's Uri and pumps the main looper until the sheets are loaded. Events then
 * go straight to the activity, and results are read back from its book view and layout model.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Commands of the spreadsheet viewer, run on a workbook opened from an .xlsx file as the viewer
 * runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerCommandsTest {

	/**
	 * A fresh folder for each test, removed after it, so the fixed name book.xlsx never clashes
	 * between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Exports the book to book.xlsx in the temporary folder and opens it as the viewer is opened
	 * from an ACTION_VIEW intent. Call it once per test, since newFile fails on a name already in
	 * the folder.
	 */
	private CalcViewerActivity open(CalcDocument made) throws Exception {
		// Set before export and start, so locale-dependent text such as the menu titles compared
		// below comes out in US English.
		CurrentLocale.setLocale(Locale.US);
		File file = folder.newFile("book.xlsx");
		FileOutputStream out = new FileOutputStream(file);
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// Loading finishes off the main thread. The loop runs up to 200 rounds of a 50 ms sleep
		// plus a main-looper idle, about 10 s, until the sheets are loaded and an active sheet
		// exists. On timeout it ends without error, so the test then fails on its own assertions.
		for (int i = 0; i < 200 && !(activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * One sheet named Stock with the numbers 0 to 199 in column A, rows 0 to 199, enough rows for
	 * the sheet to scroll.
	 */
	private static CalcDocument book() {
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Stock");
		for (int row = 0; row < 200; row++) {
			sheet.setCellValue(row, 0, Double.valueOf(row));
		}
		return made;
	}

	/**
	 * A single-pointer event at x 100 whose source is the touchpad, not the screen. Every event of
	 * one gesture must carry the same down time.
	 */
	private static MotionEvent touchPad(long down, long time, int action, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, 100, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHPAD);
		return event;
	}

	@Test
	public void aFlingOnTheRearTouchPadScrollsTheSheet() throws Exception {
		CalcViewerActivity activity = open(book());
		// The layout model's scroll offset at index 1 before the gesture, compared with its value
		// after it.
		int top = activity.getBookView().getLayoutModel().scrollY[1];

		long down = SystemClock.uptimeMillis();
		// Trace: down at y 600, four moves 10 ms apart to 500, 400, 300 and 200, then up at 150 at
		// 50 ms. That is a fast upward stroke of 450 px in all.
		activity.onTouchEvent(touchPad(down, down, MotionEvent.ACTION_DOWN, 600));
		for (int i = 1; i <= 4; i++) {
			activity.onTouchEvent(touchPad(down, down + i * 10, MotionEvent.ACTION_MOVE, 600 - i * 100));
		}
		activity.onTouchEvent(touchPad(down, down + 50, MotionEvent.ACTION_UP, 150));

		assertTrue("a fling up moves the sheet down", activity.getBookView().getLayoutModel().scrollY[1] > top);
	}

	@Test
	public void theArrowKeysStepOverMergedCellsAndHiddenColumns() throws Exception {
		CalcDocument made = book();
		CalcSheet sheet = made.getSheet(0);
		// B1:C1 merged, given as (first row, first column, last row, last column) = (0, 1, 0, 2).
		sheet.addMergedRegion(new CellRange(0, 1, 0, 2));
		// Column D, index 3, gets width 0, which the arrow keys must step over like a hidden
		// column.
		sheet.setColumnWidth(3, 0);
		CalcViewerActivity activity = open(made);
		activity.surfaceView.requestFocus();
		activity.getBookView().setSelectionMode(true);
		CalcSheet shown = activity.getBookView().getActiveSheet();

		// From A1, one step right lands on B1, and the whole merged B1:C1 becomes the selection.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("into the merged cells B1:C1, selected whole", new CellRange(0, 1, 0, 2), shown.getSelection().getRange());
		// The next step leaves the merge, which ends at column C, skips D at width 0 and stops on
		// E, column index 4.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("past them and the hidden column D", 4, shown.getSelection().getActiveColumn());
	}

	/** The title of an options menu item as the screen shows it. */
	private static String menuTitle(CalcViewerActivity activity, int id) {
		// Builds a fresh Robolectric menu and runs creation and then preparation, as the screen
		// does before showing it. A title set at either stage is therefore the one read.
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return String.valueOf(menu.findItem(id).getTitle());
	}

	@Test
	public void hideAllMemosTogglesTheComments() throws Exception {
		CalcDocument made = book();
		// A comment on A2 (row 1, column 0), so the workbook has a memo to show or hide.
		made.getSheet(0).setComment(1, 0, "count again");
		CalcViewerActivity activity = open(made);
		assertEquals("Hide all memos", menuTitle(activity, 2131296845));

		// The first click flips the state: the activity reports a pending flag and the title turns
		// to the opposite command. The second click turns it back.
		shadowOf(activity).clickMenuItem(2131296845);
		assertTrue(activity.getPendingFlag());
		assertEquals("Show all memos", menuTitle(activity, 2131296845));

		shadowOf(activity).clickMenuItem(2131296845);
		assertEquals("Hide all memos", menuTitle(activity, 2131296845));
	}
}
