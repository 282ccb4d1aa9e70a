/*
 * Tests the PDF viewer, UnifiedRenderScreen, on files that PDFBox writes here: three A4 pages,
 * each with a blue box, lines of text and a bookmark. The screen is opened with a VIEW intent, and
 * the open helper waits until the document is open or a dialog appears. Drawing runs in native
 * graphics mode, so some checks count pixels of the rendered views. Menu actions, activity
 * results, dialogs and touches are driven directly. The Printer shadow records print jobs in
 * static fields that stay set across tests. The results are checked on the render state, on the
 * launched intents, and by reloading the saved files with PDFBox.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.dialog.PasswordDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The PDF viewer, started with a file as another app hands it over: what it shows of the file, and
 * the jobs of its menu, tools and screens. The files are made here with PDFBox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RenderScreenTest.Printer.class)
public class RenderScreenTest {
    /**
     * Every file the tests write goes into this folder, which is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's print service: keeps the job handed to it. */
    @org.robolectric.annotation.Implements(android.print.PrintManager.class)
    public static class Printer {
        /**
         * These fields are static and keep the last job from any earlier test until the next print
         * call overwrites them.
         */
        static String job;
        static PrintDocumentAdapter adapter;

        @org.robolectric.annotation.Implementation
        protected Object print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /**
     * Each group is one page. Its first line is also that page's bookmark title, and the three
     * groups give the three pages the tests expect.
     */
    private static final String[][] REPORT = { { "Annual report", "Sales grew in the north." }, { "Chapter two", "The river rises." },
            { "Summary", "The end of the report." } };

    /**
     * A PDF with a page for each group of lines (and a blue box), a bookmark for each page (the
     * last by a named destination); with a password when given.
     */
    private File pdf(String name, String password) throws Exception {
        File file = new File(folder.getRoot(), name);
        PDDocument doc = new PDDocument();
        PDDocumentOutline outline = new PDDocumentOutline();
        doc.getDocumentCatalog().setDocumentOutline(outline);
        for (String[] lines : REPORT) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.setNonStrokingColor(0f, 0f, 1f);
                // The box is 300 by 200 points, filled pure blue, so that blue() can tell the page
                // was drawn.
                cs.addRect(60, 100, 300, 200);
                cs.fill();
                cs.setNonStrokingColor(0f, 0f, 0f);
                for (int i = 0; i < lines.length; i++) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    // Lines start at y 700 and step down 40 points each, so a page's second line
                    // is drawn at 660.
                    cs.newLineAtOffset(60, 700 - i * 40);
                    cs.showText(lines[i]);
                    cs.endText();
                }
            }
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle(lines[0]);
            PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(page);
            item.setDestination(destination);
            outline.addLast(item);
            // The comparison is by identity, so it matches the third group only, whose bookmark
            // then uses the named destination "summary" instead of a direct page.
            if (lines == REPORT[2]) {
                org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode named = new org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode();
                named.setNames(java.util.Collections.singletonMap("summary", destination));
                org.apache.pdfbox.pdmodel.PDDocumentNameDictionary names = new org.apache.pdfbox.pdmodel.PDDocumentNameDictionary(doc.getDocumentCatalog());
                names.setDests(named);
                doc.getDocumentCatalog().setNames(names);
                item.setDestination(new org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination("summary"));
            }
        }
        doc.getDocumentInformation().setTitle("Annual report");
        doc.getDocumentInformation().setAuthor("Ann Writer");
        // The user password is the one given and the owner password is "owner". Opening therefore
        // needs the given password, with the default permissions.
        if (password != null)
            doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
        doc.save(file);
        doc.close();
        return file;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 1200 times, 25 ms apart, for about 30 seconds in all, running the main
        // looper after each sleep. On a timeout it returns without failing, so the assertions that
        // follow report the failure.
        for (int i = 0; i < 1200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private UnifiedRenderScreen open(File file) throws Exception {
        UnifiedRenderScreen screen = Robolectric.buildActivity(UnifiedRenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // The wait also stops when a dialog appears, because a protected or damaged file shows a
        // dialog instead of opening.
        waitFor(() -> screen.renderView.getRenderState().documentOpen || ShadowDialog.getLatestDialog() != null);
        return screen;
    }

    private static Bitmap draw(android.view.View view) {
        // The bitmap is sized to the view, so the view must already be laid out, which setup has
        // done.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixels of the view that are pure blue (the pages' boxes). */
    private static int blue(android.view.View view) {
        Bitmap bitmap = draw(view);
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if ((bitmap.getPixel(x, y) & 0xffffff) == 0x0000ff)
                    n++;
        return n;
    }

    private static void touch(android.view.View view, float[] points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first point pair is sent as DOWN, the last as UP and any between as MOVE. With
            // six values the events fall at time, time + 20 and time + 40.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, points[i], points[i + 1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text field of a dialog. */
    private static android.widget.EditText field(android.view.View view) {
        if (view instanceof android.widget.EditText)
            return (android.widget.EditText) view;
        // The search is depth-first and returns the first EditText found, or null when there is
        // none.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = field(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so calling next twice returns
        // two different starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensAPdfHandedOverWithItsPagesAndThumbnails() throws Exception {
        File file = pdf("report.pdf", null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")).create().get();
        Intent[] handed = new Intent[1];
        // A one-element array lets the lambda keep the intent it takes from the queue.
        waitFor(() -> (handed[0] = next(launcher)) != null);
        assertEquals(UnifiedRenderScreen.class.getName(), handed[0].getComponent().getClassName());
        UnifiedRenderScreen screen = Robolectric.buildActivity(UnifiedRenderScreen.class, handed[0]).setup().get();
        // The wait also covers drawing: more than 1000 blue pixels on the page and more than 100
        // in the thumbnails.
        waitFor(() -> screen.renderView.getRenderState().documentOpen && blue(screen.renderView) > 1000 && blue(screen.verticalGallery) > 100);
        assertEquals(3, screen.renderView.getNumPages());
        assertEquals(1, screen.renderView.getPageNum());
        assertTrue("the first page's blue box is drawn", blue(screen.renderView) > 1000);
        assertTrue("the thumbnails are drawn", blue(screen.verticalGallery) > 100);
        assertEquals("report.pdf", screen.getTitle().toString());
    }

    @Test
    public void pagesThroughZoomsAndChangesColoursAndLayout() throws Exception {
        UnifiedRenderScreen screen = open(pdf("report.pdf", null));
        RenderView view = screen.renderView;
        com.tf.thinkdroid.pdf.render.PdfRegion page = new com.tf.thinkdroid.pdf.render.PdfRegion(0, 0, 2480, 3508);
        view.gotoPage(3, null, true, true);
        assertEquals(3, view.getPageNum());
        // Scrolling a screenful with false as the first argument moves back from page 3 to page 2.
        assertTrue(view.scrollScreenful(false, false));
        assertEquals(2, view.getPageNum());
        // The page's screen width at the fitted zoom is kept as the baseline for the zoom check
        // that follows.
        int fit = view.getScreenRect(2, page).width();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_zoom));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        // At 100%, an A4 width of 595 points becomes 595 × 160 / 72 ≈ 1322.2 pixels, which rounds
        // to 1322. A difference of 2 pixels is allowed.
        assertEquals("100% is the page's size on the screen", Math.round(595 * 160 / 72f), view.getScreenRect(2, page).width(), 2);
        assertTrue(view.getScreenRect(2, page).width() > fit);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Item 2 of the settings list switches the page to the night colours.
        screen.settingsDialog.list.performItemClick(null, 2, 2);
        waitFor(() -> night(view) > 1000);
        assertTrue("the page is drawn in the night colours", night(view) > 1000);
        // No pure blue is left, so every colour on the page, the box included, is recoloured.
        assertEquals(0, blue(view));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_single_date));
        // In dual layout, pages 1 and 2 share a top edge, and page 2 starts to the right of page
        // 1.
        waitFor(() -> view.getScreenRect(1, page).top == view.getScreenRect(2, page).top);
        assertEquals("dual pages stand side by side", view.getScreenRect(1, page).top, view.getScreenRect(2, page).top);
        assertTrue(view.getScreenRect(2, page).left > view.getScreenRect(1, page).right);
    }

    @Test
    public void bookmarksAreListedAndLeadToTheirPage() throws Exception {
        UnifiedRenderScreen screen = open(pdf("report.pdf", null));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_bookmarks));
        // The bookmarks screen is started for a result, and its intent is taken to build
        // BookmarksScreen directly.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        BookmarksScreen bookmarks = Robolectric.buildActivity(BookmarksScreen.class, asked.intent).setup().get();
        ListView shown = (ListView) ((android.view.ViewGroup) bookmarks.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, shown.getCount());
        assertEquals("Chapter two", shown.getItemAtPosition(1).toString());
        shown.performItemClick(null, 1, 1);
        assertTrue(bookmarks.isFinishing());
        // The result is handed back by hand, and the screen then moves to page 2, the page of the
        // "Chapter two" bookmark.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertEquals(2, screen.renderView.getPageNum());
        // The third entry's named destination "summary" must resolve to page 3.
        assertEquals("the named destination of the last one is its page", 3, ((BookmarksScreen.Entry) shown.getItemAtPosition(2)).page);
    }

    @Test
    public void findsTextBothWaysSelectsCopiesAndReadsAloud() throws Exception {
        UnifiedRenderScreen screen = open(pdf("report.pdf", null));
        RenderView view = screen.renderView;
        screen.expandSearch("the");
        // lastHit stays below 0 until the search has found its first match.
        waitFor(() -> view.lastHit >= 0);
        SearchManager.Hit hit = (SearchManager.Hit) view.getFindManager().getResults().get(view.lastHit);
        assertEquals("the north, on page 1", 1, hit.page);
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // Find forward passes over any later matches on page 1 and reaches "The river rises" on
        // page 2. The test thus also expects the search to ignore case.
        shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.action_find_forward, 0);
        assertEquals("the river, on page 2", 2, view.getPageNum());
        // Find backward returns to the match on page 1.
        shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.action_find_backward, 0);
        assertEquals(1, view.getPageNum());
        screen.expandSearch("zebra");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("zebra"));
        // A search with no matches reports the term, in quotes, in a toast.
        assertEquals("\"zebra\" was not found.", ShadowToast.getTextOfLatestToast());

        view.selectAll();
        // Select all takes the current page's text, with its lines joined by a newline.
        assertEquals("Annual report\nSales grew in the north.", view.getSelectedText());
        view.copySelection();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Annual report\nSales grew in the north.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Request code 10002 with CHECK_VOICE_DATA_PASS starts reading aloud. The spoken text
        // joins the lines with a space instead of a newline.
        screen.onActivityResult(10002, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Annual report Sales grew in the north.", speech.getLastSpokenText());
    }

    @Test
    public void readsEveryPageAloudWithThePageReadShown() throws Exception {
        File file = new File(folder.getRoot(), "four.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int p = 1; p <= 4; p++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(60, 700);
                    cs.showText("Page " + p + " begins. It ends.");
                    cs.endText();
                }
            }
            doc.save(file);
        }
        UnifiedRenderScreen screen = open(file);
        RenderView view = screen.renderView;
        screen.onActivityResult(10002, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        List<String> read = new ArrayList<String>();
        // One main-looper task runs at a time while reading is active, up to 2000 tasks. Each new
        // utterance is recorded with the page shown at that moment.
        for (int i = 0; i < 2000 && view.isTTSActive(false); i++) {
            if (speech.getSpokenTextList().size() > read.size())
                read.add(speech.getLastSpokenText() + " (page " + view.getPageNum() + " shown)");
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<String> expected = new ArrayList<String>();
        for (int p = 1; p <= 4; p++) {
            // Each page is spoken as two sentences, "Page n begins." and "It ends.", and page n
            // must be shown while both are read.
            expected.add("Page " + p + " begins. (page " + p + " shown)");
            expected.add("It ends. (page " + p + " shown)");
        }
        assertEquals(expected, read);
    }

    @Test
    public void annotatesListsSavesAndSavesAs() throws Exception {
        File file = pdf("report.pdf", null);
        UnifiedRenderScreen screen = open(file);
        RenderView view = screen.renderView;
        view.selectAll();
        // The selection is marked with a highlight, and then a sticky note is added, through
        // RenderView$13's onAction with those action names.
        new RenderView$13(view).onAction(0, "highlight");
        view.selectAll();
        new RenderView$13(view).onAction(0, "sticky");
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        field(note.getWindow().getDecorView()).setText("Check the figures");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Draw mode 1 with a touch path makes an ink mark, which the "done" action then ends.
        view.setDrawMode(1);
        touch(view, new float[] { 40, 150, 80, 170, 120, 200 });
        new RenderView$17(view).onAction(0, "done");
        // After the three marks, canSave(true) reports unsaved changes.
        assertTrue(view.canSave(true));

        screen.showComments();
        CommentsScreen comments = Robolectric.buildActivity(CommentsScreen.class, next(screen)).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) comments.findViewById(android.R.id.content)).getChildAt(0);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            lines.add(list.getItemAtPosition(i).toString());
        // The list holds one line per annotation in the order they were made, each line giving the
        // page, the kind and the text.
        assertEquals("[Page 1 · Highlight: Annual report\nSales grew in the north., Page 1 · Note: Check the figures, Page 1 · Ink: Ink]", lines.toString());

        // Saving writes into the opened file and clears canSave. The reloaded first page then
        // shows the note as a Text annotation.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(view.canSave(true));
        assertEquals("[Highlight, Text, Ink]", subtypes(file));
        File copy = new File(folder.getRoot(), "copy.pdf");
        // Request code 10003 with a "selected_dir" path saves a copy there, and the render state
        // then points to the copy.
        screen.onActivityResult(10003, Activity.RESULT_OK, new Intent().putExtra("selected_dir", copy.getPath()));
        assertEquals("[Highlight, Text, Ink]", subtypes(copy));
        assertEquals(copy.getPath(), view.getRenderState().filePath);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void theBookmarksBesideThePagesOutliveARecreatedScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<UnifiedRenderScreen> controller = Robolectric.buildActivity(
                UnifiedRenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf("report.pdf", null)))).setup();
        waitFor(() -> controller.get().renderView.getRenderState().documentOpen);
        controller.get().showBookmarks();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        waitFor(() -> controller.get().renderView.getRenderState().documentOpen);
        controller.get().showBookmarks();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is found by the fragment's tag, so after recreate it must be attached under
        // "BookmarksListPort".
        ListView shown = (ListView) controller.get().getFragmentManager().findFragmentByTag("BookmarksListPort").getView();
        assertEquals(3, shown.getCount());
        shown.performItemClick(null, 1, 1);
        assertEquals(2, controller.get().renderView.getPageNum());
    }

    @Test
    public void aTextMarkTakesTheTouchesOverItsLinesAlone() throws Exception {
        RenderView view = open(pdf("report.pdf", null)).renderView;
        view.selectAll();
        new RenderView$13(view).onAction(0, "underline");
        android.graphics.Rect mark = ((com.tf.thinkdroid.pdf.cpdf.Annotation) view.getRenderState().document.getAnnotations(false, 1).get(0)).getRect();
        // The underline's rectangle must hold the first point and not the second, so it covers the
        // selected lines rather than the whole page.
        assertTrue(mark.toString(), mark.contains(300, 580) && !mark.contains(800, 2600));
    }

    @Test
    public void aTextBoxKeepsItsColourWhenItsFontSizeChanges() throws Exception {
        RenderView view = open(pdf("report.pdf", null)).renderView;
        // The text box is added red, 0xffff0000, at size 12, and then resized to 20.
        com.tf.thinkdroid.pdf.cpdf.TextAnnotation box = (com.tf.thinkdroid.pdf.cpdf.TextAnnotation) view.getRenderState().document
                .addAnnotation(1, 7, new android.graphics.Rect(300, 300, 900, 500), null, null, "", "Red text", 0xffff0000, 0, 12);
        box.setFontSize(20);
        // The default appearance must still carry the red fill, "1.000 0.000 0.000 rg", after the
        // new font size.
        assertEquals("/Helv 20.0 Tf 1.000 0.000 0.000 rg",
                ((org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText) box.annotation).getDefaultAppearance());
    }

    @Test
    public void aRestrictedFileSavedWithItsUserPasswordKeepsItsRestrictions() throws Exception {
        File file = new File(folder.getRoot(), "restricted.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(PDRectangle.A4));
            AccessPermission rights = new AccessPermission();
            rights.setCanPrint(false);
            // The file is encrypted with printing denied and opened below with its user password,
            // not its owner password.
            doc.protect(new StandardProtectionPolicy("owner", "secret", rights));
            doc.save(file);
        }
        com.tf.thinkdroid.pdf.pdf.PdfDocument3 document = new com.tf.thinkdroid.pdf.pdf.PdfDocument3(0, 0, 0, 0, false,
                new com.tf.thinkdroid.pdf.render.ColorScheme());
        document.open(file.getPath(), "secret", null);
        File copy = new File(folder.getRoot(), "copy.pdf");
        // After the save, the copy is reloaded with the same user password and must still deny
        // printing.
        document.save(copy, false);
        try (PDDocument saved = Loader.loadPDF(copy, "secret")) {
            assertFalse(saved.getCurrentAccessPermission().canPrint());
        }
    }

    /** The kinds of the annotations of the file's first page, as PDFBox reads them. */
    private static String subtypes(File file) throws Exception {
        // Only the first page is read, which is where every annotation in these tests is placed.
        try (PDDocument doc = Loader.loadPDF(file)) {
            List<String> kinds = new ArrayList<String>();
            for (PDAnnotation annotation : doc.getPage(0).getAnnotations())
                kinds.add(annotation.getSubtype());
            return kinds.toString();
        }
    }

    @Test
    public void opensAProtectedFileWithItsPasswordAndTellsOfADamagedOne() throws Exception {
        UnifiedRenderScreen screen = open(pdf("secret.pdf", "secret"));
        PasswordDialog asked = (PasswordDialog) ShadowDialog.getLatestDialog();
        field(asked.getWindow().getDecorView()).setText("wrong");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password replaces the dialog with a new one, so the wait is on a different
        // dialog instance.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        PasswordDialog again = (PasswordDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.pdf_wrong_password), shadowOf(again).getMessage().toString());
        assertFalse(screen.renderView.getRenderState().documentOpen);
        field(again.getWindow().getDecorView()).setText("secret");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.renderView.getRenderState().documentOpen);
        assertEquals(3, screen.renderView.getNumPages());

        File damaged = folder.newFile("damaged.pdf");
        java.nio.file.Files.write(damaged.toPath(), "%PDF-1.4\nno objects here\n".getBytes("ISO-8859-1"));
        UnifiedRenderScreen refused = open(damaged);
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is compared with a string read by its numeric resource id.
        assertEquals(refused.getString(2131165547), shadowOf(told).getMessage().toString());
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the error closes the screen, since no document could be opened.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void showsPropertiesSendsPrintsAndTellsAbout() throws Exception {
        File file = pdf("report.pdf", null);
        UnifiedRenderScreen screen = open(file);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_properties));
        Intent properties = next(screen);
        // The properties go out as a flat name-value list. An unset value appears as null, and the
        // creation date as an empty string.
        assertEquals("[Title, Annual report, Author, Ann Writer, Subject, null, Creator, null, Created, ]",
                properties.getBundleExtra("custom_properties").getStringArrayList("ARRAY_LIST").toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent send = next(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_pdf));
        PrintDocumentAdapter adapter = Printer.adapter;
        assertEquals("report.pdf", Printer.job);
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Laying out on A4 must report the document's three pages.
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo done, boolean changed) {
                        info[0] = done;
                    }
                }, new Bundle());
        assertEquals(3, info[0].getPageCount());
        File printed = new File(folder.getRoot(), "printed.pdf");
        ParcelFileDescriptor out = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        // All pages are written to the file, and the callback ignores the result. Reloading the
        // file with PDFBox checks that all three pages arrived.
        adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
        });
        out.close();
        try (PDDocument doc = Loader.loadPDF(printed)) {
            assertEquals(3, doc.getNumberOfPages());
        }

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals("com.tf.thinkdroid.common.activity.AboutActivity", next(screen).getComponent().getClassName());
    }

    /** The pixels of the night scheme's background. */
    private static int night(android.view.View view) {
        Bitmap bitmap = draw(view);
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if ((bitmap.getPixel(x, y) & 0xffffff) == 0x191816)
                    n++;
        return n;
    }

    @Test
    public void printsAProtectedFileOpenedWithItsPassword() throws Exception {
        UnifiedRenderScreen screen = open(pdf("secret.pdf", "secret"));
        PasswordDialog asked = (PasswordDialog) ShadowDialog.getLatestDialog();
        field(asked.getWindow().getDecorView()).setText("secret");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.renderView.getRenderState().documentOpen);
        // The static adapter is cleared so that the next call uses the adapter from this print
        // request, not one left by an earlier test.
        Printer.adapter = null;
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_pdf));
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        Printer.adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo done, boolean changed) {
                        info[0] = done;
                    }
                }, new Bundle());
        // The protected file, opened with its password, must still lay out as three pages for
        // printing.
        assertEquals(3, info[0].getPageCount());
    }
}
