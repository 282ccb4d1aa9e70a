/*
 * Drives the HWP viewer activity end to end under Robolectric. Each test builds an HWP file with
 * HwpTestFiles and hands it over through the launcher as a VIEW intent, then polls until
 * pagination finishes or the viewer starts another activity. The tests then act as a user would,
 * with keys, menu items, a tap, the seek bar and search, and check the page label, scale, toasts,
 * started intents and the PDFs produced for printing and sharing. PrintManager is shadowed to
 * record the last print job in static fields, which the print test reads back. Robolectric runs
 * main-looper work only when told, so the helpers idle the looper explicitly.
 */
package com.lordedor.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.tf.thinkdroid.common.action.PageWritingPdfDocument;
import com.tf.thinkdroid.common.activity.ShareDeliveryActivity;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The HWP viewer, handed an .hwp file as another app hands it over (through TFLauncherActivity):
 * the engine's stand-in opens it with the file's page count as blank pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PageWritingPdfDocument.class, HwpViewerTest.PrintService.class })
public class HwpViewerTest {

	/** The print service of the device: keeps the job handed to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Static because Robolectric creates the shadow instance itself. Each print call
		 * overwrites both fields, so only the latest job is kept, and the fields are not reset
		 * between tests.
		 */
		static PrintDocumentAdapter adapter;
		static PrintAttributes attributes;

		/**
		 * Replaces PrintManager.print, so no system print dialog is involved; the job is only
		 * recorded and null is returned.
		 */
		@Implementation
		protected Object print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attrs) {
			adapter = documentAdapter;
			attributes = attrs;
			return null;
		}
	}

	// All test files go into the sandboxed app's files directory. Several tests reuse the name
	// report.hwp, and each rewrites it before use.
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	// Each step sleeps 20 ms of real time so that work on other threads can advance, then runs
	// main-looper tasks due within the next 100 ms of simulated time.
	private static void idle(ActivityController<?> controller, int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The file handed over through the launcher, as another app hands it over. */
	private static ActivityController<LordedorHwpViewerActivity> open(File file) throws Exception {
		// Marks external storage as mounted and registers StatFs figures for it: 1<<20 (1,048,576)
		// blocks in all, and 1<<19 (524,288) both free and available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// Only create() runs on the launcher. The idle that follows runs any work it posted, then
		// the intent it started is taken and replayed against the viewer.
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return open(shadowOf(launcher).getNextStartedActivity());
	}

	private static ActivityController<LordedorHwpViewerActivity> open(Intent intent) throws Exception {
		// setup() takes the viewer through create, start, postCreate, resume and visible before
		// polling begins.
		ActivityController<LordedorHwpViewerActivity> controller = Robolectric.buildActivity(LordedorHwpViewerActivity.class, intent).setup();
		LordedorHwpViewerActivity viewer = controller.get();
		// Polls for at most 50 steps (about 1 s of real sleep and 5 s of looper time). It stops
		// early once pagination is done or the viewer has started another activity, which is how
		// the refusal tests get their message. peek leaves that intent in place for the test to
		// read.
		for (int i = 0; i < 50 && !viewer.mLordedorOfficeView.isFinishPagination() && shadowOf(viewer).peekNextStartedActivity() == null; i++) {
			idle(controller, 1);
		}
		// Builds the options menu once with a fresh MenuBuilder, so tests can call
		// onOptionsItemSelected with RoboMenuItem ids right away.
		viewer.onCreateOptionsMenu(new MenuBuilder(viewer));
		return controller;
	}

	private static LordedorHwpViewerActivity view(File file) throws Exception {
		return open(file).get();
	}

	// Reads the page label, in the form "current/total" as the assertions use it.
	private static String currentPage(LordedorHwpViewerActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.current_page)).getText().toString();
	}

	@Test
	public void opensTheFileWithItsPagesThenPagesZoomsAndGoesToAPage() throws Exception {
		// Three pages, with property bits 0, so no password flag is set.
		LordedorHwpViewerActivity viewer = view(HwpTestFiles.hwp(dir, "report.hwp", 3, 0));
		assertEquals(3, viewer.mLordedorOfficeView.getNumberOfPages());
		assertEquals("report.hwp", viewer.getActionBar().getTitle());

		KeyEvent pageDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN);
		viewer.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, pageDown);
		viewer.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, pageDown);
		assertEquals("2/3", currentPage(viewer));

		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_zoom_in));
		assertEquals(1.25f, viewer.mLordedorOfficeView.getScale(), 0.001f);

		// a tap on the page shows the panels: the page number and the seek bar
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap. One second of looper time
		// then lets the delayed work after the tap run before the panel's visibility is checked.
		viewer.mLordedorOfficeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		viewer.mLordedorOfficeView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottom_panel).getVisibility());
		SeekBar seekBar = (SeekBar) viewer.findViewById(R.id.seekbar);
		// Calls the listener directly with the progress at the maximum and fromUser true, as a
		// drag to the end would. The label must then name the last page.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax(), true);
		assertEquals("3/3", currentPage(viewer));
	}

	@Test
	public void refusesAFileThatIsNoHwpFileAndAMissingFile() throws Exception {
		// ASCII text under an .hwp name, so only the content, not the extension, shows that it is
		// no HWP file.
		File notes = new File(dir, "notes.hwp");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("plain text, no HWP document".getBytes("US-ASCII"));
		}
		LordedorHwpViewerActivity viewer = view(notes);
		// The refusal arrives as a started activity whose "message" extra holds the text.
		assertEquals("Cannot open the document. It is no HWP document of a supported version.",
				shadowOf(viewer).getNextStartedActivity().getStringExtra("message"));

		// the launcher tells of a missing file itself; one that is gone as the viewer opens it
		viewer = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(dir, "gone.hwp")))
				.setClass(viewer, LordedorHwpViewerActivity.class)).get();
		assertEquals("The document cannot be opened.", shadowOf(viewer).getNextStartedActivity().getStringExtra("message"));
	}

	@Test
	public void findTellsThatTheTextIsNotFound() throws Exception {
		LordedorHwpViewerActivity viewer = view(HwpTestFiles.hwp(dir, "report.hwp", 2, 0));
		// Passing true submits the query at once. The test file holds only a header and a page
		// count, so the search cannot match.
		viewer.mSearchView.setQuery("budget", true);
		assertEquals("No match found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printHandsThePagesToThePrintFramework() throws Exception {
		LordedorHwpViewerActivity viewer = view(HwpTestFiles.hwp(dir, "report.hwp", 3, 0));
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_print));

		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		// onLayout gets null for the old attributes and the extras. The assertion right after it
		// relies on onLayoutFinished having run before onLayout returns, and the one-element array
		// carries the result out of the anonymous callback.
		PrintService.adapter.onLayout(null, PrintService.attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo layout, boolean changed) {
				info[0] = layout;
			}
		}, null);
		assertEquals(3, info[0].getPageCount());
		File out = new File(dir, "printed.pdf");
		// Creates the target file read-write. The descriptor is closed after onWrite and before
		// PDFBox loads the file.
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		final PageRange[][] written = new PageRange[1][];
		// A non-null written[0] shows that onWriteFinished was the callback reached.
		PrintService.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
			@Override
			public void onWriteFinished(PageRange[] pages) {
				written[0] = pages;
			}
		});
		fd.close();
		assertNotNull(written[0]);
		try (PDDocument pdf = Loader.loadPDF(out)) {
			// One PDF page per document page: three.
			assertEquals(3, pdf.getNumberOfPages());
		}
	}

	@Test
	public void sendAsPdfSharesAPdfOfThePages() throws Exception {
		// Keeps the controller, because the share wait below idles it.
		ActivityController<LordedorHwpViewerActivity> controller = open(HwpTestFiles.hwp(dir, "report.hwp", 2, 0));
		LordedorHwpViewerActivity viewer = controller.get();
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send_as));
		// Clicks the first entry of the send-as dialog; the intent checks that follow expect that
		// entry to be the PDF.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = null;
		// The share intent can come only after many looper rounds, so polling runs for up to 500
		// steps (about 10 s of real sleep) and stops at the first started activity.
		for (int i = 0; i < 500 && (share = shadowOf(viewer).getNextStartedActivity()) == null; i++) {
			idle(controller, 1);
		}
		assertEquals(ShareDeliveryActivity.class.getName(), share.getComponent().getClassName());
		// the app it goes to reads the PDF, private to the program, through the program's provider
		Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The PDF is handed over as a content URI, not a file URI.
		assertEquals("content", pdf.getScheme());
		// A null projection returns every column, and the display name is read from the first row.
		try (android.database.Cursor name = viewer.getContentResolver().query(pdf, null, null, null, null)) {
			name.moveToFirst();
			assertEquals("report.pdf", name.getString(name.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
		}
		// The whole stream is read into memory, and the PDF must have one page per document page:
		// two.
		try (java.io.InputStream in = viewer.getContentResolver().openInputStream(pdf); PDDocument document = Loader.loadPDF(in.readAllBytes())) {
			assertEquals(2, document.getNumberOfPages());
		}
	}

	@Test
	public void settingsOpenTheViewerPreferences() throws Exception {
		LordedorHwpViewerActivity viewer = view(HwpTestFiles.hwp(dir, "report.hwp", 1, 0));
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
		Intent settings = shadowOf(viewer).getNextStartedActivity();
		// Builds the preferences screen from the very intent the viewer started, so a wrong target
		// class fails here.
		HwpViewerPreferenceActivity preferences = Robolectric.buildActivity(HwpViewerPreferenceActivity.class, settings).setup().get();
		assertNotNull(preferences.findPreference("hwp_show_memo"));
	}

	@Test
	public void aFileOpensAgainWhereItWasLeft() throws Exception {
		File file = HwpTestFiles.hwp(dir, "report.hwp", 3, 0);
		ActivityController<LordedorHwpViewerActivity> controller = open(file);
		LordedorHwpViewerActivity viewer = controller.get();
		// A position of 1 is the end of the document, as the reopened check of above 0.99 shows.
		// Tearing down through pause, stop and destroy gives the viewer its lifecycle calls before
		// the same file is opened again.
		viewer.mLordedorOfficeView.setPosition(1);
		controller.pause().stop().destroy();

		viewer = view(file);
		assertTrue(viewer.mLordedorOfficeView.getPosition() > 0.99f);
		assertEquals(2, viewer.mLordedorOfficeView.getCurrentPage());
	}

	@Test
	public void theOpenedFileIsLetGoOf() throws Exception {
		File file = HwpTestFiles.hwp(dir, "report.hwp", 2, 0);
		assertEquals(2, view(file).mLordedorOfficeView.getNumberOfPages());
		// Once the viewer has shown the file, ManagerTestSupport.handles must report 0 for it.
		assertEquals(0, com.tf.thinkdroid.manager.ManagerTestSupport.handles(file));
	}
}
