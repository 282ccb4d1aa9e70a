/*
 * Builds a one-slide .pptx in memory, reads it into a ShowDoc, writes that document as .ppt to a
 * session temp file and reads the file back. The test then checks that the theme's name, fonts and
 * accent colour come back after the trip. It also checks the master's full layout list, including
 * a layout no slide uses. Each test runs inside a DocumentSession started in startSession and
 * ended in endSession, and both reads go through the same read helper, so the two sides are parsed
 * the same way.
 */
package com.tf.show.filter.xml.rt;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A .pptx saved as .ppt keeps what the binary records do not hold, its master's theme and the
 * layouts no slide shows, as the Open XML copies of its round-trip atoms, and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundTripWriterTest {

    /**
     * Namespace declarations for the DrawingML (a), relationship (r) and PresentationML (p)
     * prefixes, pasted into every root element so the parts' prefixed names resolve.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    /**
     * Prefix of each relationship Type; rels appends a short name such as slideLayout to it.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * Opened fresh before each test and ended after it; read passes it to the reader factory, and
     * the test asks it for the temp .ppt file.
     */
    private DocumentSession session;

    @Before
    public void startSession() {
        session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/deck.pptx");
        session.start();
        // Installs the shared OLE file-system factory before any .ppt is written or read in the
        // test.
        OleFileSystemFactory.setShared(FastOleFactory.create());
    }

    @After
    public void endSession() {
        session.end();
    }

    /**
     * Takes type and target names in pairs and numbers the relationships by pair, so
     * rels("slideMaster", "a", "slide", "b") gives rId1 for a and rId2 for b; an odd number of
     * arguments throws ArrayIndexOutOfBoundsException on the last type.
     */
    private static String rels(String... typeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < typeTarget.length; i += 2) {
            b.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append(typeTarget[i])
                    .append("\" Target=\"").append(typeTarget[i + 1]).append("\"/>");
        }
        return b.append("</Relationships>").toString();
    }

    /**
     * Leaves the entry open; the next putNextEntry or the stream's close ends it.
     */
    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
    }

    /** One master with its theme and two layouts (title, blank); one slide on the title layout. */
    private static byte[] pptx() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Minimal shape tree with only the group's own properties, shared by the master, both
        // layouts and the slide, so none of them has shapes of its own.
        String spTree = "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/></p:spTree></p:cSld>";
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
            // The r:id values follow the order of the pairs passed to rels for
            // presentation.xml.rels: rId1 is the master and rId2 the slide. The slide size of
            // 9144000 by 6858000 EMU is 10 by 7.5 inches at 914400 EMU per inch.
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
                    + "</p:sldMasterIdLst><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/>"
                    + "<p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml"));
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + ">" + spTree + "</p:sldMaster>");
            // The master lists both layouts, so the blank one belongs to it even though no slide's
            // rels point at it.
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml",
                    "slideLayout", "../slideLayouts/slideLayout2.xml", "theme", "../theme/theme1.xml"));
            // These are the values asserted after the round trip: name Harbour, major font
            // Georgia, minor font Verdana and accent1 123456.
            put(zip, "ppt/theme/theme1.xml", "<a:theme " + NS + " name=\"Harbour\"><a:themeElements><a:clrScheme name=\"C\"><a:dk1><a:srgbClr val=\"000000\"/>"
                    + "</a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1><a:accent1><a:srgbClr val=\"123456\"/></a:accent1></a:clrScheme>"
                    + "<a:fontScheme name=\"F\"><a:majorFont><a:latin typeface=\"Georgia\"/></a:majorFont><a:minorFont><a:latin typeface=\"Verdana\"/>"
                    + "</a:minorFont></a:fontScheme></a:themeElements></a:theme>");
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"title\">" + spTree + "</p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
            put(zip, "ppt/slideLayouts/slideLayout2.xml", "<p:sldLayout " + NS + " type=\"blank\">" + spTree + "</p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout2.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
            put(zip, "ppt/slides/slide1.xml", "<p:sld " + NS + ">" + spTree + "</p:sld>");
            // Only the title layout is used, which leaves slideLayout2 reachable just through the
            // master.
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        }
        return bytes.toByteArray();
    }

    /**
     * Both the .pptx bytes and the saved .ppt go through here, each with the reader the factory
     * returns for that binary, into a new empty ShowDoc.
     */
    private ShowDoc read(RoBinary bin) {
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(bin, session).read(bin, doc);
        return doc;
    }

    /**
     * Keeps the order in which the document gives the ids, so comparing two results checks the
     * count, types and order of the layouts together.
     */
    private static List<SlideLayoutType> layoutTypes(ShowDoc doc, Master master) {
        List<SlideLayoutType> types = new ArrayList<SlideLayoutType>();
        for (Object id : doc.getLayoutIdsForMaster(master)) {
            types.add(doc.getLayoutById(((Integer) id).intValue()).layoutType);
        }
        return types;
    }

    @Test
    public void aPptxSavedAsPptKeepsItsThemeAndLayoutsThroughTheRoundTripData() throws Exception {
        ShowDoc doc = read(RoBinary.wrap(pptx()));
        File file = session.createTempFile("saved.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try block closes the stream before the file is read back, so the reader sees the
            // whole written file.
            ShowFilterFactory.createFilter(doc, session, ShowFormat.SAVE_PPT).write(out, "saved.ppt", ShowFormat.SAVE_PPT);
        }

        ShowDoc back = read(RoBinary.fromFile(file));

        assertEquals(1, back.getSlideCount());
        Master master = back.getMaster();
        // The theme is looked up by the key the read-back master holds, then cast to
        // DrawingMLTheme to reach its fonts and colours.
        DrawingMLTheme theme = (DrawingMLTheme) back.getTheme(master.getThemeKey());
        assertEquals("Harbour", theme.getName());
        assertEquals("Georgia", theme.getMajorFont());
        assertEquals("Verdana", theme.getMinorFont());
        // srgbClr 123456 is hexadecimal, so the colour comes back as the int 0x123456.
        assertEquals(Integer.valueOf(0x123456), theme.getColor("accent1"));
        // the blank layout no slide shows is kept too, and the slide follows its title layout
        assertEquals(layoutTypes(doc, doc.getMaster()), layoutTypes(back, master));
        assertEquals(SlideLayoutType.TITLE, back.getLayoutOf(back.getSlide(0)).layoutType);
    }
}
