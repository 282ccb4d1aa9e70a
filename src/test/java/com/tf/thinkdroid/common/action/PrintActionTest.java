/*
 * Drives PrintAction through the Android print framework under Robolectric. A shadowed
 * PrintManager captures the job name, attributes and adapter that doIt hands over. The tests then
 * call the adapter's onLayout and onWrite themselves, as the print spooler would. ThreePagePrint
 * is a fixed three-page A4 document: it either exports a hand-built PDF of the requested pages or,
 * when export is switched off, records which pages get drawn. The Layout and Write callbacks keep
 * the result or failure the adapter reports, and print must run before write because write reuses
 * the attributes print captured.
 */
package com.tf.thinkdroid.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.seltatec.io.DocumentSession;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.spopup.v2.item.PopupItemsTest;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Printing hands the print framework an adapter that lays the document out and writes it as one PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintActionTest.CapturingPrintManager.class)
public class PrintActionTest {

    /** The print service of the device: keeps the job handed to it. */
    @Implements(PrintManager.class)
    public static class CapturingPrintManager {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * captured job through the class; each print call overwrites these values.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;
        static PrintAttributes attributes;

        @Implementation
        protected Object print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attrs) {
            jobName = printJobName;
            adapter = documentAdapter;
            attributes = attrs;
            // No PrintJob object is created; the caller of print receives null.
            return null;
        }
    }

    /** A three-page document that exports its pages as a PDF of its own. */
    static class ThreePagePrint extends PrintAction {
        /**
         * One entry per exportPdfFile call, in call order, holding the page set it was asked for;
         * the first test reads entry 0 for its first write and entry 1 for its second.
         */
        final List<TreeSet<Integer>> exported = new ArrayList<TreeSet<Integer>>();

        ThreePagePrint(PopupItemsTest.Screen screen) {
            super(screen, 21);
        }

        @Override
        protected void draw(int index, Canvas canvas, PrintAttributes attributes) {
        }

        @Override
        protected PrintAttributes.MediaSize getPreparedMediaSize() {
            // This A4 size is what print later checks as the media size of the captured
            // attributes.
            return PrintAttributes.MediaSize.ISO_A4;
        }

        @Override
        protected int getTotalPage(PrintAttributes.MediaSize mediaSize) {
            // Three pages: write asserts that layout reports this count, and the second write in
            // the first test expects ALL_PAGES to arrive as [0, 1, 2].
            return 3;
        }

        @Override
        protected boolean isSameDirectionWithMedia(int index, boolean isPortait) {
            // Reporting that no page runs the way of the paper is what turns the A4 pages to
            // landscape in the drawn-page test, 842 by 595 points.
            return false;
        }

        @Override
        protected void exportPdfFile(TreeSet<Integer> exportPages, String destPath, CancellationSignal cancellationSignal) {
            // Recorded before the file is written, so the call is visible even if writing throws.
            exported.add(exportPages);
            try {
                FileOutputStream out = new FileOutputStream(destPath);
                // ISO-8859-1 maps each char to one byte, so the ASCII PDF text lands byte for
                // byte, and write reads it back with the same charset.
                out.write(pdfOfPages(exportPages).getBytes(StandardCharsets.ISO_8859_1));
                out.close();
            } catch (IOException e) {
                // Wrapped unchecked because the overridden method declares no IOException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected boolean canExportPdf() {
            return true;
        }
    }

    /** A plain PDF with one empty A4 page per given page, its body naming the page. */
    static String pdfOfPages(TreeSet<Integer> pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder body = new StringBuilder();
        // Objects 1 and 2 are the catalog and the page tree, so pages are numbered from 3. For
        // pages [0, 2] the kids are "3 0 R 4 0 R ", /Count is 2 and the labels are (1) and (3),
        // the zero-based index plus one.
        int obj = 3;
        for (Integer page : pages) {
            kids.append(obj).append(" 0 R ");
            body.append(obj).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /PageLabel (")
                    .append(page + 1).append(") >> endobj\n");
            obj++;
        }
        return "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [" + kids
                + "] /Count " + pages.size() + " >> endobj\n" + body + "trailer << /Root 1 0 R >>\n%%EOF\n";
    }

    /**
     * Keeps the document info from a finished layout, or the error as text from a failed one;
     * String.valueOf turns a null error into "null" rather than leaving failure null.
     */
    static final class Layout extends PrintDocumentAdapter.LayoutResultCallback {
        PrintDocumentInfo info;
        String failure;

        @Override
        public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
            this.info = info;
        }

        @Override
        public void onLayoutFailed(CharSequence error) {
            failure = String.valueOf(error);
        }
    }

    /**
     * Keeps the page ranges from a finished write, or the error text from a failed one; written
     * stays null on failure, which the failed-write test checks.
     */
    static final class Write extends PrintDocumentAdapter.WriteResultCallback {
        PageRange[] written;
        String failure;

        @Override
        public void onWriteFinished(PageRange[] pages) {
            written = pages;
        }

        @Override
        public void onWriteFailed(CharSequence error) {
            failure = String.valueOf(error);
        }
    }

    /**
     * Opens a session on report.doc in the screen's files directory and passes it, with the name,
     * through the ActionContext keys PrintAction reads. It then runs doIt and checks that the job
     * reached the print service named after the document, with A4 media.
     */
    private PrintDocumentAdapter print(PopupItemsTest.Screen screen, PrintAction action) throws IOException {
        DocumentSession session = new AndroidDocumentSession(screen, Uri.fromFile(new File(screen.getFilesDir(), "report.doc")).toString());
        session.start();
        ActionContext context = new ActionContext();
        context.put(PrintAction.KEY_DOCUMENT_NAME, "report.doc");
        context.put(PrintAction.KEY_DOCUMENT_SESSION, session);
        // Cleared first because the static field still holds the adapter from any earlier test,
        // which would otherwise satisfy assertNotNull.
        CapturingPrintManager.adapter = null;
        action.doIt(context);
        assertEquals("report.doc", CapturingPrintManager.jobName);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, CapturingPrintManager.attributes.getMediaSize());
        assertNotNull(CapturingPrintManager.adapter);
        return CapturingPrintManager.adapter;
    }

    /**
     * Follows the spooler's order: layout with the captured attributes, null old attributes and no
     * extras, then a write into a descriptor on out. The descriptor is closed before the file is
     * read back.
     */
    private static String write(PrintDocumentAdapter adapter, PageRange[] pages, Write write, File out) throws IOException {
        Layout layout = new Layout();
        adapter.onLayout(null, CapturingPrintManager.attributes, new CancellationSignal(), layout, null);
        assertEquals(3, layout.info.getPageCount());
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        adapter.onWrite(pages, fd, new CancellationSignal(), write);
        fd.close();
        // Read as ISO-8859-1 so that each byte becomes one char; an empty file gives the empty
        // string the failed-write test expects.
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void printWritesThePdfOfTheChosenPages() throws Exception {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        ThreePagePrint action = new ThreePagePrint(screen);
        PrintDocumentAdapter adapter = print(screen, action);

        Write write = new Write();
        File out = new File(screen.getCacheDir(), "printed.pdf");
        // Page 2, then page 0 twice: the exported set comes out as [0, 2] because the TreeSet
        // sorts the pages and drops the duplicate, so the PDF has two pages, labelled 1 and 3.
        String pdf = write(adapter, new PageRange[] { new PageRange(2, 2), new PageRange(0, 0), new PageRange(0, 0) }, write, out);
        assertEquals("[0, 2]", action.exported.get(0).toString());
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("/Count 2 "));
        assertTrue(pdf.contains("/PageLabel (1)") && pdf.contains("/PageLabel (3)"));
        assertNotNull(write.written);

        // Same adapter and output file a second time: ALL_PAGES must reach the export as all three
        // pages, recorded as the second entry.
        String all = write(adapter, new PageRange[] { PageRange.ALL_PAGES }, new Write(), out);
        assertEquals("[0, 1, 2]", action.exported.get(1).toString());
        assertTrue(all.contains("/Count 3 "));
    }

    /** A document that cannot be exported is drawn page by page, each page a PDF file; PDFLib merges them into the job's PDF. */
    @Test
    @Config(shadows = { CapturingPrintManager.class, PageWritingPdfDocument.class })
    public void drawnPagesAreMergedIntoOnePdf() throws Exception {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        final List<Integer> drawn = new ArrayList<Integer>();
        // Switching export off sends the adapter down the drawing path, and drawn records each
        // page index that draw receives.
        ThreePagePrint action = new ThreePagePrint(screen) {
            @Override
            protected boolean canExportPdf() {
                return false;
            }

            @Override
            protected void draw(int index, Canvas canvas, PrintAttributes attributes) {
                drawn.add(index);
            }
        };
        PrintDocumentAdapter adapter = print(screen, action);
        Write write = new Write();
        File out = new File(screen.getCacheDir(), "drawn.pdf");
        write(adapter, new PageRange[] { PageRange.ALL_PAGES }, write, out);
        assertEquals(null, write.failure);
        assertNotNull(write.written);
        // One draw per page, for ALL_PAGES on a three-page document.
        assertEquals(3, drawn.size());
        PDDocument merged = Loader.loadPDF(out);
        try {
            assertEquals(3, merged.getNumberOfPages());
            for (int i = 0; i < 3; i++) {
                // A4 turned to landscape: the document's pages do not run the way of the paper
                assertEquals(842f, merged.getPage(i).getMediaBox().getWidth(), 1.5f);
                assertEquals(595f, merged.getPage(i).getMediaBox().getHeight(), 1.5f);
            }
            // each page file's content comes through, in page order
            assertEquals("page 0\npage 1\npage 2", new PDFTextStripper().getText(merged).trim().replace("\r", ""));
        } finally {
            merged.close();
        }
    }

    /** A drawn page that is not written (the platform's PdfDocument writes nothing under Robolectric) fails the job with the print failure message. */
    @Test
    public void aFailedWriteIsReportedAndNothingIsWritten() throws Exception {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        final List<Integer> drawn = new ArrayList<Integer>();
        ThreePagePrint action = new ThreePagePrint(screen) {
            @Override
            protected boolean canExportPdf() {
                return false;
            }

            @Override
            protected void draw(int index, Canvas canvas, PrintAttributes attributes) {
                drawn.add(index);
            }
        };
        PrintDocumentAdapter adapter = print(screen, action);
        Write write = new Write();
        File out = new File(screen.getCacheDir(), "failed.pdf");
        String pdf = write(adapter, new PageRange[] { PageRange.ALL_PAGES }, write, out);
        // The failure text is the dialog_cancel string, and no page range is reported as written.
        assertEquals(screen.getString(com.tf.thinkdroid.R.string.dialog_cancel), write.failure);
        assertEquals(null, write.written);
        // The output file stays empty: nothing reached the job's descriptor.
        assertEquals("", pdf);
        // The export path was never taken, since canExportPdf returns false.
        assertTrue(action.exported.isEmpty());
    }
}
