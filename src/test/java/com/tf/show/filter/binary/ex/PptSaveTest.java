/*
 * Builds a two-slide .pptx in memory from XML strings and reads it into a ShowDoc. It saves that
 * document with the writer ShowFilterFactory picks for a save type, then reads the written file
 * with the reader ShowReaderFactory picks for its bytes. The read-back document is compared on
 * slide count, placeholders, text, bold runs, numbering, bounds, names, picture bytes, master
 * placeholders, transitions, notes and animation timing. One test instead opens a saved .ppt with
 * PartialPptParser, reading only its second slide, changes that slide and saves through
 * PartialPptWriter. Each test relies on the session opened in startSession and ended in
 * endSession, which also makes the temp files.
 */
package com.tf.show.filter.binary.ex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowSaveFilter;
import com.tf.show.filter.binary.im.PptReader;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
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
 * Saving a presentation as .ppt (and as .pps and .pot) the way the save action does: the writer
 * the factory gives for the save type writes the document read from a .pptx, and the file reads
 * back with the same slides, placeholders, texts, shapes and pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PptSaveTest {

    /**
     * These namespace declarations for the a, r and p prefixes are spliced into every root element
     * built below.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    /**
     * This is the common start of the relationship type URIs; rels appends a short type name such
     * as officeDocument, slide or image.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * These picture bytes are stored as the image part and later compared byte for byte with the
     * picture data read from each saved file.
     */
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };

    /**
     * The session is started before and ended after each test. It supplies the temp files, and in
     * the partial test it also carries the source binary.
     */
    private DocumentSession session;

    @Before
    public void startSession() {
        // The Robolectric application is the context, and a content URI stands as the document's
        // location.
        session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/deck.pptx");
        session.start();
        // The shared OLE file system factory is set after session.start, so any OLE storage the
        // save or read creates comes from FastOleFactory.
        OleFileSystemFactory.setShared(FastOleFactory.create());
    }

    @After
    public void endSession() {
        session.end();
    }

    /**
     * typeTarget alternates a type name and a target, so its length must be even; an odd count
     * throws at typeTarget[i + 1]. Ids are numbered from 1 in pair order: rels(a, x, b, y) gives
     * rId1 to x and rId2 to y. The r:id values in presentation.xml and the picture's
     * r:embed="rId2" rely on this numbering.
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
     * Builds one rect shape with a fixed extent of 3175000 by 793750. A non-null ph adds a
     * placeholder of that type, and a non-null text becomes one paragraph with one bold run. The
     * text is spliced in raw, so it must not contain XML special characters.
     */
    private static String sp(int id, String ph, long x, long y, String text) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"Shape " + id + "\"/><p:cNvSpPr/><p:nvPr>"
                + (ph != null ? "<p:ph type=\"" + ph + "\"/>" : "") + "</p:nvPr></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"" + x + "\" y=\"" + y + "\"/><a:ext cx=\"3175000\" cy=\"793750\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr>"
                + (text != null ? "<p:txBody><a:bodyPr/><a:p><a:r><a:rPr b=\"1\"/><a:t>" + text + "</a:t></a:r></a:p></p:txBody>" : "")
                + "</p:sp>";
    }

    /**
     * Wraps the shapes in a slide, after the group properties the spTree begins with. The master
     * below is made from this same string.
     */
    private static String slide(String shapes) {
        return "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
                + "<p:grpSpPr/>" + shapes + "</p:spTree></p:cSld></p:sld>";
    }

    /**
     * Prepends the XML declaration and stores the part as UTF-8. Because the map keeps insertion
     * order, the parts become zip entries in the order they are put.
     */
    private static void put(Map<String, byte[]> parts, String name, String xml) {
        parts.put(name, ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one behavior element of the given kind. Its cTn carries the id and ctnAttrs, and its
     * target is the shape spid. "inside" goes inside cBhvr after the target, and "after" follows
     * cBhvr, for example the to value of a set.
     */
    private static String behavior(String kind, String attrs, int id, String ctnAttrs, int spid, String inside, String after) {
        return "<p:" + kind + attrs + "><p:cBhvr><p:cTn id=\"" + id + "\"" + ctnAttrs + "/><p:tgtEl><p:spTgt spid=\"" + spid
                + "\"/></p:tgtEl>" + inside + "</p:cBhvr>" + after + "</p:" + kind + ">";
    }

    /**
     * Builds one effect: a par whose cTn carries the preset attributes, fill hold, the nodeType
     * (clickEffect, withEffect or afterEffect) and a start delay in ms, with behaviors as its
     * children.
     */
    private static String effect(int id, String preset, String node, int delay, String behaviors) {
        return "<p:par><p:cTn id=\"" + id + "\" " + preset + " fill=\"hold\" nodeType=\"" + node + "\"><p:stCondLst><p:cond delay=\""
                + delay + "\"/></p:stCondLst><p:childTnLst>" + behaviors + "</p:childTnLst></p:cTn></p:par>";
    }

    /**
     * Builds a par that only groups effects under a start delay. The delay is a string so it can
     * be "indefinite" for the group a click starts.
     */
    private static String group(int id, String delay, String effects) {
        return "<p:par><p:cTn id=\"" + id + "\" fill=\"hold\"><p:stCondLst><p:cond delay=\"" + delay
                + "\"/></p:stCondLst><p:childTnLst>" + effects + "</p:childTnLst></p:cTn></p:par>";
    }

    /**
     * This attribute list is used by the set behavior that makes shape 3 visible when it enters.
     */
    private static final String VISIBILITY = "<p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst>";

    /**
     * The first slide's animations: on a click the box fades in and, with it after 250 ms, the
     * rectangle fades out; after them the title spins.
     */
    private static final String TIMING = "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\">"
            + "<p:childTnLst><p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\"><p:childTnLst>"
            + group(3, "indefinite", group(4, "0", effect(5, "presetID=\"10\" presetClass=\"entr\" presetSubtype=\"0\" grpId=\"0\"", "clickEffect", 0,
                    behavior("set", "", 6, " dur=\"1\" fill=\"hold\"", 3, VISIBILITY, "<p:to><p:strVal val=\"visible\"/></p:to>")
                    + behavior("animEffect", " transition=\"in\" filter=\"fade\"", 7, " dur=\"500\"", 3, "", ""))
                    + effect(8, "presetID=\"10\" presetClass=\"exit\" presetSubtype=\"0\"", "withEffect", 250,
                    behavior("animEffect", " transition=\"out\" filter=\"fade\"", 9, " dur=\"2000\"", 4, "", "")))
                    + group(10, "2250", effect(11, "presetID=\"8\" presetClass=\"emph\" presetSubtype=\"0\"", "afterEffect", 0,
                    behavior("animRot", " by=\"21600000\"", 12, " dur=\"1000\" fill=\"hold\"", 2, "", ""))))
            + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
            + "<p:nextCondLst><p:cond evt=\"onNext\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq>"
            + "</p:childTnLst></p:cTn></p:par></p:tnLst><p:bldLst><p:bldP spid=\"3\" grpId=\"0\" animBg=\"1\"/></p:bldLst></p:timing>";

    /** A .pptx of two slides: a title with a box and a rectangle, then a title alone. */
    private static byte[] pptx() throws Exception {
        // The insertion order of this map is the entry order in the zip.
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        // The package root relationship points at ppt/presentation.xml; this is how a reader finds
        // the presentation.
        put(parts, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
        // The master uses rId1, and slides 256 and 257 use rId2 and rId3, all from
        // presentation.xml.rels put just below.
        put(parts, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                + "<p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId3\"/></p:sldIdLst>"
                + "<p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
        // The argument order fixes the ids: rId1 is the master, rId2 is slide1 and rId3 is slide2.
        put(parts, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml",
                "slide", "slides/slide1.xml", "slide", "slides/slide2.xml"));
        // The master is made by cutting the <p:sld ...> opening off a generated slide and renaming
        // its closing tag. This leaves a spTree with one title placeholder reading "Master title".
        put(parts, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + ">" + slide(sp(2, "title", 1587500, 158750, "Master title"))
                .substring(("<p:sld " + NS + ">").length()).replace("</p:sld>", "</p:sldMaster>"));
        put(parts, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        // The layout has type "title" and an empty shape tree.
        put(parts, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"title\"><p:cSld><p:spTree/></p:cSld></p:sldLayout>");
        put(parts, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
        // Slide 1 holds, in this order, the title (id 2), the "Box" shape (id 3), a rectangle
        // without text (id 4) and a picture (id 5). The tests index these shapes 0 to 3 in the
        // same order.
        put(parts, "ppt/slides/slide1.xml", slide(sp(2, "title", 1587500, 158750, "Hello ppt")
                + sp(3, null, 1587500, 3175000, "Box") + sp(4, null, 4762500, 4762500, null)
                + "<p:pic><p:nvPicPr><p:cNvPr id=\"5\" name=\"Picture\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
                + "<p:blipFill><a:blip r:embed=\"rId2\"/></p:blipFill><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/>"
                + "<a:ext cx=\"1587500\" cy=\"1587500\"/></a:xfrm></p:spPr></p:pic>"));
        // The slide part is patched after put. TIMING goes in just before </p:sld>, and the Box
        // paragraph gets auto-numbering properties. The replace matches the exact run markup that
        // sp generates, so if that markup changes the numbering is silently not added and the
        // numbering assertions fail.
        parts.put("ppt/slides/slide1.xml", (new String(parts.get("ppt/slides/slide1.xml"), StandardCharsets.UTF_8))
                .replace("</p:sld>", TIMING + "</p:sld>").replace("<a:p><a:r><a:rPr b=\"1\"/><a:t>Box",
                        "<a:p><a:pPr><a:buAutoNum type=\"romanUcPeriod\" startAt=\"3\"/></a:pPr><a:r><a:rPr b=\"1\"/><a:t>Box").getBytes(StandardCharsets.UTF_8));
        // The image is stored directly rather than through put, which would prepend an XML
        // declaration to the bytes.
        parts.put("ppt/media/image1.png", PNG);
        // The second relationship, rId2, is the image that the picture's r:embed names.
        put(parts, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "image", "../media/image1.png"));
        // Slide 2 gets a transition right after cSld: a slow upward wipe that does not advance on
        // click and advances automatically after 3000 ms.
        put(parts, "ppt/slides/slide2.xml", slide(sp(2, "title", 1587500, 158750, "Second")).replace("</p:cSld>",
                "</p:cSld><p:transition spd=\"slow\" advClick=\"0\" advTm=\"3000\"><p:wipe dir=\"u\"/></p:transition>"));
        put(parts, "ppt/slides/_rels/slide2.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip in try-with-resources finishes the archive before toByteArray is called;
        // taking the bytes inside the block would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static ShowDoc readPptx(byte[] pptx) {
        final RoBinary bin = RoBinary.wrap(pptx);
        ShowDoc doc = new ShowDoc();
        // This minimal Storage hands back the same binary, returns null for every attribute and
        // drops any attribute it is given.
        ShowReaderFactory.createReader(bin, new Storage() {
            public RoBinary getBinary() {
                return bin;
            }

            public Object getAttribute(String name) {
                return null;
            }

            public void setAttribute(String name, Object value) {
            }
        }).read(bin, doc);
        return doc;
    }

    /**
     * Casts the shape at that index to ShowAutoShape, so a shape that comes back as another kind
     * fails with ClassCastException.
     */
    private static String text(Slide slide, int shape) {
        return ((ShowAutoShape) slide.getShapeContainer().getShape(shape)).getTextbox().getDocument().getText();
    }

    /**
     * Writes through the filter for saveType into a session temp file. It then reads the file with
     * whatever reader the factory picks from the bytes, and asserts that this is PptReader, so
     * .pps and .pot saves must also read as binary PPT.
     */
    private ShowDoc saveAndRead(ShowDoc doc, int saveType, String name) throws Exception {
        ShowSaveFilter filter = ShowFilterFactory.createFilter(doc, session, saveType);
        File file = session.createTempFile(name);
        // The stream is closed before the file is opened for reading, so the full write is on
        // disk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            filter.write(out, name, saveType);
        }
        RoBinary bin = RoBinary.fromFile(file);
        AbstractShowReader reader = ShowReaderFactory.createReader(bin, session);
        assertEquals(PptReader.class, reader.getClass());
        ShowDoc read = new ShowDoc();
        reader.read(bin, read);
        return read;
    }

    @Test
    public void savesAsPptPpsAndPotThatReadBackWithTheSameSlides() throws Exception {
        // types and names are paired by index.
        int[] types = { ShowFormat.SAVE_PPT, ShowFormat.SAVE_PPS, ShowFormat.SAVE_POT };
        String[] names = { "saved.ppt", "saved.pps", "saved.pot" };
        for (int t = 0; t < types.length; t++) {
            // Each save type starts from a freshly read document, so state a save leaves on one
            // document cannot carry into the next.
            ShowDoc doc = readPptx(pptx());
            ShowDoc read = saveAndRead(doc, types[t], names[t]);

            assertEquals(2, read.getSlideCount());
            Slide first = read.getSlide(0);
            // The four shapes are the title, box, rectangle and picture, in slide XML order.
            assertEquals(4, first.getShapeContainer().getShapeCount());
            ShowAutoShape title = (ShowAutoShape) first.getShapeContainer().getShape(0);
            assertEquals(PlaceholderProperty.TITLE, title.getPlaceholder().getType());
            assertEquals("Hello ppt", text(first, 0));
            // Bold comes from the b="1" on the title's run.
            assertEquals(true, com.tf.show.doc.text.TextAttributes.isBold(
                    title.getTextbox().getDocument().getCharacterElement(0).getAttributes()));
            assertEquals("Box", text(first, 1));
            // a numbered paragraph reads back numbered, in its scheme and from its start
            com.tf.show.doc.text.AttributeSet box = ((ShowAutoShape) first.getShapeContainer().getShape(1)).getTextbox().getDocument().getParagraphAttributes().get(0);
            assertEquals(com.tf.show.doc.text.TextAttributes.BULLET_AUTO_NUMBER, com.tf.show.doc.text.TextAttributes.getBulletType(box));
            assertEquals("romanUcPeriod", com.tf.show.doc.text.TextAttributes.getAutoNumberScheme(box));
            // The scheme and the start of 3 come from the buAutoNum that was patched into the Box
            // paragraph.
            assertEquals(3, com.tf.show.doc.text.TextAttributes.getAutoNumberStart(box));
            ShowAutoShape rect = (ShowAutoShape) first.getShapeContainer().getShape(2);
            // The rectangle was placed at 4762500, 4762500 with the fixed extent from sp, and
            // these values must come back without rounding.
            assertEquals(new com.tf.drawing.RectangularBounds(4762500, 4762500, 3175000, 793750), rect.getBounds());
            assertEquals("a shape keeps its name", "Shape 4", rect.getName());
            ShowAutoShape picture = (ShowAutoShape) first.getShapeContainer().getShape(3);
            // The picture is found through its image index in the document's picture list and must
            // match the stored bytes exactly.
            org.junit.Assert.assertArrayEquals(PNG, read.getPicture(picture.getImageIndex()).getData().toByteArray());
            assertEquals("Second", text(read.getSlide(1), 0));
            // a master's placeholder is written as a master placeholder, its text with it
            ShowAutoShape masterTitle = (ShowAutoShape) read.getMaster().getShapeContainer().getShape(0);
            assertEquals(PlaceholderProperty.TITLE, masterTitle.getPlaceholder().getType());
            assertEquals("Master title", masterTitle.getTextbox().getDocument().getText());
            // the transition: its effect and direction, speed and advance are kept
            com.tf.show.doc.SlideTransition transition = (com.tf.show.doc.SlideTransition) read.getSlide(1).getTransition();
            assertEquals("wipe", transition.getEffectNode().getName());
            assertEquals(com.tf.show.doc.anim.STTransitionSpeed.SLOW, transition.getTransitionSpeed());
            // advTm="3000" reads back as 3000, and advClick="0" reads back as Boolean.FALSE.
            assertEquals(Long.valueOf(3000), transition.getAdvanceAfterTime());
            assertEquals(Boolean.FALSE, transition.getAdvanceOnClick());
            // Slide 1 was written without a transition element, so it must come back without one.
            org.junit.Assert.assertNull(read.getSlide(0).getTransition());
        }
    }
    /** A link to a custom show as PowerPoint writes it, its id followed by "&return=true", does not stop the save. */
    @Test
    public void aLinkToACustomShowDoesNotStopTheSave() throws Exception {
        ShowDoc doc = readPptx(pptx());
        com.tf.show.doc.anim.CTHyperlink link = new com.tf.show.doc.anim.CTHyperlink("hlinkClick");
        link.setAction("ppaction://customshow?id=0&return=true");
        // The link is attached to the document as an external object and to no shape. The only
        // check is that the save finishes and both slides come back.
        doc.putExternalObject(Integer.valueOf(1), new com.tf.show.doc.external.ExternalHyperlinkObject(1, link));

        assertEquals(2, saveAndRead(doc, ShowFormat.SAVE_PPT, "show.ppt").getSlideCount());
    }

    /**
     * Saving again a .ppt that was opened slide by slide and changed: the factory gives the
     * partial writer, which reads in the slide not read yet, writes the document through the
     * persist directory builder and lets go of that slide again; the file reads back with the
     * change and with what was not read.
     */
    @Test
    public void savesAChangedPptAgainThroughThePartialWriter() throws Exception {
        // This result is used only for its slide count, the count the partially saved file must
        // match.
        ShowDoc first = saveAndRead(readPptx(pptx()), ShowFormat.SAVE_PPT, "first.ppt");
        File source = session.createTempFile("source.ppt");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The source .ppt is written from a fresh read of the same .pptx, so it matches the
            // first save in content.
            ShowFilterFactory.createFilter(readPptx(pptx()), session, ShowFormat.SAVE_PPT).write(out, "source.ppt", ShowFormat.SAVE_PPT);
        }
        RoBinary bin = RoBinary.fromFile(source);
        // The source binary is set on the session because the writer below is given only the
        // document and the session, not the file.
        session.setBinary(bin);
        ShowDoc doc = new ShowDoc();
        // opened slide by slide: only the second slide is read before saving
        com.tf.show.filter.binary.partial.PartialPptParser parser = new com.tf.show.filter.binary.partial.PartialPptParser(
                com.tf.show.filter.binary.im.PptRecordReader.open(bin, session), doc, session);
        // parse reads the file's structure. parseEntry then reads only the slide carrying the
        // second slide's id and returns true, which leaves slide 0 empty.
        parser.parse();
        assertEquals(true, parser.parseEntry(com.tf.show.util.OnDemandParser.SLIDE, doc.getSlide(1).slideId));
        assertEquals(true, doc.getSlide(0).empty);
        com.tf.show.doc.text.DefaultStyledDocument title = ((ShowAutoShape) doc.getSlide(1).getShapeContainer().getShape(0))
                .getTextbox().getDocument();
        // The text is appended with null attributes.
        title.insertString(title.getLength(), " changed", null);
        // The modified flag is set explicitly before the save.
        doc.getSlide(1).modified = true;

        ShowSaveFilter filter = ShowFilterFactory.createFilter(doc, session, ShowFormat.SAVE_PPT);
        // With slide 0 unread, the factory must return PartialPptWriter.
        assertEquals(com.tf.show.filter.binary.partial.PartialPptWriter.class, filter.getClass());
        File saved = session.createTempFile("saved-again.ppt");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            filter.write(out, "saved-again.ppt", ShowFormat.SAVE_PPT);
        }
        ShowDoc read = new ShowDoc();
        RoBinary savedBin = RoBinary.fromFile(saved);
        ShowReaderFactory.createReader(savedBin, session).read(savedBin, read);

        // After the save, slide 0 is empty again in memory, yet the file below still has its four
        // shapes, its text, its picture and its timing.
        assertEquals(true, doc.getSlide(0).empty);
        assertEquals(first.getSlideCount(), read.getSlideCount());
        assertEquals("Hello ppt", text(read.getSlide(0), 0));
        assertEquals("Box", text(read.getSlide(0), 1));
        assertEquals(4, read.getSlide(0).getShapeContainer().getShapeCount());
        ShowAutoShape picture = (ShowAutoShape) read.getSlide(0).getShapeContainer().getShape(3);
        org.junit.Assert.assertArrayEquals(PNG, read.getPicture(picture.getImageIndex()).getData().toByteArray());
        assertEquals("Second changed", text(read.getSlide(1), 0));
        // the slide not read keeps its animations
        assertEquals(3, new com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser(read.getSlide(0).getTiming(),
                read.getSlide(0)).getAnimationInfos().size());
    }
    /**
     * Notes pages take the persist references after the slides (and a notes master is made for
     * them): a slide's notes read back on that slide, and a slide without notes has none.
     */
    @Test
    public void writesTheNotesOfTheSlidesThatHaveThem() throws Exception {
        ShowDoc doc = readPptx(pptx());
        com.tf.show.doc.Notes notes = new com.tf.show.doc.Notes();
        notes.setNoteText("Say hello");
        // Only the second slide gets notes.
        doc.getSlide(1).setNotes(notes);

        ShowDoc read = saveAndRead(doc, ShowFormat.SAVE_PPT, "notes.ppt");

        assertEquals(2, read.getSlideCount());
        // Slide 1 had no notes, so none must be made for it on the way back.
        org.junit.Assert.assertNull(read.getSlide(0).getNotes());
        assertEquals("Say hello", read.getSlide(1).getNotes().getNoteText());
        assertEquals("Second", text(read.getSlide(1), 0));
    }

    /**
     * A slide's animations saved as .ppt (as time nodes in its PPT10 tag) read back with their
     * effects in order, with their kinds, targets, triggers, delays and durations.
     */
    @Test
    public void keepsTheTimingOfTheAnimationsThroughAPptSave() throws Exception {
        ShowDoc read = saveAndRead(readPptx(pptx()), ShowFormat.SAVE_PPT, "animated.ppt");

        Slide slide = read.getSlide(0);
        java.util.List<com.tf.show.editor.filter.slidetiming.AnimationInfo> infos =
                new com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser(slide.getTiming(), slide).getAnimationInfos();
        assertEquals(3, infos.size());
        // These follow TIMING's order: box 3 fades in on click, rectangle 4 fades out with it, and
        // title 2 spins after the previous effects.
        long[] shapes = { 3, 4, 2 };
        String[] kinds = { "Entrance", "Exit", "Emphasis" };
        String[] triggers = { "OnClick", "WithPrevious", "AfterPrevious" };
        // Each delay is the effect's own start delay. The after group's 2250 ms start, which is
        // the 250 ms delay plus the 2000 ms fade out, is not the title's delay; that stays 0.
        long[] delays = { 0, 250, 0 };
        // Each speed is compared with the value fromDuration gives for the effect's animEffect or
        // animRot duration: 500, 2000 and 1000 ms.
        com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed[] speeds = {
                com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed.fromDuration(500),
                com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed.fromDuration(2000),
                com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed.fromDuration(1000) };
        for (int i = 0; i < 3; i++) {
            assertEquals(shapes[i], infos.get(i).getShapeID());
            assertEquals(kinds[i], infos.get(i).getType().name());
            assertEquals(triggers[i], infos.get(i).getNodeType().name());
            assertEquals(delays[i], infos.get(i).getDelayTime());
            assertEquals(speeds[i], infos.get(i).getSpeed());
        }
        // There is one build entry, from the single bldP for shape 3.
        assertEquals(1, new com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser(slide.getTiming(), slide)
                .getBuildInfos().size());
        // Slide 2 had no timing element, so it must read back with none.
        org.junit.Assert.assertNull(read.getSlide(1).getTiming());
    }
}
