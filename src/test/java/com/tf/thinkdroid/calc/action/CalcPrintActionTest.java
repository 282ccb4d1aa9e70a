package com.tf.thinkdroid.calc.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The viewer's Print: the active sheet is split into pages that fit the paper, each drawn with
 * the page's cells and the sheet's header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalcPrintActionTest.PrintService.class)
public class CalcPrintActionTest {

	/** The print service of the device: keeps the job handed to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		static PrintDocumentAdapter adapter;

		@Implementation
		protected Object print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attrs) {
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
		for (int row = 0; row < 150; row++) {
			sheet.setCellValue(row, 0, "item " + row);
		}
		sheet.getHeaderFooter((byte) 0, false).setText("&CStock &P of &N");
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

		shadowOf(activity).clickMenuItem(2131297625);
		PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		PrintService.adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo laidOut, boolean changed) {
				info[0] = laidOut;
			}
		}, null);
		int pages = info[0].getPageCount();
		assertTrue("150 rows take several pages: " + pages, pages >= 3);

		final List<String> texts = new ArrayList<String>();
		Canvas page = new Canvas(Bitmap.createBitmap(600, 850, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		((CalcPrintAction) activity.getAction(2131297625)).draw(1, page, a4);
		assertTrue("the header: " + texts, texts.contains("Stock 2 of " + pages));
		assertTrue("the second page goes on from the first: " + texts, !texts.contains("item 0") && texts.contains("item 60"));
	}
}
