/*
 * Exercises the three bound services (HWP, spreadsheet and presentation) by building each one
 * under Robolectric and using the CoreConverter taken from its onBind result directly. The
 * documents are made in the tests: HWP through HwpTestFiles, .xls through POI HSSF, and .pptx as a
 * zip of hand-written OOXML parts. Unreadable files are 600 zero bytes. The tests check the open
 * return codes, page and sheet counts, rendered bitmaps and link rectangles; that the services and
 * two activities are exported; and that a service bound before fonts are ready starts font
 * preparation and waits on a broadcast receiver until it ends.
 */
package com.lordedor.office.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.lordedor.office.HwpTestFiles;
import com.lordedor.office.service.common.B2BServiceBroadCastReceiver;
import com.samsung.android.sdk.office.aidl.SofficeHyperlink;
import com.tf.common.font.AndroidFontManager;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The office services other apps bind to: each hands the bound app its converter, which opens a
 * document, gives its pages as pictures (with their link areas), its sheets and a thumbnail, opens
 * a second document after the first is closed, and answers a file it cannot open with its error
 * code (-10 unreadable, -12 refused by the filter or locked by a password).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeServicesTest {
	/**
	 * Every file the tests write goes into the sandboxed app's files directory.
	 */
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	/** Binds to the service as an app does: the system creates it and hands the app what onBind gives. */
	private static CoreConverter bind(Class<? extends OfficeBaseService> service) {
		// Each call builds and creates a new service instance, calls onBind directly, and casts
		// the binder to the in-process ConverterBinder, as no IPC is involved. The HWP test relies
		// on this to get two separate converters.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
		IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
		return ((OfficeBaseService.ConverterBinder) binder).getConverter();
	}

	/**
	 * Scans row by row and returns true at the first pixel whose red channel is below 0x80 (128).
	 * White (red 255) counts as no ink and black (red 0) as ink; green and blue are not looked at.
	 */
	private static boolean hasInk(Bitmap bitmap) {
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (Color.red(bitmap.getPixel(x, y)) < 0x80) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the bytes to dir/name, replacing any earlier file of that name.
	 */
	private File file(String name, byte[] bytes) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	@Test
	public void hwpServiceOpensTheDocumentsPages() throws Exception {
		String report = HwpTestFiles.hwp(dir, "report.hwp", 3, 0).getPath();
		CoreConverter hwp = bind(com.lordedor.office.service.hwp.HanOfficeService.class);
		// initialize must report success before the first openDocument.
		assertTrue(hwp.initialize(false));
		// 0 means the document opened. The 400 by 300 size matches the page bitmap checked below,
		// whose height is 300.
		assertEquals(0, hwp.openDocument(report, 1f, 400, 300, null, 0));
		assertEquals(3, hwp.getTotalPageNum());
		// another app's core that fails to open its file leaves this document's pages as they are
		CoreConverter other = bind(com.lordedor.office.service.hwp.HanOfficeService.class);
		// Zero bytes carry no OLE2 header, so this open fails with -10. The count check after it
		// shows that the failure on the second converter left the first one's document untouched.
		assertEquals(-10, other.openDocument(file("other.hwp", new byte[600]).getPath(), 1f, 400, 300, null, 0));
		assertEquals(3, hwp.getTotalPageNum());
		// Index 2 is the last of three pages, counting from 0 as getSheetName does below.
		PageExtractResult page = hwp.getPageExtract(2, 400, 300, report, 0, false);
		assertEquals(300, page.getBitmap().getHeight());
		// HWP pages report no links as null, not as an empty array.
		assertNull(page.getHyperlinks());
		// The document is closed before the next open, the order the class comment describes.
		hwp.closeDocument();

		assertEquals(0, hwp.openDocument(HwpTestFiles.hwp(dir, "memo.hwp", 1, 0).getPath(), 1f, 400, 300, null, 0));
		assertEquals(1, hwp.getTotalPageNum());
		// A thumbnail is taken by path, here of a file other than the one currently open.
		assertNotNull(hwp.getThumbnail(report));
		assertEquals(-10, hwp.openDocument(file("notes.hwp", new byte[600]).getPath(), 1f, 400, 300, null, 0));
		// Property bits 2 set the password flag, and the open is refused with -12.
		assertEquals(-12, hwp.openDocument(HwpTestFiles.hwp(dir, "secret.hwp", 1, 2).getPath(), 1f, 400, 300, null, 0));
	}

	@Test
	public void spreadsheetServiceGivesAPageASheetWithItsName() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		book.createSheet("Budget").createRow(0).createCell(0).setCellValue("Rent");
		// The second sheet holds only the number 42, in row 1, column 1.
		book.createSheet("Notes").createRow(1).createCell(1).setCellValue(42);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		book.write(bytes);
		String budget = file("budget.xls", bytes.toByteArray()).getPath();

		CoreConverter calc = bind(com.lordedor.office.service.hcell.HanOfficeService.class);
		assertEquals(0, calc.openDocument(budget, 1f, 200, 100, null, 0));
		// Each sheet is one page here, so two sheets give two pages.
		assertEquals(2, calc.getSheetCount());
		assertEquals(2, calc.getTotalPageNum());
		assertEquals("Notes", calc.getSheetName(1));
		// Sheet 0 holds "Rent" in its first cell, so its picture must have dark pixels.
		assertTrue(hasInk(calc.getPageExtract(0, 200, 100, budget, 0, false).getBitmap()));
		assertNotNull(calc.getThumbnail(budget));
		calc.closeDocument();

		book = new HSSFWorkbook();
		book.createSheet("Only").createRow(0).createCell(0).setCellValue("x");
		// The buffer is reset first, so the new workbook does not follow the old bytes.
		bytes.reset();
		book.write(bytes);
		assertEquals(0, calc.openDocument(file("only.xls", bytes.toByteArray()).getPath(), 1f, 200, 100, null, 0));
		assertEquals(1, calc.getTotalPageNum());
		assertEquals("Only", calc.getSheetName(0));
		// The spreadsheet service reports zero bytes as -10, while the presentation service
		// reports the same content as -12.
		assertEquals(-10, calc.openDocument(file("broken.xls", new byte[600]).getPath(), 1f, 200, 100, null, 0));
	}

	/**
	 * The three prefixes the slide parts use: a for DrawingML, r for relationships and p for
	 * PresentationML.
	 */
	private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
			+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
			+ "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

	/**
	 * Takes type and target in pairs and numbers the relationships from rId1 in order. For
	 * example, rels("slideMaster", X, "slide", Y) gives rId1 to X and rId2 to Y. An odd count
	 * throws ArrayIndexOutOfBoundsException at the missing target.
	 */
	private static String rels(String... typeTarget) {
		StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
		for (int i = 0; i < typeTarget.length; i += 2) {
			b.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/")
					.append(typeTarget[i]).append("\" Target=\"").append(typeTarget[i + 1]).append("\"/>");
		}
		return b.append("</Relationships>").toString();
	}

	/** A .pptx of two slides, each a title; the first's title runs are given. */
	private static byte[] deck(String runs) throws Exception {
		// A shape tree with one title placeholder at 457200, 274638 EMU, sized 8229600 by 1143000.
		// %s takes the runs of its single paragraph.
		String tree = "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
				+ "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr>"
				+ "<p:spPr><a:xfrm><a:off x=\"457200\" y=\"274638\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm></p:spPr>"
				+ "<p:txBody><a:bodyPr/><a:p>%s</a:p></p:txBody></p:sp></p:spTree></p:cSld>";
		// An external hyperlink relationship, rId2, ending with the closing tag. It replaces the
		// closing tag of slide 1's relationships, so that file holds rId1 for the layout and rId2
		// for the link that the linked run's hlinkClick names.
		String link = "<Relationship Id=\"rId2\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink\" "
				+ "Target=\"http://example.com/plan\" TargetMode=\"External\"/></Relationships>";
		// Alternating zip entry name and content. In presentation.xml, rId1 is the master and rId2
		// and rId3 are the two slides, matching the order of presentation.xml.rels. The slide size
		// is 9144000 by 6858000 EMU.
		String[] parts = {
				"_rels/.rels", rels("officeDocument", "ppt/presentation.xml"),
				"ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
						+ "<p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId3\"/></p:sldIdLst>"
						+ "<p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>",
				"ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml", "slide", "slides/slide2.xml"),
				"ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + ">" + String.format(tree, "") + "</p:sldMaster>",
				"ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"),
				"ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"title\"><p:cSld><p:spTree/></p:cSld></p:sldLayout>",
				"ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"),
				"ppt/slides/slide1.xml", "<p:sld " + NS + ">" + String.format(tree, runs) + "</p:sld>",
				"ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml").replace("</Relationships>", link),
				"ppt/slides/slide2.xml", "<p:sld " + NS + ">" + String.format(tree, "<a:r><a:t>Plan</a:t></a:r>") + "</p:sld>",
				"ppt/slides/_rels/slide2.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml") };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Writes each name and content pair as one zip entry, the content encoded as UTF-8.
			for (int i = 0; i < parts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(parts[i]));
				zip.write(parts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void presentationServiceGivesTheSlides() throws Exception {
		String plan = file("plan.pptx", deck("<a:r><a:t>Plan</a:t></a:r>")).getPath();
		CoreConverter show = bind(com.lordedor.office.service.hshow.HanOfficeService.class);
		assertEquals(0, show.openDocument(plan, 1f, 320, 240, null, 0));
		assertEquals(2, show.getTotalPageNum());
		// Index 1 is the second slide.
		assertNotNull(show.getPageExtract(1, 320, 240, plan, 0, false).getBitmap());
		show.closeDocument();
		// Zero bytes under a .pptx name make the open return -12.
		assertEquals(-12, show.openDocument(file("broken.pptx", new byte[600]).getPath(), 1f, 320, 240, null, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void presentationServiceGivesTheAreaOfALinkOverItsText() throws Exception {
		String plan = file("linked.pptx", deck("<a:r><a:t>See the </a:t></a:r><a:r><a:rPr><a:hlinkClick r:id=\"rId2\"/></a:rPr><a:t>plan</a:t></a:r>")).getPath();
		CoreConverter show = bind(com.lordedor.office.service.hshow.HanOfficeService.class);
		assertEquals(0, show.openDocument(plan, 1f, 320, 240, null, 0));
		SofficeHyperlink[] links = show.getPageExtract(0, 320, 240, plan, 0, false).getHyperlinks();
		assertEquals(1, links.length);
		assertEquals("http://example.com/plan", links[0].url);
		// the title stands from x 16 to 304, y 9 to 52 of the 320 by 240 page; the link's word follows "See the "
		Rect area = links[0].rect;
		// 9144000 EMU across 320 px and 6858000 EMU down 240 px both give 28575 EMU per pixel, so
		// the title's left edge is 457200 / 28575 = 16 and its right edge 8686800 / 28575 = 304.
		// The link must start past x 30, after "See the ", end before 80 and be taller than 5 px.
		// The rectangle's text serves as the failure message.
		assertTrue(area.toString(), area.left > 30 && area.right < 80 && area.top >= 9 && area.bottom <= 52 && area.height() > 5);
	}

	@Test
	public void otherAppsMayBindToTheServicesAndStartTheirScreens() throws Exception {
		PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		for (String service : new String[] { "hwp", "hcell", "hshow" }) {
			// getServiceInfo throws NameNotFoundException for a service that is not declared, so a
			// missing one fails the test as well. The service name is the assertion message.
			assertTrue(service, manager.getServiceInfo(new ComponentName(app, "com.lordedor.office.service." + service + ".HanOfficeService"), 0).exported);
		}
		assertTrue(manager.getActivityInfo(new ComponentName(app, "com.seltatec.touchspan.TouchSpanActivity"), 0).exported);
		assertTrue(manager.getActivityInfo(new ComponentName(app, "com.seltatec.showlicense.android.LicenseListActivity"), 0).exported);
	}

	private static boolean waitsForFonts() {
		// True while any registered receiver is a B2BServiceBroadCastReceiver, which is taken as
		// the sign that a service is waiting for fonts.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof B2BServiceBroadCastReceiver) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aServiceStartedWithoutFontsWaitsForTheFontPreparation() throws Exception {
		// The same storage setup as the viewer tests: mounted, with 1<<20 blocks and 1<<19 free
		// and available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The converter is not used here; the binding alone must start font preparation.
		bind(com.lordedor.office.service.hwp.HanOfficeService.class);
		Intent prepare = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InitializeFontActivity.class.getName(), prepare.getComponent().getClassName());
		assertEquals("install_only", prepare.getStringExtra("mode"));
		assertTrue(waitsForFonts());

		InitializeFontActivity activity = Robolectric.buildActivity(InitializeFontActivity.class, prepare).setup().get();
		// Waits for at most 100 steps (2 s of real sleep and 15 s of looper time) until the
		// receiver is unregistered.
		for (int i = 0; i < 100 && waitsForFonts(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		}
		assertTrue(activity.isFinishing());
		assertFalse(waitsForFonts());
		// Afterwards the font path is the font storage path with a trailing slash.
		assertEquals(StorageUtil.getFontStoragePath() + "/", AndroidFontManager.getFontPath());
	}
}
