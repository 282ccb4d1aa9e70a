/*
 * Drives the word processor end to end under Robolectric. Each test writes a document into the
 * documents folder, opens it through a view intent as another app would, and follows the screens
 * the program starts, including font preparation on a first start. Tests that need particular
 * engine answers install a WriteInterface subclass through NativeInterface.setInstance before
 * opening, and the after-method clears it. Helpers pass in menu touches, dialog answers and
 * activity results by hand, and ManagerTestSupport's waits let background work finish before each
 * check.
 */
package com.tf.thinkdroid.write.ni;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.lordedor.drm.agent.DrmAgentProvider;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.NativeInterface;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.activity.SaveAsActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.editor.WriteBufferedBitmapEditorActivity;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.EncryptionVerifier;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The word processor's jobs, each from a document handed to the program as another app does.
 */
@RunWith(RobolectricTestRunner.class)
public class WordProcessorTest {

	/** The engine's find calls, as the engine is asked them. */
	static final class Engine extends WriteInterface {
		/**
		 * Filled as the program calls the engine; tests either poll it through waitFor or compare
		 * it whole.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void find(int doc, String findWhat, boolean matchCase, boolean wholeWord, int direction) {
			calls.add("find " + findWhat + " " + matchCase);
		}

		@Override
		public void findNext(int doc, int categoryId) {
			calls.add("next");
		}

		/**
		 * Returns 0 and records the page range as "pdf start..end"; the failure test returns 11
		 * instead and expects a toast.
		 */
		@Override
		public int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean sync) {
			calls.add("pdf " + startPage + ".." + endPage);
			return 0;
		}

		/** Writes an empty file at the path, between the save's start and end events. */
		@Override
		public void save(int docType, int docId, String path, int format) {
			onNativeEvent(1, docId, 1, 0);
			try {
				// Closing at once leaves an empty file, so output exists at the given path.
				new FileOutputStream(path).close();
			} catch (java.io.IOException e) {
				// An I/O failure here fails the test rather than letting it pass silently.
				throw new AssertionError(e);
			}
			onNativeEvent(3, docId, 1, 0);
		}
	}

	/**
	 * Clears the engine a test installed, so it does not answer calls in the next test.
	 */
	@After
	public void engineOfTheProgram() {
		NativeInterface.setInstance(null);
	}

	@Test
	public void editorMenuReachesTheCommands() throws Exception {
		// A null screen lets the launcher pick the editor for the file.
		AbstractWriteActivity editor = open(docx("menu.docx"), null);
		touch(editor, "Zoom");
		// Zoom and Go to page each leave an alert titled like the item; Properties and Save as
		// start activities whose class is resolved through the package manager.
		assertEquals("Zoom", title(ShadowDialog.getLatestDialog()));
		touch(editor, "Go to page");
		assertEquals("Go to page", title(ShadowDialog.getLatestDialog()));
		touch(editor, "Properties");
		assertEquals("com.tf.thinkdroid.common.activity.FilePropertiesActivity", screenOf(shadowOf(editor).getNextStartedActivity()));
		touch(editor, "Save as");
		assertEquals(SaveAsActivity.class.getName(), screenOf(shadowOf(editor).getNextStartedActivity()));
	}

	@Test
	public void layoutGivesThePageCount() throws Exception {
		AbstractWriteActivity editor = open(docx("pages.docx"), null);
		// An empty document lays out to exactly one page.
		assertEquals(1, editor.getTotalPageCount());
	}

	@Test
	public void findBarReachesTheEngine() throws Exception {
		Engine engine = new Engine();
		// The engine is installed before opening, so the opened editor talks to it.
		NativeInterface.setInstance(engine);
		AbstractWriteActivity editor = open(docx("find.docx"), null);
		touch(editor, "Find");
		FinderView bar = editor.getWriteUIManager().getFinderView();
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.getFindEditText().setText("word");
		bar.getFindNextButton().performClick();
		// The find-next call reaches the engine later, so the test waits for "next" before
		// switching to find and replace.
		ManagerTestSupport.waitFor(() -> engine.calls.contains("next"));
		touch(editor, "Find and replace");
		bar.getReplaceButton().performClick();
		// The typed text arrives with match case off, recorded as "find word false".
		assertTrue(engine.calls.toString(), engine.calls.contains("find word false"));
	}

	@Test
	public void deletingBeforeASelectionKeepsTheSelectedText() throws Exception {
		List<String> edits = new ArrayList<String>();
		NativeInterface.setInstance(new WriteInterface() {
			@Override
			public void getRange(int doc, Range range) {
				// The engine reports a valid selection from 5 to 8.
				range.mValid = true;
				range.mStart = 5;
				range.mEnd = 8;
			}

			@Override
			public boolean replaceText(int doc, int start, int end, String text, int a, int b, boolean c, boolean d) {
				edits.add(start + ".." + end);
				return true;
			}
		});
		AbstractWriteActivity editor = open(docx("ime.docx"), null);
		// Deleting one character before the cursor must take it from before the selection start: 5
		// minus 1 gives the single edit 4..5, which leaves 5..8 alone.
		new WriteInputConnection((WriteEditorView) editor.getWriteView()).deleteSurroundingText(1, 0);
		assertEquals("[4..5]", edits.toString());
	}

	@Test
	public void draggingTheScrollBarsThumbShowsThePageFromItsTop() throws Exception {
		// A one-element array lets the anonymous engine and the test share the current page.
		int[] page = {0};
		NativeInterface.setInstance(new WriteInterface() {
			@Override
			public int getTotalPageCount(int doc) {
				return 3;
			}

			@Override
			public int getCurrentPage(int doc) {
				return page[0];
			}

			@Override
			public void changePage(int doc, int instance) {
				page[0] = instance;
			}

			/** The engine's view stands at the top of its current page, pages 1000 pixels apart. */
			@Override
			public void getPosition(int docType, int docId, Position position) {
				position.y = 1000 * page[0];
			}
		});
		// The same drags run in the named viewer and in the screen the launcher picks (null), each
		// starting from page 0; the screen name labels the page assertion.
		for (String screen : new String[] {WriteViewerActivity.class.getName(), null}) {
			page[0] = 0;
			AbstractWriteActivity activity = open(docx("thumb.docx"), screen);
			ManagerTestSupport.idle();
			View bar = activity.findViewById(R.id.write_scroll_view);
			bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
			// Touches land two pixels in from the bar's right edge.
			float x = bar.getWidth() - 2;
			// A drag from y 300 to 100 starts away from the thumb and must still scroll the view
			// down.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 100, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 100, 0));
			assertTrue("a drag off the thumb scrolls the document", activity.getWriteView().getScrollY() > 0);
			// Starting at y 5 grabs the thumb at the top; dragging it to the last pixel must
			// change to page 2, the last of three, and scroll to 2000, which is that page's top at
			// 1000 pixels per page.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, bar.getHeight() - 1, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, bar.getHeight() - 1, 0));
			assertEquals(screen, 2, page[0]);
			assertEquals("the page is shown from its top", 2000, activity.getWriteView().getScrollY());
		}
	}

	@Test
	public void aMailLinkWithoutAnAddressIsToldInvalid() throws Exception {
		NativeInterface.setInstance(new WriteInterface() {
			@Override
			public HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean selection) {
				HyperlinkInfo info = new HyperlinkInfo();
				info.type = 1;
				// A bare "mailto:" has no address after the scheme.
				info.data = "mailto:";
				return info;
			}
		});
		AbstractWriteActivity editor = open(docx("mail.docx"), null);
		// Action 8888222 is run directly, and the latest alert must carry the failed-open message.
		editor.getWriteActionManager().performAction(8888222);
		assertEquals(editor.getString(R.string.android_hyperlink_open_fail_messge), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void viewerSearchFieldReachesTheEngine() throws Exception {
		Engine engine = new Engine();
		NativeInterface.setInstance(engine);
		AbstractWriteActivity viewer = open(docx("search.docx"), WriteViewerActivity.class.getName());
		// A fresh MenuBuilder receives the viewer's options menu, so its search item can be
		// expanded by hand.
		Menu menu = new MenuBuilder(viewer);
		viewer.onCreateOptionsMenu(menu);
		MenuItem field = menu.findItem(R.id.action_find);
		field.expandActionView();
		assertTrue("next and previous show with the field", menu.findItem(R.id.action_find_down).isVisible());
		((android.widget.SearchView) field.getActionView()).setQuery("word", true);
		// Submitting "word" through the search field reaches the engine's find with match case
		// off.
		assertTrue(engine.calls.toString(), engine.calls.contains("find word false"));
		touch(viewer, "Find options");
		assertEquals(View.VISIBLE, viewer.getWriteUIManager().getFinderView().getVisibility());
	}

	@Test
	public void saveAsPdfReachesTheEngineOnceLaidOut() throws Exception {
		Engine engine = new Engine();
		NativeInterface.setInstance(engine);
		AbstractWriteActivity editor = open(docx("export.docx"), null);
		ManagerTestSupport.later();
		touch(editor, "Save as PDF");
		Intent saveAs = shadowOf(editor).getNextStartedActivity();
		// The PDF path is built inside the folder the save screen was given as init_dir.
		String pdf = new File(saveAs.getStringExtra("init_dir"), "export.pdf").getPath();
		// The save screen's answer is passed in directly, with request code 9999016 and the full
		// file path under selected_dir.
		editor.getWriteActionManager().onActivityResult(9999016, Activity.RESULT_OK, new Intent().putExtra("selected_dir", pdf));
		ManagerTestSupport.waitFor(() -> engine.calls.contains("pdf 0..1"));
		// The whole list is compared, so exactly one PDF call, for pages 0 to 1, was made.
		assertEquals("[pdf 0..1]", engine.calls.toString());
	}

	@Test
	public void aFailedPdfSaveIsToldInAToast() throws Exception {
		NativeInterface.setInstance(new WriteInterface() {
			@Override
			public int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean sync) {
				// The non-zero result 11 must end in the failure toast.
				return 11;
			}
		});
		AbstractWriteActivity editor = open(docx("failed.docx"), null);
		ManagerTestSupport.later();
		File pdf = new File(ManagerTestSupport.storage("Documents"), "failed.pdf");
		editor.getWriteActionManager().onActivityResult(9999016, Activity.RESULT_OK, new Intent().putExtra("selected_dir", pdf.getPath()));
		String failed = editor.getString(R.string.write_save_pdf_failed);
		// The toast comes after the save work finishes, so the test polls for its text.
		ManagerTestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePdfForPrintIsWrittenInTheTempFolder() throws Exception {
		List<String> paths = new ArrayList<String>();
		NativeInterface.setInstance(new WriteInterface() {
			@Override
			public int saveAsPDF(int docType, int docId, String path, int startPage, int endPage, boolean sync) {
				paths.add(path);
				return 0;
			}
		});
		AbstractWriteActivity editor = open(docx("printed.docx"), null);
		ManagerTestSupport.later();
		// Action 9999068 must call saveAsPDF before performAction returns, because the path list
		// is checked without waiting.
		editor.getWriteActionManager().performAction(9999068);
		assertEquals(1, paths.size());
		// Appending the separator makes sure the file lies inside the temp folder, not in a
		// sibling folder whose name starts the same way.
		assertTrue(paths.get(0), paths.get(0).startsWith(StorageUtil.getTempPath() + File.separator));
	}

	@Test
	public void viewerSaveAsWritesTheChosenCopy() throws Exception {
		File doc = docx("report.docx");
		WriteViewerActivity viewer = (WriteViewerActivity) open(doc, WriteViewerActivity.class.getName());
		touch(viewer, "Save as");
		Intent saveAs = shadowOf(viewer).getNextStartedActivity();
		assertEquals("com.tf.intent.action.SAVE_AS", saveAs.getAction());
		// The save screen is built from the exact intent the viewer started, so its name field
		// shows the document's name.
		SaveAsActivity screen = Robolectric.buildActivity(SaveAsActivity.class, saveAs).setup().get();
		// The name field is found by its text, the current file name, anywhere in the window.
		TextView name = find(screen.getWindow().getDecorView(), "report.docx");
		name.setText("copy.docx");
		screen.findViewById(R.id.choose_directory_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent answer = shadowOf(screen).getResultIntent();
		// The radio value 161 comes back from the screen and is fed to the viewer unchanged.
		assertEquals(161, answer.getIntExtra("selected_radio_item_id", 0));
		// Request code 9999015 hands the save screen's answer to the viewer's save handling.
		viewer.getWriteActionManager().onActivityResult(9999015, Activity.RESULT_OK, answer);
		File copy = new File(answer.getStringExtra("selected_dir"));
		assertEquals("copy.docx", copy.getName());
		// Equal length shows the copy holds the whole original file.
		assertEquals(doc.length(), copy.length());
		// Idling the main looper lets queued work run before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the bar shows the copy's name", "copy.docx", String.valueOf(viewer.getActionBar().getTitle()));
	}

	@Test
	public void aSaveThatCannotBeCopiedToItsFolderEnds() throws Exception {
		// This engine's save creates the file and sends the save's start and end events.
		NativeInterface.setInstance(new Engine());
		File doc = docx("kept.docx");
		AbstractWriteActivity editor = open(doc, null);
		// the chosen folder is a file, so the saved copy cannot be put there
		editor.getWriteActionManager().onActivityResult(9999015, Activity.RESULT_OK, new Intent()
				.putExtra("selected_dir", new File(doc, "copy.docx").getPath()).putExtra("selected_radio_item_id", 161));
		// Idling lets the save's work run out after the failed copy, and isSaving must then be
		// false rather than left true.
		ManagerTestSupport.idle();
		assertFalse("the save is over", editor.getDocumentSessionManager().isSaving());
	}

	@Test
	public void textOpensWithItsEncoding() throws Exception {
		// The text includes a non-ASCII character.
		File txt = ManagerTestSupport.write(ManagerTestSupport.storage("Documents"), "note.txt", "caf\u00e9");
		AbstractWriteActivity editor = start(view(txt, null));
		// Opening a text file first shows a dialog, which is accepted through its positive button.
		ManagerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> editor.getDocId() > 0);
		assertEquals("UTF-8", editor.getEncoding());
		// The kept encoding record holds the encoding name first and a flag second, here "false".
		String[] kept = WriteMaintainEncodingUtils.readEncodingFile(editor.getDocumentSessionManager().getDocumentSession());
		assertEquals("UTF-8", kept[0]);
		assertEquals("false", kept[1]);
	}

	@Test
	public void newDocumentStaysNewAfterTheFonts() throws Exception {
		Intent intent = view(docx("new.docx"), null).putExtra("newfile", true);
		// The font archive does not exist yet, so the start must pass through font preparation,
		// and the editor built after it must still treat the file as new.
		assertFalse("the fonts are prepared first", new File(StorageUtil.getStoragePath(), "tfont.zip").exists());
		AbstractWriteActivity editor = start(intent);
		assertTrue(editor.getDocumentSessionManager().isNewFile());
	}

	@Test
	public void missingFontArchiveShowsTheFontMessage() throws Exception {
		open(docx("first.docx"), null);
		// The font folder keeps a downloaded font, but the program's font archive is gone.
		File fonts = new File(StorageUtil.getStoragePath());
		// The first open left the font archive in place; renaming it keeps a font file in the
		// folder while the archive itself is gone.
		assertTrue(new File(fonts, "tfont.zip").renameTo(new File(fonts, "downloaded.ttf")));
		// The second editor is built directly rather than through start, so it is checked as it
		// stands: showing the font message and not finishing.
		WriteBufferedBitmapEditorActivity again = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class,
				view(docx("second.docx"), WriteBufferedBitmapEditorActivity.class.getName())).setup().get();
		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.font_message), shadowOf(message).getMessage().toString());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aProtectedDocIsRefusedWithTheDrmMessage() throws Exception {
		// The file's contents are the DRM header followed by a version tag.
		File doc = ManagerTestSupport.write(ManagerTestSupport.storage("Documents"), "drm.doc", DrmAgentProvider.HEADER + " - VER1.00 ##>");
		AbstractWriteActivity editor = start(view(doc, null));
		ManagerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(editor.getString(R.string.msg_open_error_drm), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void anEncryptedDocumentAsksItsPasswordAndOpensWithTheRightOneAlone() throws Exception {
		// The first document opens to one page with the right password, the second gets a wrong
		// one and must show the protected-document error, and the third, a binary Word file, opens
		// with the right password.
		AbstractWriteActivity editor = start(view(encryptedDocx("secret.docx", "tiger"), null));
		answer("tiger");
		ManagerTestSupport.waitFor(() -> editor.getTotalPageCount() == 1);
		assertEquals(1, editor.getTotalPageCount());

		AbstractWriteActivity again = start(view(encryptedDocx("guessed.docx", "tiger"), null));
		answer("lion");
		ManagerTestSupport.waitFor(() -> message(ShadowDialog.getLatestDialog()).contains("cannot be opened"));
		assertEquals(again.getString(R.string.write_open_error_protected), message(ShadowDialog.getLatestDialog()));

		AbstractWriteActivity doc = start(view(encryptedDoc("secret.doc", "tiger"), null));
		answer("tiger");
		ManagerTestSupport.waitFor(() -> doc.getTotalPageCount() == 1);
		assertEquals(1, doc.getTotalPageCount());
	}

	/** Types the password into the password dialog once it shows, and touches OK. */
	private static void answer(String password) throws Exception {
		// Polls for an alert whose message contains "password", so an earlier dialog, or no
		// dialog, keeps it waiting.
		ManagerTestSupport.waitFor(() -> message(ShadowDialog.getLatestDialog()).contains("password"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.idle();
	}

	/** Opens the file and waits until the engine has laid it out. */
	private static AbstractWriteActivity open(File file, String screen) throws Exception {
		AbstractWriteActivity activity = start(view(file, screen));
		// A document ID above 0 is the readiness sign used here.
		ManagerTestSupport.waitFor(() -> activity.getDocId() > 0);
		return activity;
	}

	/** The screen the program routes the file to, or the one named. */
	private static Intent view(File file, String screen) {
		// The MIME type is taken from the file name, as another app's view intent would carry it.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), MimeTypes.getMimeType(file.getName()));
		if (screen != null) {
			return intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		}
		// Without a named screen, the intent is copied to the launcher and whatever activity the
		// launcher starts next is returned, so the program does its own routing.
		Intent launch = new Intent(intent).setClassName(org.robolectric.RuntimeEnvironment.getApplication(), TFLauncherActivity.class.getName());
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, launch).setup().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Starts the screen; on its first start it prepares the fonts, which start it again. */
	private static AbstractWriteActivity start(Intent intent) throws Exception {
		// The activity class is loaded by name from the intent, so the same type can be built
		// again after font preparation.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		AbstractWriteActivity first = (AbstractWriteActivity) Robolectric.buildActivity(type, intent).setup().get();
		Intent fonts = shadowOf(first).getNextStartedActivity();
		// A start with fonts already prepared starts nothing, and the first instance is returned.
		if (fonts == null) {
			return first;
		}
		// Otherwise the only allowed next screen is font preparation, which must finish by
		// starting the next activity.
		assertEquals(InitializeFontActivity.class.getName(), fonts.getComponent().getClassName());
		InitializeFontActivity prepare = Robolectric.buildActivity(InitializeFontActivity.class, fonts).setup().get();
		ManagerTestSupport.waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
		// The returned editor is a second instance built from the font screen's intent, not the
		// first one.
		return (AbstractWriteActivity) Robolectric.buildActivity(type, shadowOf(prepare).getNextStartedActivity()).setup().get();
	}

	/** Touches the options menu's item with the title, as the menu does. */
	private static void touch(Activity activity, String title) {
		// A fresh menu is built and prepared on each call, so visibility reflects the activity's
		// current state.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Hidden items are skipped even when the title matches; the first visible match is
			// run.
			if (item.isVisible() && title.contentEquals(item.getTitle())) {
				menu.performIdentifierAction(item.getItemId(), 0);
				ManagerTestSupport.idle();
				return;
			}
		}
		// A missing or hidden item fails the test, naming the title.
		throw new AssertionError("no menu item " + title);
	}

	private static String title(Dialog dialog) {
		// Fails when no dialog has shown or the latest one is closed, then reads the alert's
		// title.
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	/** The message of the alert shown ("" for none, or for another dialog, as a progress dialog). */
	private static String message(Dialog dialog) {
		// String.valueOf turns a null message into "null" rather than throwing.
		return !(dialog instanceof AlertDialog) || !dialog.isShowing() ? "" : String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	private static String screenOf(Intent intent) {
		// The class name comes from what the package manager resolves, so the first matching
		// activity counts even when the intent names none.
		List<ResolveInfo> found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		return found.isEmpty() ? null : new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name).getClassName();
	}

	private static TextView find(View view, String text) {
		// Depth-first: a view is tested before its children, and the first match in child order
		// wins; the result is null when nothing matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A small word document encrypted with the password, in the documents folder. */
	private static File encryptedDocx(String name, String password) throws Exception {
		File file = new File(ManagerTestSupport.storage("Documents"), name);
		// Agile encryption takes the password before the data stream is opened.
		Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
		encryptor.confirmPassword(password);
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			// The plain package, written by docx under the name plus ".plain", is encrypted into
			// the file system; closing this stream before writeFilesystem finishes the encrypted
			// data.
			try (OutputStream out = encryptor.getDataStream(fs)) {
				out.write(Files.readAllBytes(docx(name + ".plain").toPath()));
			}
			try (OutputStream out = new FileOutputStream(file)) {
				fs.writeFilesystem(out);
			}
		}
		return file;
	}

	/**
	 * A Word 97 document encrypted with the password (RC4): its FIB says it is encrypted and
	 * that the key's header, lKey bytes, begins its table stream "1Table".
	 */
	private static File encryptedDoc(String name, String password) throws Exception {
		EncryptionInfo info = new EncryptionInfo(EncryptionMode.binaryRC4);
		info.getEncryptor().confirmPassword(password);
		EncryptionVerifier verifier = info.getVerifier();
		// Two shorts of 1 start the key header, followed by the verifier's salt, its encrypted
		// verifier and the encrypted verifier hash, all in little-endian order.
		ByteBuffer key = ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).putShort((short) 1)
				.put(verifier.getSalt()).put(verifier.getEncryptedVerifier()).put(verifier.getEncryptedVerifierHash());
		// Fields go at fixed offsets in a 0x20-byte FIB, and the length at 0x0E is the key
		// buffer's full capacity, 52.
		ByteBuffer fib = ByteBuffer.allocate(0x20).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1)
				.putShort(0x0A, (short) 0x0300).putInt(0x0E, key.capacity());
		File file = new File(ManagerTestSupport.storage("Documents"), name);
		try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(file)) {
			// The FIB goes in the WordDocument stream and the key header in 1Table.
			fs.createDocument(new ByteArrayInputStream(fib.array()), "WordDocument");
			fs.createDocument(new ByteArrayInputStream(key.array()), "1Table");
			fs.writeFilesystem(out);
		}
		return file;
	}

	/** A small word document in the documents folder. */
	private static File docx(String name) throws Exception {
		File file = new File(ManagerTestSupport.storage("Documents"), name);
		// The zip holds a single entry, word/document.xml, with an empty w:document element.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("word/document.xml"));
		zip.write("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"/>".getBytes("UTF-8"));
		// Closing writes the zip's central directory, which a reader needs to list the entry.
		zip.close();
		return file;
	}
}
