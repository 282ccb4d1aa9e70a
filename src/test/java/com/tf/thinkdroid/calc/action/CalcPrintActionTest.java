/*
 * Checks the viewer's print path end to end. A workbook is built in memory, exported to .xlsx and
 * opened in the viewer activity, and a menu click starts a print job. The PrintService shadow
 * replaces PrintManager.print and keeps the PrintDocumentAdapter the activity hands over. The
 * PageWritingPdfDocument shadow then lays that job out at A4 and writes it to a PDF file. PDFBox
 * reads the PDF back to check the page count, that every row is present, the header text and the
 * page order. A second test follows the export path, which starts a chooser with a send intent,
 * and reads the PDF it streams.
 */
package com.tf.thinkdroid.calc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.action.PageWritingPdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The viewer's Print: the active sheet is split into pages that fit the paper, each drawn with
 * the page's cells (all its rows and columns) and the sheet's header.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CalcPrintActionTest.PrintService.class, PageWritingPdfDocument.class })
public class CalcPrintActionTest {

	/** The print service of the device: keeps the job handed to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Static because Robolectric creates the shadow instance itself; it holds the last adapter
		 * handed to print. It is never reset, so a test must trigger a print before reading it.
		 */
		static PrintDocumentAdapter adapter;

		@Implementation
		protected Object print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attrs) {
			// Only keeps the adapter: no job is started, and null is returned where a PrintJob
			// would be.
			adapter = documentAdapter;
			return null;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void printSplitsTheSheetIntoPagesWithTheirHeader() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		CalcDocument made = new CalcDocument();
		CalcSheet sheet = made.addSheet("Stock");
		// 120 rows by 7 columns of text "R<row>C<column>", 1-based; for example row 0, column 6
		// holds R1C7. Each cell's text is therefore unique and can be found in the PDF.
		for (int row = 0; row < 120; row++) {
			for (int col = 0; col < 7; col++) {
				sheet.setCellValue(row, col, "R" + (row + 1) + "C" + (col + 1));
			}
		}
		// Header codes &C (centre section), &P (page number) and &N (page count), so page 2 of 3
		// prints "Stock 2 of 3".
		sheet.getHeaderFooter((byte) 0, false).setText("&CStock &P of &N");
		File file = folder.newFile("stock.xlsx");
		FileOutputStream out = new FileOutputStream(file);
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// Waits up to 200 × 50 ms, about 10 s, for the sheets to load off the main thread. Only
		// isSheetsLoaded is polled here.
		for (int i = 0; i < 200 && !activity.isSheetsLoaded(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// printed as the print job draws its pages: on the print canvas, each page a PDF
		shadowOf(activity).clickMenuItem(2131297625);
		// A4 media is all the layout is given. The count the print call returns is the number of
		// pages the adapter wrote, expected to be 3.
		PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
		File printed = folder.newFile("stock.pdf");
		assertEquals(3, PageWritingPdfDocument.print(PrintService.adapter, a4, printed));
		try (PDDocument pdf = Loader.loadPDF(printed)) {
			assertEquals(3, pdf.getNumberOfPages());
			PDFTextStripper stripper = new PDFTextStripper();
			// The extracted text is split on whitespace, so each cell's text is one token and
			// contains() is an exact match: R1C7 does not match R11C7.
			List<String> texts = Arrays.asList(stripper.getText(pdf).split("\\s+"));
			// Each row's last column, C7, must appear, so no page lost its right-hand columns.
			for (int row = 1; row <= 120; row++) {
				assertTrue("row " + row + " with its last column is on a page: " + texts, texts.contains("R" + row + "C7"));
			}
			// Restricting the stripper to page 2 checks that page's header and that it continues
			// from page 1: R1C1 is absent while R60C1 is present.
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			String second = stripper.getText(pdf);
			assertTrue("the header: " + second, second.contains("Stock 2 of 3"));
			assertTrue("the second page goes on from the first: " + second, !second.contains("R1C1") && second.contains("R60C1"));
		}
	}

	@Test
	public void theOptionsPrintHandsThePickedAppAPdfItCanRead() throws Exception {
		CurrentLocale.setLocale(Locale.US);
		CalcDocument made = new CalcDocument();
		made.addSheet("Stock").setCellValue(0, 0, "bolts");
		File file = folder.newFile("stock.xlsx");
		FileOutputStream out = new FileOutputStream(file);
		new CalcWorkbookExporter(made.getBook()).write(out);
		out.close();
		CalcViewerActivity activity = Robolectric.buildActivity(CalcViewerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		for (int i = 0; i < 200 && !activity.isSheetsLoaded(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// Export with both arguments 0. The activity then starts a chooser whose EXTRA_INTENT
		// carries the send intent with the PDF in EXTRA_STREAM.
		new ExportHelper(activity).export(0, 0);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A content Uri, not a file one, so the receiving app reads it through the content
		// resolver, as the test does next.
		assertEquals("content", pdf.getScheme());
		// readAllBytes loads the whole stream before PDFBox parses it, and try-with-resources
		// closes both.
		try (java.io.InputStream in = activity.getContentResolver().openInputStream(pdf); PDDocument document = Loader.loadPDF(in.readAllBytes())) {
			assertTrue(new PDFTextStripper().getText(document).contains("bolts"));
		}
	}
}
