package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.spreadsheet.doc.BookAccessorAdapter;
import com.tf.spreadsheet.doc.DocumentRegistry;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.action.SaveAsAction;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.manager.EditorHomeActivity;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.template.task.OpenTemplateTask;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The spreadsheet viewer, started with a file as another app starts it: TFActivity reads the file
 * through DocumentImporters and the viewer's loader, and the screen shows the first sheet; a copy is
 * saved through the screen's save manager; a file that cannot be read goes to the error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcViewerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CalcViewerActivity start(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        return Robolectric.buildActivity(CalcViewerActivity.class, intent).setup().get();
    }

    /** Runs the screen's thread until the condition holds (the loading runs on its own thread). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensAnXlsxFileAndShowsItsFirstSheet() throws Exception {
        CurrentLocale.setLocale(Locale.US);
        CalcDocument made = new CalcDocument();
        CalcSheet budget = made.addSheet("Budget");
        budget.setCellValue(0, 0, "Rent");
        budget.setCellValue(0, 1, Double.valueOf(1250));
        made.addSheet("Notes").setCellValue(2, 0, "later");
        File file = folder.newFile("budget.xlsx");
        OutputStream out = new FileOutputStream(file);
        new CalcWorkbookExporter(made.getBook()).write(out);
        out.close();

        final CalcViewerActivity activity = start(file);
        waitFor(() -> activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null);

        CalcDocument book = activity.getBook();
        assertNotNull("the file is read into the screen's document", book);
        assertEquals(2, book.getSheetCount());
        assertEquals("Budget", book.getSheet(0).getName());
        assertEquals("Rent", book.getSheet(0).getCellText(0, 0));
        assertEquals("1250", book.getSheet(0).getCellText(0, 1));
        assertSame("the screen shows the first sheet", book.getSheet(0), activity.getBookView().getActiveSheet());
        SurfaceBookView surface = activity.surfaceView;
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), 0, 320, 470);
        final ShapeRectCalculator layout = activity.getBookView().getLayoutModel();
        waitFor(() -> ((ColumnInfo) layout.columnBlocks[1].last()).index >= 1);
        assertTrue("the window's cells reach the used column B", ((ColumnInfo) layout.columnBlocks[1].last()).index >= 1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLongPressOnTheSheetsCornerSelectsItsCells() throws Exception {
        CurrentLocale.setLocale(Locale.US);
        CalcDocument made = new CalcDocument();
        CalcSheet stock = made.addSheet("Stock");
        stock.setCellValue(0, 0, "bolts");
        stock.setCellValue(3, 2, Double.valueOf(12));
        File file = folder.newFile("corner.xlsx");
        OutputStream out = new FileOutputStream(file);
        new CalcWorkbookExporter(made.getBook()).write(out);
        out.close();
        final CalcViewerActivity activity = start(file);
        waitFor(() -> activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null);

        android.view.View corner = activity.getBookView().getSheetHeader();
        long time = android.os.SystemClock.uptimeMillis();
        corner.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        corner.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 1000, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();

        com.tf.spreadsheet.doc.CellRange all = activity.getBookView().getActiveSheet().getSelection().getActiveRange();
        assertEquals("A1:C4", "0,0:3,2", all.getFirstRow() + "," + all.getFirstCol() + ":" + all.getLastRow() + "," + all.getLastCol());
    }

    @Test
    public void savesACopyThroughTheSaveFramework() throws Exception {
        CurrentLocale.setLocale(Locale.US);
        CalcDocument made = new CalcDocument();
        made.addSheet("Stock").setCellValue(1, 2, "bolts");
        File file = folder.newFile("stock.xlsx");
        OutputStream out = new FileOutputStream(file);
        new CalcWorkbookExporter(made.getBook()).write(out);
        out.close();

        final CalcViewerActivity activity = start(file);
        waitFor(() -> activity.isSheetsLoaded());
        final boolean[] saved = new boolean[1];
        ActionContext context = new ActionContext();
        context.put("thinkdroid.action.filename", "stock.xlsx");
        context.put("thinkdroid.action.savecallback", (Runnable) () -> saved[0] = true);
        new SaveAsAction(activity, 2131297615, activity.getController()).action(context);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File copy = new File(folder.getRoot(), "stock_copy.xlsx");
        assertTrue("the copy is written next to the file", copy.isFile());
        assertTrue("the save manager runs the work waiting on the save", saved[0]);
        CalcDocument back = new CalcDocument();
        DocumentSession session = new AndroidDocumentSession(activity, Uri.fromFile(copy).toString());
        session.start();
        CVXlsxLoader loader = new CVXlsxLoader(back, session);
        loader.setFileFilterContext(new FileFilterContext(copy.getAbsolutePath()));
        assertTrue(loader.doFilter());
        assertEquals("bolts", back.getSheet(0).getCellText(1, 2));
    }

    @Test
    public void aClosedScreensBookLeavesTheDocumentRegistry() throws Exception {
        CalcDocument made = new CalcDocument();
        made.addSheet("Stock").setCellValue(0, 0, "bolts");
        File file = folder.newFile("closed.xlsx");
        OutputStream out = new FileOutputStream(file);
        new CalcWorkbookExporter(made.getBook()).write(out);
        out.close();
        org.robolectric.android.controller.ActivityController<CalcViewerActivity> screen =
                Robolectric.buildActivity(CalcViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        waitFor(() -> screen.get().isSheetsLoaded() && screen.get().getBookView().getActiveSheet() != null);
        java.lang.reflect.Field books = DocumentRegistry.class.getDeclaredField("books");
        books.setAccessible(true);
        java.util.List<?> registered = (java.util.List<?>) books.get(DocumentRegistry.getInstance());
        Workbook workbook = screen.get().getBook().getBook();
        java.util.function.BooleanSupplier listed = () -> registered.stream().anyMatch(a -> ((BookAccessorAdapter) a).getWorkbook() == workbook);
        assertTrue("the shown book is registered", listed.getAsBoolean());

        screen.get().finish();
        screen.pause().stop().destroy();
        assertFalse("the closed book is let go of", listed.getAsBoolean());
    }

    @Test
    public void anXlsxWithoutStylesOpensWithTheDefaultFormats() throws Exception {
        CurrentLocale.setLocale(Locale.US);
        CalcDocument made = new CalcDocument();
        made.addSheet("Data").setCellValue(0, 0, Double.valueOf(12));
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        new CalcWorkbookExporter(made.getBook()).write(written);
        // the same package without its styles part (as some programs write it)
        File file = folder.newFile("plain.xlsx");
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(written.toByteArray()));
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(file));
        for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
            String part = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^<]*styles[^>]*/>", "");
            if (!e.getName().endsWith("styles.xml")) {
                out.putNextEntry(new java.util.zip.ZipEntry(e.getName()));
                out.write(part.getBytes(StandardCharsets.UTF_8));
            }
        }
        out.close();

        final CalcViewerActivity activity = start(file);
        waitFor(() -> activity.isSheetsLoaded() || shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("no error screen", null, shadowOf(activity).getNextStartedActivity());
        assertEquals("12", activity.getBook().getSheet(0).getCellText(0, 0));
    }

    @Test
    public void aCorruptFileGoesToTheErrorScreen() throws Exception {
        File file = folder.newFile("broken.xlsx");
        OutputStream out = new FileOutputStream(file);
        out.write("PK\u0003\u0004 not a workbook".getBytes(StandardCharsets.ISO_8859_1));
        out.close();

        final CalcViewerActivity activity = start(file);
        final Intent[] error = new Intent[1];
        waitFor(() -> (error[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertNotNull("the error screen is started", error[0]);
        assertEquals("com.tf.intent.action.ERROR", error[0].getAction());
    }

    /** The intent the program's launcher hands on, sent to this screen (as the start command does). */
    private CalcViewerActivity startFromLauncher(Intent intent) {
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        next.setComponent(new ComponentName(launcher, CalcViewerActivity.class));
        return Robolectric.buildActivity(CalcViewerActivity.class, next).setup().get();
    }

    /** The texts on the screen, each followed by '|'. */
    private static String texts(android.view.View view) {
        String found = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found += texts(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void aNewSpreadsheetShowsAnEmptyFirstSheet() throws Exception {
        ManagerTestSupport.storage("Documents");
        EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
        home.findViewById(com.tf.thinkdroid.manager.R.id.cell_button).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("newfile", false));

        final CalcViewerActivity activity = startFromLauncher(edit);
        waitFor(() -> activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null);

        CalcDocument book = activity.getBook();
        assertNotNull("the new document reaches the screen", book);
        assertEquals(1, book.getSheetCount());
        assertEquals("Sheet1", book.getSheet(0).getName());
        assertEquals("", book.getSheet(0).getCellText(0, 0));
        assertSame(book.getSheet(0), activity.getBookView().getActiveSheet());
        assertTrue(ActivityContextUtils.from(book).isNewDocument());
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue("the action bar names the untitled document and its sheet: " + shown,
                shown.contains("New spreadsheet1.xlsx|Sheet1|"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTemplateOpensAsANewDocumentWithItsContent() throws Exception {
        CurrentLocale.setLocale(Locale.US);
        ManagerTestSupport.storage("Documents");
        CalcDocument made = new CalcDocument();
        made.addSheet("Invoice").setCellValue(0, 0, "Total");
        File template = folder.newFile("Invoice.xltx");
        OutputStream out = new FileOutputStream(template);
        new CalcWorkbookExporter(made.getBook()).write(out);
        out.close();
        TemplateInfo info = new TemplateInfo();
        info.type = "calc";
        info.sourceType = 2;
        info.title = "Invoice.xltx";
        info.localPath = template.getAbsolutePath();
        android.app.Activity manager = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new OpenTemplateTask(manager).openTemplate(info);
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("templatefile", false));

        final CalcViewerActivity activity = startFromLauncher(edit);
        waitFor(() -> activity.isSheetsLoaded() && activity.getBookView().getActiveSheet() != null);

        CalcDocument book = activity.getBook();
        assertNotNull("the template's copy reaches the screen", book);
        assertEquals("Invoice", book.getSheet(0).getName());
        assertEquals("Total", book.getSheet(0).getCellText(0, 0));
        ActivityContextUtils context = ActivityContextUtils.from(book);
        assertTrue(context.isTemplate());
        assertTrue("shown as an untitled spreadsheet", texts(activity.getWindow().getDecorView()).contains("New spreadsheet1.xltx|Invoice|"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
