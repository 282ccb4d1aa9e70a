/*
 * Drives the launch path and the home screen's new-document buttons under Robolectric, building
 * each next activity from the intent the previous one started. The first test resolves the
 * launcher entry and checks that it forwards to the home activity. The others click the write,
 * show or cell button, resolve the resulting edit intent through the package manager, and check
 * which editor it reaches and that the editor loads a new document. ManagerTestSupport prepares a
 * Documents storage before each flow and waits for the editors' loading to reach a given
 * condition.
 */
package com.tf.thinkdroid.manager;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.write.ni.editor.WriteBufferedBitmapEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher and the home screen's new-document buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherOpensHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The storage is prepared before any activity starts, since the flow creates its new
		// document there.
		ManagerTestSupport.storage("Documents");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is taken from the manifest's launcher entry for this package; the
		// first match is used.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));

		EditorStartActivity start = Robolectric.buildActivity(EditorStartActivity.class, main).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(EditorHomeActivity.class.getName(), next.getComponent().getClassName());
		// The start activity hands over to the home screen and finishes itself.
		assertTrue(start.isFinishing());

		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class, next).setup().get();
		assertNotNull(home.findViewById(R.id.write_button));
		// Once the home activity is set up, the global helper is expected to be the editor
		// variant.
		assertTrue(ActivityHelper.get() instanceof EditorActivityHelper);
	}

	@Test
	public void newDocumentOpensInTheEditor() throws Exception {
		ManagerTestSupport.storage("Documents");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		// Clicking write creates a new file and starts an edit intent flagged with the newfile
		// extra.
		home.findViewById(R.id.write_button).performClick();

		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertTrue(edit.getBooleanExtra("newfile", false));
		// The intent's data URI path is the created file: a docx zip holding word/document.xml.
		File file = new File(Uri.parse(edit.getDataString()).getPath());
		assertTrue(file.getName().endsWith(".docx"));
		ZipFile zip = new ZipFile(file);
		assertNotNull("a blank word document", zip.getEntry("word/document.xml"));
		zip.close();

		// The program's own routing takes the new document to the word processor's editor.
		List<ResolveInfo> found = home.getPackageManager().queryIntentActivities(edit, 0);
		// The first activity that resolves the edit intent is the program's launcher, which picks
		// the editor.
		assertEquals(TFLauncherActivity.class.getName(), found.get(0).activityInfo.name);
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
				edit.setClassName(home, found.get(0).activityInfo.name)).setup().get();
		Intent editor = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WriteBufferedBitmapEditorActivity.class.getName(), editor.getComponent().getClassName());

		// Its first start prepares the fonts, which start it again with the document.
		WriteBufferedBitmapEditorActivity first = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class, editor).setup().get();
		// The editor's first start launches font setup, built here from the intent that start
		// issued.
		InitializeFontActivity fonts = Robolectric.buildActivity(InitializeFontActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// Font setup works in the background, so the test waits until it has issued the next
		// start.
		ManagerTestSupport.waitFor(() -> shadowOf(fonts).peekNextStartedActivity() != null);
		WriteBufferedBitmapEditorActivity shown = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class,
				shadowOf(fonts).getNextStartedActivity()).setup().get();
		// Waits for a positive document id before checking the window title against the file name.
		ManagerTestSupport.waitFor(() -> shown.getDocId() > 0);
		assertFalse(shown.isFinishing());
		assertEquals(file.getName(), shown.getTitle().toString());
	}
	@Test
	public void newPresentationOpensInTheEditor() throws Exception {
		ManagerTestSupport.storage("Documents");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		home.findViewById(R.id.show_button).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertTrue(edit.getBooleanExtra("newfile", false));

		List<ResolveInfo> found = home.getPackageManager().queryIntentActivities(edit, 0);
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
				edit.setClassName(home, found.get(0).activityInfo.name)).setup().get();
		Intent editor = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ShowEditorActivity.class.getName(), editor.getComponent().getClassName());

		ShowEditorActivity shown = Robolectric.buildActivity(ShowEditorActivity.class, editor).setup().get();
		// Waits for show state 5 before reading the slide count; a new presentation holds one
		// slide.
		ManagerTestSupport.waitFor(() -> shown.getShowState().getState() == 5);
		assertFalse(shown.isFinishing());
		assertEquals(1, shown.getShowState().getSlideCount());
	}

	@Test
	public void newSpreadsheetOpensInTheEditor() throws Exception {
		ManagerTestSupport.storage("Documents");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		home.findViewById(R.id.cell_button).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertTrue(edit.getBooleanExtra("newfile", false));

		List<ResolveInfo> found = home.getPackageManager().queryIntentActivities(edit, 0);
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
				edit.setClassName(home, found.get(0).activityInfo.name)).setup().get();
		Intent editor = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CalcEditorActivity.class.getName(), editor.getComponent().getClassName());

		CalcEditorActivity shown = Robolectric.buildActivity(CalcEditorActivity.class, editor).setup().get();
		// Waits until the sheets are loaded and an active sheet exists before reading the
		// workbook.
		ManagerTestSupport.waitFor(() -> shown.isSheetsLoaded() && shown.getEditorBookView().getActiveSheet() != null);
		assertFalse(shown.isFinishing());
		CalcDocument book = shown.getBook();
		assertEquals("a new workbook has three sheets", 3, book.getSheetCount());
		assertEquals("Sheet1", book.getSheet(0).getName());
		// Cell 0,0 of the first sheet is empty in a new workbook.
		assertEquals("", book.getSheet(0).getCellText(0, 0));
	}
}
