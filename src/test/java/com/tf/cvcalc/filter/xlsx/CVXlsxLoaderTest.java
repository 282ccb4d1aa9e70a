/*
 * Builds a small xlsx package in memory as a zip of XML parts and loads it through CVXlsxLoader
 * into a CalcDocument. The tests then check the resulting workbook model: cells, number formats,
 * formulas, merges, links, comments, defined names, drawings, the sheet view and page breaks. One
 * test also opens a copy encrypted with agile encryption. The xlsx overloads differ only in what
 * they splice into the first sheet: drawing anchors, a sheetViews element and break elements. Each
 * test runs inside a document session that startSession opens with the US locale and endSession
 * closes.
 */
package com.tf.cvcalc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.drawing.AutoShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.PresetPath;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CVXlsxLoaderTest {

	/**
	 * Namespace declarations spliced into each spreadsheet root element, so that r:id attributes
	 * resolve to the relationships namespace.
	 */
	private static final String NS = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
			+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
	/**
	 * Prefix of every relationship type; rels appends the short name, so "worksheet" becomes REL
	 * followed by "worksheet".
	 */
	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	/**
	 * A new session is made for each test; load hands it to every loader it creates.
	 */
	private DocumentSession session;

	@Before
	public void startSession() {
		// The expected date text below is in US month/day/year order, so the locale is fixed
		// before each load.
		CurrentLocale.setLocale(Locale.US);
		session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/book.xlsx");
		session.start();
	}

	@After
	public void endSession() {
		session.end();
	}

	/**
	 * Writes one zip entry with an XML declaration in front, encoded as UTF-8; the entry is closed
	 * so the next put can open another.
	 */
	private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8"));
		zip.closeEntry();
	}

	/**
	 * Takes id, type and target in triples, so the argument count must be a multiple of three or
	 * the loop reads past the array. For example, rels("rId1", "officeDocument",
	 * "xl/workbook.xml") yields one Relationship whose Type is REL plus "officeDocument".
	 */
	private static String rels(String... idTypeTarget) {
		StringBuilder sb = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
		for (int i = 0; i < idTypeTarget.length; i += 3) {
			sb.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"").append(REL)
					.append(idTypeTarget[i + 1]).append("\" Target=\"").append(idTypeTarget[i + 2]).append('"');
			// Only targets starting with "http" are marked external; package-relative targets such
			// as "../comments1.xml" stay internal.
			if (idTypeTarget[i + 2].startsWith("http")) {
				sb.append(" TargetMode=\"External\"");
			}
			sb.append("/>");
		}
		return sb.append("</Relationships>").toString();
	}

	/** A small workbook: two sheets, strings, formats, formulas (one shared), a merge, a link, a comment, a name. */
	static byte[] xlsx() throws Exception {
		// The default drawing is one two-cell anchor from column 1, row 5 to column 3, row 9
		// holding an ellipse. The first test expects shape type 3 and CellRange(5, 1, 9, 3) for
		// it.
		return xlsx("<xdr:twoCellAnchor><xdr:from><xdr:col>1</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>5</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
				+ "<xdr:to><xdr:col>3</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>9</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>"
				+ "<xdr:sp><xdr:nvSpPr><xdr:cNvPr id=\"2\" name=\"Oval 1\"/><xdr:cNvSpPr/></xdr:nvSpPr><xdr:spPr>"
				+ "<a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:sp><xdr:clientData/></xdr:twoCellAnchor>");
	}

	/** The workbook with the given anchors in its first sheet's drawing. */
	static byte[] xlsx(String anchors) throws Exception {
		// Without a view or breaks, the first sheet's XML has only its data, merges, link and
		// drawing.
		return xlsx(anchors, "", "");
	}

	/** The workbook with the first sheet's view and page breaks too. */
	static byte[] xlsx(String anchors, String views, String breaks) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		// The root relationships point the package at xl/workbook.xml, the part the loader starts
		// from.
		put(zip, "_rels/.rels", rels("rId1", "officeDocument", "xl/workbook.xml"));
		// The name Prices covers Data!B2:B3, which is zero-based rows 1 to 2 of column 1, as the
		// first test checks.
		put(zip, "xl/workbook.xml", "<workbook " + NS + "><sheets>"
				+ "<sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Other\" sheetId=\"2\" r:id=\"rId2\"/>"
				+ "</sheets><definedNames><definedName name=\"Prices\">Data!$B$2:$B$3</definedName></definedNames></workbook>");
		// rId1 and rId2 must match the r:id of the two sheet elements; rId3 and rId4 link the
		// shared strings and styles.
		put(zip, "xl/_rels/workbook.xml.rels", rels("rId1", "worksheet", "worksheets/sheet1.xml", "rId2",
				"worksheet", "worksheets/sheet2.xml", "rId3", "sharedStrings", "sharedStrings.xml", "rId4", "styles",
				"styles.xml"));
		// String 1 is split over two runs, "Pri" and "ce", so the reader must join runs to give
		// "Price". Strings 0 and 2 are "Item" and "Tea".
		put(zip, "xl/sharedStrings.xml", "<sst " + NS + "><si><t>Item</t></si><si><r><t>Pri</t></r><r><t>ce</t></r></si>"
				+ "<si><t>Tea</t></si></sst>");
		// Custom format 164 shows a percent with one decimal. Cell format 1 pairs it with the bold
		// font 1, and cell format 2 uses built-in format 14.
		put(zip, "xl/styles.xml", "<styleSheet " + NS + "><numFmts><numFmt numFmtId=\"164\" formatCode=\"0.0%\"/></numFmts>"
				+ "<fonts><font><sz val=\"11\"/><name val=\"Calibri\"/></font><font><b/><sz val=\"12\"/></font></fonts>"
				+ "<cellXfs><xf numFmtId=\"0\" fontId=\"0\"/><xf numFmtId=\"164\" fontId=\"1\"/><xf numFmtId=\"14\" fontId=\"0\"/></cellXfs>"
				+ "</styleSheet>");
		// Views go before sheetData, and breaks go after hyperlinks but before drawing, which
		// keeps the worksheet schema's element order. C2 is the master of shared formula 0 over
		// C2:C3, so C3 carries only si="0" and its formula must be derived by shifting B2*2 down
		// one row, giving B3*2.
		put(zip, "xl/worksheets/sheet1.xml", "<worksheet " + NS + ">" + views + "<sheetData>"
				+ "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c></row>"
				+ "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>2</v></c><c r=\"B2\"><v>2.5</v></c><c r=\"C2\"><f t=\"shared\" si=\"0\" ref=\"C2:C3\">B2*2</f><v>5</v></c></row>"
				+ "<row r=\"3\"><c r=\"B3\"><v>4</v></c><c r=\"C3\"><f t=\"shared\" si=\"0\"/><v>8</v></c></row>"
				+ "<row r=\"4\"><c r=\"B4\"><f>SUM(Prices)</f><v>6.5</v></c><c r=\"C4\" s=\"1\"><v>0.125</v></c><c r=\"D4\" s=\"2\"><v>45356</v></c><c r=\"E4\"><f>XLOOKUP(1,A1:A2,B1:B2)</f><v>42</v></c></row>"
				+ "</sheetData><mergeCells count=\"1\"><mergeCell ref=\"A1:A2\"/></mergeCells>"
				+ "<hyperlinks><hyperlink ref=\"B1\" r:id=\"rId1\"/></hyperlinks>" + breaks + "<drawing r:id=\"rId3\"/></worksheet>");
		// The comments part is never named in the sheet XML and is found only through the rId2
		// relationship.
		put(zip, "xl/worksheets/_rels/sheet1.xml.rels", rels("rId1", "hyperlink", "http://example.com/", "rId2",
				"comments", "../comments1.xml", "rId3", "drawing", "../drawings/drawing1.xml"));
		put(zip, "xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" "
				+ "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">" + anchors + "</xdr:wsDr>");
		put(zip, "xl/comments1.xml", "<comments " + NS + "><authors><author>me</author></authors><commentList>"
				+ "<comment ref=\"B2\" authorId=\"0\"><text><t>checked</t></text></comment></commentList></comments>");
		// The second sheet's only formula refers to the first sheet, so a change to Data!B3 must
		// reach it.
		put(zip, "xl/worksheets/sheet2.xml", "<worksheet " + NS + "><sheetData>"
				+ "<row r=\"1\"><c r=\"A1\"><f>Data!B3+1</f><v>5</v></c></row></sheetData></worksheet>");
		// Closing the zip writes its central directory; reading the bytes before this would give
		// an incomplete archive.
		zip.close();
		return bos.toByteArray();
	}

	/**
	 * Each call reads into a fresh CalcDocument, with a null password for a plain file. A false
	 * doFilter fails the test, while exceptions reach the caller, which the password test relies
	 * on.
	 */
	private CalcDocument load(RoBinary binary, String password) {
		CalcDocument doc = new CalcDocument();
		CVXlsxLoader loader = new CVXlsxLoader(doc, session);
		loader.setFileFilterContext(new FileFilterContext(binary, password));
		assertTrue(loader.doFilter());
		return doc;
	}

	@Test
	public void opensAnXlsxWithItsContent() throws Exception {
		Workbook book = load(RoBinary.wrap(xlsx()), null).getBook();
		assertEquals(2, book.getSheetCount());
		Worksheet data = book.getSheet(0);
		assertEquals("Data", data.getName());
		// getCellValue takes zero-based row then column, so (0, 1) is B1, the shared string joined
		// from two runs.
		assertEquals("Price", data.getCellValue(0, 1));
		// (2, 2) is C3: its cached value is 8, and its formula is the shared master's, shifted one
		// row.
		assertEquals(8.0, (Double) data.getCellValue(2, 2), 0);
		assertEquals("B3*2", data.getCell(2, 2).getFormula());
		// C4 holds 0.125 under format 0.0%, which shows as 12.5%.
		assertEquals("12.5%", data.getCellText(3, 2));
		assertEquals("3/5/2024", data.getCellText(3, 3));
		// Cell format 1 points at font 1, the one with a b element.
		assertTrue(book.fontTable.get(book.getCellFormat(1).fontIndex).bold);
		assertEquals(42.0, (Double) data.getCellValue(3, 4), 0); // the saved result, shown as it is
		// CellRange takes first row, first column, last row, last column, so (0, 0, 1, 0) is the
		// merge A1:A2.
		assertEquals(new CellRange(0, 0, 1, 0), data.getMergedRegions().get(0));
		assertEquals("http://example.com/", data.getHyperlinks().get(0).address);
		assertEquals("checked", data.getComment(1, 1));
		assertEquals(1, data.getShapeContainer().getShapeCount());
		assertEquals(3, data.getShapeContainer().getShape(0).getShapeType());
		// The anchor's from and to cells become the shape's CellAnchor range, row before column.
		assertEquals(new CellRange(5, 1, 9, 3), ((CellAnchor) data.getShapeContainer().getShape(0).getBounds()).cells);
		CellRange prices = (CellRange) book.findName("Prices", 0).value;
		assertEquals(1, prices.getFirstRow());
		assertEquals(2, prices.getLastRow());

		// an edit recomputes from the loaded formulas, across sheets and names
		data.setCellValue(2, 1, 10.0);
		// With B3 set to 10: C3 = B3*2 = 20; B4 = SUM(Prices) = 2.5 + 10 = 12.5; Other!A1 = B3+1 =
		// 11.
		assertEquals(20.0, (Double) data.getCellValue(2, 2), 0);
		assertEquals(12.5, (Double) data.getCellValue(3, 1), 0);
		assertEquals(11.0, (Double) book.getSheet(1).getCellValue(0, 0), 0);
	}

	/** A sheet's drawing is read into the shape model: a group's shapes with their geometry, fill, line and text. */
	@Test
	public void opensADrawingIntoTheShapeModel() throws Exception {
		// Shape template filled by String.format with id, x offset, preset name, extra spPr
		// content and the content after spPr, which is a txBody or nothing; every shape is 100 x
		// 100.
		String sp = "<xdr:sp><xdr:nvSpPr><xdr:cNvPr id=\"%s\" name=\"S\"/><xdr:cNvSpPr/></xdr:nvSpPr><xdr:spPr><a:xfrm><a:off x=\"%s\" y=\"0\"/>"
				+ "<a:ext cx=\"100\" cy=\"100\"/></a:xfrm><a:prstGeom prst=\"%s\"><a:avLst/></a:prstGeom>%s</xdr:spPr>%s</xdr:sp>";
		// The group's child space (chOff 0,0, chExt 200 x 100) matches its own extent. The arrow
		// sits at x 0 and the star at x 100. The one-cell anchor gives a size of 1219200 x 762000
		// EMU instead of a to-cell.
		Worksheet sheet = load(RoBinary.wrap(xlsx("<xdr:twoCellAnchor><xdr:from><xdr:col>1</xdr:col><xdr:row>2</xdr:row></xdr:from>"
				+ "<xdr:to><xdr:col>4</xdr:col><xdr:row>6</xdr:row></xdr:to><xdr:grpSp><xdr:nvGrpSpPr><xdr:cNvPr id=\"3\" name=\"G\"/>"
				+ "<xdr:cNvGrpSpPr/></xdr:nvGrpSpPr><xdr:grpSpPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"200\" cy=\"100\"/>"
				+ "<a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"200\" cy=\"100\"/></a:xfrm></xdr:grpSpPr>"
				+ String.format(sp, 4, 0, "rightArrow", "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill><a:ln><a:solidFill>"
						+ "<a:srgbClr val=\"0000FF\"/></a:solidFill></a:ln>", "<xdr:txBody><a:bodyPr anchor=\"ctr\"/><a:p><a:pPr algn=\"ctr\"/>"
						+ "<a:r><a:t>Go</a:t></a:r></a:p><a:p><a:r><a:t>now</a:t></a:r></a:p></xdr:txBody>")
				+ String.format(sp, 5, 100, "star6", "", "") + "</xdr:grpSp><xdr:clientData/></xdr:twoCellAnchor>"
				+ "<xdr:oneCellAnchor><xdr:from><xdr:col>0</xdr:col><xdr:row>10</xdr:row></xdr:from><xdr:ext cx=\"1219200\" cy=\"762000\"/>"
				+ String.format(sp, 6, 0, "rect", "", "") + "<xdr:clientData/></xdr:oneCellAnchor>")), null).getBook().getSheet(0);
		GroupShape group = (GroupShape) sheet.getShapeContainer().getShape(0);
		assertEquals(new CellRange(2, 1, 6, 4), ((CellAnchor) group.getBounds()).cells);
		assertEquals(new CellRange(10, 0, 13, 1), ((CellAnchor) sheet.getShapeContainer().getShape(1).getBounds()).cells); // 128 x 80 pixels
		AutoShape arrow = (AutoShape) group.getChild(0);
		// The rightArrow preset is read as shape type 13.
		assertEquals(13, arrow.getShapeType());
		assertEquals(0xFF0000, arrow.getFillFormat().getColor().getRGB());
		assertEquals(0x0000FF, arrow.getLineFormat().getColor().getRGB());
		RichString text = (RichString) arrow.getClientTextbox();
		// The two paragraphs of the text body are joined with a line feed.
		assertEquals("Go\nnow", text.text);
		// algn="ctr" on the paragraph and anchor="ctr" on the body both read as alignment 1.
		assertEquals(1, text.getHorizontalAlignment());
		assertEquals(1, text.getVerticalAlignment());
		// The star takes x 100 to 200 and y 0 to 100 of the 200 x 100 child space. Mapped into a
		// 200 x 50 group rectangle, y is halved, giving (100, 0, 100, 50).
		assertEquals(new Rectangle(100, 0, 100, 50), group.getChildRectangle(group.getChild(1), new Rectangle(0, 0, 200, 50)));
		// star6 is kept as a PresetPath, so it is drawn from its preset name.
		assertTrue(((AutoShape) group.getChild(1)).getPath() instanceof PresetPath);
	}

	/** Page breaks are read into the sheet and leave its view as the sheetView set it. */
	@Test
	public void opensPageBreaksWithTheView() throws Exception {
		// topLeftCell C20 sets the first visible cell; the row break follows row id 10 and the
		// column break follows column id 4.
		Worksheet sheet = load(RoBinary.wrap(xlsx("", "<sheetViews><sheetView topLeftCell=\"C20\" workbookViewId=\"0\"/></sheetViews>",
				"<rowBreaks count=\"1\" manualBreakCount=\"1\"><brk id=\"10\" max=\"16383\" man=\"1\"/></rowBreaks>"
						+ "<colBreaks count=\"1\" manualBreakCount=\"1\"><brk id=\"4\" max=\"1048575\" man=\"1\"/></colBreaks>")),
				null).getBook().getSheet(0);
		// C20 is zero-based row 19 and column 2.
		assertEquals(19, sheet.getTopRow());
		assertEquals(2, sheet.getLeftColumn());
		assertEquals(10, sheet.getRowBreaks().getBreaks().get(0).id);
		assertEquals(4, sheet.getColumnBreaks().getBreaks().get(0).id);
		assertEquals(1048575, sheet.getColumnBreaks().getBreaks().get(0).max);
	}

	@Test
	public void opensAPasswordProtectedXlsxWithItsPassword() throws Exception {
		// Encrypts the plain package with agile encryption under the password "s3cret" into a POI
		// file system. Closing the data stream completes the encrypted package before the file
		// system is written out.
		POIFSFileSystem fs = new POIFSFileSystem();
		Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
		encryptor.confirmPassword("s3cret");
		OutputStream os = encryptor.getDataStream(fs);
		os.write(xlsx());
		os.close();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		fs.writeFilesystem(bos);
		fs.close();
		byte[] encrypted = bos.toByteArray();

		// Each attempt wraps the same bytes afresh. No password must raise
		// CVPasswordCheckException, a wrong one IllegalPasswordException, and only the right one
		// yields content.
		try {
			load(RoBinary.wrap(encrypted), null);
			fail("opened without a password");
		} catch (Exception e) {
			assertTrue(e instanceof CVPasswordCheckException);
		}
		try {
			load(RoBinary.wrap(encrypted), "wrong");
			fail("opened with a wrong password");
		} catch (Exception e) {
			assertTrue(e instanceof IllegalPasswordException);
		}
		// (1, 0) is A2, shared string 2.
		assertEquals("Tea", load(RoBinary.wrap(encrypted), "s3cret").getBook().getSheet(0).getCellValue(1, 0));
	}
}
