/*
 * Builds a small presentation package in memory, reads it back through the reader factory and
 * checks the document model it yields. buildPptx writes every XML part with its relationship
 * files, and the write tests read and save the same package. read fails unless the factory chooses
 * the .pptx reader. The presentation lists its two slides in the reverse order of their part
 * names, so slide2.xml is the first slide. The other tests vary the package: a movie marked not
 * muted, slides loaded one at a time through PartialPptxReader, and a package whose main part is a
 * word processing document.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.common.util.StorageInputs;
import com.tf.io.InputSource;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Opening a .pptx: slides in order with their layouts and masters, text with formatting and
 * bullets, shapes, pictures, tables, notes, comments, transitions and animations.
 */
public class PptxReaderTest {

    /**
     * Namespace declarations for the a:, r: and p: prefixes, pasted into each root element so
     * every prefixed name in the parts resolves.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    /**
     * Common start of every relationship type; rels appends the short type name given to it.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * Takes alternating type and target arguments and so needs an even count; ids are numbered
     * from rId1 in argument order, and the parts below refer to those ids by number.
     */
    private static String rels(String... typeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < typeTarget.length; i += 2) {
            // i steps by two, so pairs at 0, 2 and 4 get rId1, rId2 and rId3.
            b.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append(typeTarget[i])
                    .append("\" Target=\"").append(typeTarget[i + 1]).append("\"/>");
        }
        return b.append("</Relationships>").toString();
    }

    /**
     * Every shape it builds sits at offset (100,200) with size 3000 by 4000; a null ph leaves out
     * the placeholder element, and body is the paragraphs placed after an empty bodyPr.
     */
    private static String sp(int id, String ph, String body) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"Shape " + id + "\"/><p:cNvSpPr/><p:nvPr>"
                + (ph != null ? "<p:ph type=\"" + ph + "\"/>" : "") + "</p:nvPr></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"100\" y=\"200\"/><a:ext cx=\"3000\" cy=\"4000\"/></a:xfrm></p:spPr>"
                + "<p:txBody><a:bodyPr/>" + body + "</p:txBody></p:sp>";
    }

    /**
     * extra follows the common slide data, where the transition and timing elements go.
     */
    private static String slide(String tree, String extra) {
        return "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
                + "<p:grpSpPr/>" + tree + "</p:spTree></p:cSld>" + extra + "</p:sld>";
    }

    /**
     * Writes one master with a yellow background, a theme, text styles and a single title layout,
     * show properties, one comment author and two slides. slide2.xml carries the rich content:
     * formatted text, shapes, a picture, a movie, a table, a connector, notes, a comment and an
     * animation. slide1.xml has a bare title and a transition.
     */
    public static byte[] buildPptx() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
            // The slide list names rId3 (slide2.xml) before rId2 (slide1.xml); the slide size
            // gives the width of 12192000 checked later.
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                    + "<p:sldIdLst><p:sldId id=\"257\" r:id=\"rId3\"/><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst>"
                    + "<p:sldSz cx=\"12192000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
            // Ids follow the argument order: rId1 master, rId2 slide1.xml, rId3 slide2.xml, rId4
            // comment authors, rId5 show properties.
            put(zip, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml",
                    "slide", "slides/slide1.xml", "slide", "slides/slide2.xml", "commentAuthors", "commentAuthors.xml",
                    "presProps", "presProps.xml"));
            // Loop on, timings off, a kiosk show and a slide range starting at 2; the first test
            // reads each of these back as a show setting.
            put(zip, "ppt/presProps.xml", "<p:presentationPr " + NS + "><p:showPr loop=\"1\" useTimings=\"0\"><p:kiosk/>"
                    + "<p:sldRg st=\"2\" end=\"2\"/></p:showPr></p:presentationPr>");
            put(zip, "ppt/commentAuthors.xml", "<p:cmAuthorLst " + NS + "><p:cmAuthor id=\"0\" name=\"Ann Lee\" initials=\"AL\" lastIdx=\"1\" clrIdx=\"0\"/></p:cmAuthorLst>");
            // The FFFF00 background fill is what the slides show as their background; the title
            // style's sz of 4400, in hundredths of a point, gives the 44-point size of the first
            // slide's title text.
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"FFFF00\"/></a:solidFill>"
                    + "<a:effectLst/></p:bgPr></p:bg><p:spTree>" + sp(2, "title", "<a:p/>")
                    + "</p:spTree></p:cSld><p:txStyles><p:titleStyle><a:lvl1pPr algn=\"ctr\"><a:defRPr sz=\"4400\"/></a:lvl1pPr></p:titleStyle>"
                    + "<p:bodyStyle><a:lvl1pPr><a:buChar char=\"&#8226;\"/><a:defRPr sz=\"3200\"/></a:lvl1pPr></p:bodyStyle></p:txStyles></p:sldMaster>");
            // rId1 is the one layout and rId2 the theme.
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "theme", "../theme/theme1.xml"));
            // accent1 here is the colour the oval's scheme fill resolves to; the theme's name is
            // read into the master.
            put(zip, "ppt/theme/theme1.xml", "<a:theme " + NS + " name=\"Office Theme\"><a:themeElements><a:clrScheme name=\"Office\">"
                    + "<a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:accent1><a:srgbClr val=\"4472C4\"/></a:accent1></a:clrScheme>"
                    + "<a:fontScheme name=\"Office\"><a:majorFont><a:latin typeface=\"Calibri Light\"/></a:majorFont><a:minorFont><a:latin typeface=\"Calibri\"/></a:minorFont></a:fontScheme>"
                    + "</a:themeElements></a:theme>");
            // type="title" maps to the TITLE layout type; its placeholder has the same position
            // from sp as the master's title, so the bare title on slide1.xml gets
            // (100,200,3000,4000) from either.
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"title\"><p:cSld name=\"Title Slide\"><p:spTree>"
                    + sp(2, "ctrTitle", "<a:p/>") + "</p:spTree></p:cSld></p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
            // One main sequence with a single click effect: a fade entrance on shape 3 with a
            // delay of 250, built from a visibility set and a fade. Beside the sequence a video
            // node for shape 7 sets full screen, volume 80000, indefinite repeat and an end on the
            // next event. The build list names shape 3.
            String timing = "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" nodeType=\"tmRoot\"><p:childTnLst>"
                    + "<p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\"><p:childTnLst>"
                    + "<p:par><p:cTn id=\"3\" fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/></p:stCondLst><p:childTnLst>"
                    + "<p:par><p:cTn id=\"4\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
                    + "<p:par><p:cTn id=\"5\" presetID=\"10\" presetClass=\"entr\" presetSubtype=\"0\" fill=\"hold\" grpId=\"0\" nodeType=\"clickEffect\">"
                    + "<p:stCondLst><p:cond delay=\"250\"/></p:stCondLst><p:childTnLst>"
                    + "<p:set><p:cBhvr><p:cTn id=\"6\" dur=\"1\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst></p:cTn>"
                    + "<p:tgtEl><p:spTgt spid=\"3\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
                    + "<p:to><p:strVal val=\"visible\"/></p:to></p:set>"
                    + "<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"7\" dur=\"500\"/><p:tgtEl><p:spTgt spid=\"3\"/></p:tgtEl></p:cBhvr></p:animEffect>"
                    + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
                    + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
                    + "</p:seq><p:video fullScrn=\"1\"><p:cMediaNode vol=\"80000\" showWhenStopped=\"0\"><p:cTn id=\"8\" fill=\"remove\" repeatCount=\"indefinite\">"
                    + "<p:endCondLst><p:cond evt=\"onNext\"/></p:endCondLst></p:cTn><p:tgtEl><p:spTgt spid=\"7\"/></p:tgtEl></p:cMediaNode></p:video>"
                    + "</p:childTnLst></p:cTn></p:par></p:tnLst><p:bldLst><p:bldP spid=\"3\" grpId=\"0\"/></p:bldLst></p:timing>";
            // The replace strips sp's position from this title, so its bounds have to come from a
            // placeholder it inherits from; the transition is a slow downward wipe that advances
            // after 3000 and not on a click.
            put(zip, "ppt/slides/slide1.xml", slide(sp(2, "title", "<a:p><a:r><a:rPr lang=\"en-US\" b=\"1\" sz=\"4000\"/><a:t>Second</a:t></a:r></a:p>")
                    .replace("<a:xfrm><a:off x=\"100\" y=\"200\"/><a:ext cx=\"3000\" cy=\"4000\"/></a:xfrm>", ""),
                    "<p:transition spd=\"slow\" advClick=\"0\" advTm=\"3000\"><p:wipe dir=\"d\"/></p:transition>"));
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
            // The title joins a plain run, an italic run and a slide-number field, so its text is
            // "First slide2" with the field at offset 11. The body has a dash-bulleted paragraph
            // at level 0 and a numbered, right-aligned paragraph at level 1 with one tab and a
            // red, underlined, linked run. Then come an ellipse, a movie, a picture, a two-column
            // table and a connector, giving shape indexes 0 to 6.
            put(zip, "ppt/slides/slide2.xml", slide(sp(2, "title", "<a:p><a:r><a:t>First </a:t></a:r><a:r><a:rPr i=\"1\"/><a:t>slide</a:t></a:r><a:fld id=\"{0}\" type=\"slidenum\"><a:t>2</a:t></a:fld></a:p>")
                    + sp(3, "body", "<a:p><a:pPr lvl=\"0\"><a:buChar char=\"-\"/></a:pPr><a:r><a:t>One</a:t></a:r></a:p>"
                            + "<a:p><a:pPr lvl=\"1\" algn=\"r\"><a:buAutoNum type=\"arabicPeriod\"/><a:tabLst><a:tab pos=\"914400\" algn=\"ctr\"/></a:tabLst></a:pPr><a:r><a:rPr u=\"sng\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>"
                            + "<a:hlinkClick r:id=\"rId5\"/></a:rPr><a:t>Two</a:t></a:r></a:p>")
                    + "<p:sp><p:nvSpPr><p:cNvPr id=\"6\" name=\"Oval 5\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"50\" y=\"60\"/>"
                    + "<a:ext cx=\"700\" cy=\"800\"/></a:xfrm><a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom><a:solidFill><a:schemeClr val=\"accent1\"/></a:solidFill></p:spPr></p:sp>"
                    + "<p:pic><p:nvPicPr><p:cNvPr id=\"7\" name=\"Movie 6\"/><p:cNvPicPr/><p:nvPr><a:videoFile r:link=\"rId6\"/></p:nvPr></p:nvPicPr>"
                    + "<p:blipFill><a:blip r:embed=\"rId2\"/></p:blipFill><p:spPr/></p:pic>"
                    + "<p:pic><p:nvPicPr><p:cNvPr id=\"4\" name=\"Picture 3\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId2\"/></p:blipFill>"
                    + "<p:spPr><a:xfrm><a:off x=\"10\" y=\"20\"/><a:ext cx=\"30\" cy=\"40\"/></a:xfrm></p:spPr></p:pic>"
                    + "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"5\" name=\"Table 4\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                    + "<p:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"2000\" cy=\"600\"/></p:xfrm><a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/table\">"
                    + "<a:tbl><a:tblPr firstRow=\"1\" bandRow=\"1\"><a:tableStyleId>{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}</a:tableStyleId></a:tblPr><a:tblGrid><a:gridCol w=\"1000\"/><a:gridCol w=\"1000\"/></a:tblGrid><a:tr h=\"300\"><a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:t>A1</a:t></a:r></a:p></a:txBody></a:tc>"
                    + "<a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:t>B1</a:t></a:r></a:p></a:txBody></a:tc></a:tr></a:tbl></a:graphicData></a:graphic></p:graphicFrame>"
                    + "<p:cxnSp><p:nvCxnSpPr><p:cNvPr id=\"9\" name=\"Connector 8\"/><p:cNvCxnSpPr><a:stCxn id=\"2\" idx=\"2\"/><a:endCxn id=\"3\" idx=\"0\"/></p:cNvCxnSpPr><p:nvPr/></p:nvCxnSpPr>"
                    + "<p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"10\" cy=\"10\"/></a:xfrm><a:prstGeom prst=\"straightConnector1\"><a:avLst/></a:prstGeom></p:spPr></p:cxnSp>",
                    timing));
            // rId1 layout, rId2 the image both pictures embed, rId3 notes, rId4 comments; the
            // external hyperlink as rId5 and the movie as rId6 are spliced in by hand because rels
            // writes no TargetMode.
            put(zip, "ppt/slides/_rels/slide2.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "image", "../media/image1.png",
                    "notesSlide", "../notesSlides/notesSlide1.xml", "comments", "../comments/comment1.xml")
                    .replace("</Relationships>", "<Relationship Id=\"rId5\" Type=\"" + REL + "hyperlink\" Target=\"https://example.org/\" TargetMode=\"External\"/>"
                            + "<Relationship Id=\"rId6\" Type=\"" + REL + "video\" Target=\"../media/movie1.mp4\"/></Relationships>"));
            // The picture is seven bytes, the size the first test checks and the bytes the write
            // tests compare.
            zip.putNextEntry(new ZipEntry("ppt/media/image1.png"));
            zip.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
            // The body placeholder's text is what the slide reads as its notes.
            put(zip, "ppt/notesSlides/notesSlide1.xml", "<p:notes " + NS + "><p:cSld><p:spTree>" + sp(2, "sldImg", "<a:p/>")
                    + sp(3, "body", "<a:p><a:r><a:t>Say hello</a:t></a:r></a:p>") + "</p:spTree></p:cSld></p:notes>");
            // One comment by author 0 with index 1; the button text checked later is the author's
            // initials followed by that index.
            put(zip, "ppt/comments/comment1.xml", "<p:cmLst " + NS + "><p:cm authorId=\"0\" dt=\"2024-03-01T09:30:00.000\" idx=\"1\">"
                    + "<p:pos x=\"10\" y=\"20\"/><p:text>Check this</p:text></p:cm></p:cmLst>");
        }
        return bytes.toByteArray();
    }

    /**
     * Each part starts with an XML declaration naming UTF-8 and is encoded in UTF-8; the next
     * putNextEntry closes this entry, and closing the zip closes the last.
     */
    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The factory chooses a reader from the bytes and a storage that only hands them back; the
     * assertion fails the test if anything but the .pptx reader is chosen.
     */
    static ShowDoc read(byte[] pptx) {
        final RoBinary bin = RoBinary.wrap(pptx);
        ShowDoc doc = new ShowDoc();
        com.tf.show.filter.AbstractShowReader reader = com.tf.show.filter.ShowReaderFactory.createReader(bin, storageOf(bin));
        assertTrue(reader instanceof PptxReader);
        reader.read(bin, doc);
        return doc;
    }

    @Test
    public void opensSlidesWithLayoutsTextShapesNotesCommentsAndTiming() throws Exception {
        ShowDoc doc = read(buildPptx());

        assertEquals(2, doc.getSlideCount());
        assertEquals(1, doc.getMasterCount());
        // The width comes straight from sldSz, in the package's own units.
        assertEquals(12192000L, doc.getPageSetup().getSlideWidth());
        assertEquals(Boolean.TRUE, doc.getSlideShowSettings().getLoop());
        assertEquals(Boolean.FALSE, doc.getSlideShowSettings().getUseTiming());
        assertEquals(com.tf.show.doc.ShowType.KIOSK, doc.getSlideShowSettings().getShowType());
        // The range start comes from sldRg st="2".
        assertEquals(Integer.valueOf(2), doc.getSlideShowSettings().getSlideListRangeStart());
        Slide first = doc.getSlide(0);
        Slide second = doc.getSlide(1);
        // The first slide is slide2.xml, whose layout is the title layout, owned by the only
        // master.
        Layout layout = doc.getLayoutOf(first);
        assertEquals(SlideLayoutType.TITLE, layout.layoutType);
        assertEquals(doc.getMaster(), doc.getMasterOf(layout));
        assertEquals("Office Theme", doc.getMaster().getThemeName());
        // the slides show the master's background
        com.tf.drawing.IShape background = doc.getSlide(0).getBackground();
        // Yellow is the master's FFFF00 fill, seen through the slide's background.
        assertEquals(java.awt.Color.YELLOW, background.getFillFormat().getColor().toColor(background));

        // text, formatting and bullets
        ShowAutoShape title = (ShowAutoShape) first.getShapeContainer().getShape(0);
        // The field's text is part of the text: "First slide" followed by its "2".
        assertEquals("First slide2", title.getTextbox().getDocument().getText());
        // Offset 11 is the field's "2", right after the eleven characters of "First slide".
        assertEquals(com.tf.show.doc.text.FieldData.SLIDE_NUMBER, TextAttributes.getFieldData(
                title.getTextbox().getDocument().getCharacterElement(11).getAttributes()).type);
        // The italic run "slide" starts at offset 6, so offset 7 falls inside it.
        AttributeSet italic = title.getTextbox().getDocument().getCharacterElement(7).getAttributes();
        assertTrue(TextAttributes.isItalic(italic));
        assertEquals(44f, TextAttributes.getFontSize(italic), 0f); // from the master's title style
        // Shape 1 is the body placeholder of the first slide.
        DefaultStyledDocument body = ((ShowAutoShape) first.getShapeContainer().getShape(1)).getTextbox().getDocument();
        assertEquals("One\nTwo", body.getText());
        Element root = body.getDefaultRootElement();
        // Two a:p elements give two paragraph elements under the root.
        assertEquals(2, root.getElementCount());
        // Paragraph 0 takes its bullet from its own buChar, overriding the master's body bullet.
        assertEquals('-', com.tf.show.doc.text.AttributeSetUtils.getBulletChar(root.getElement(0).getAttributes()));
        assertTrue(TextAttributes.hasAutoNumber(root.getElement(1).getAttributes()));
        // Paragraph 1 keeps lvl="1" as level 1 and algn="r" as right alignment.
        assertEquals(1, TextAttributes.getLevel(root.getElement(1).getAttributes()));
        assertEquals(TextAttributes.ALIGN_RIGHT, TextAttributes.getAlignment(root.getElement(1).getAttributes()));
        TabSet tabs = TextAttributes.getTabs(root.getElement(1).getAttributes());
        assertEquals(1, tabs.getTabCount());
        // The tab at 914400 EMU is one inch: 914400 / 12700 = 72 points.
        assertEquals(72f, tabs.getTab(0).getPosition(), 0f);
        assertEquals(TabStop.ALIGN_CENTER, tabs.getTab(0).getAlignment());
        // Offset 5 is the "w" of "Two" (O0 n1 e2, newline 3, T4), inside the red, underlined,
        // linked run.
        AttributeSet red = body.getCharacterElement(5).getAttributes();
        assertEquals(Integer.valueOf(0xFF0000), TextAttributes.getColor(red));
        assertTrue(TextAttributes.isUnderline(red));
        // The run holds only an id of an external object kept by the document; that object carries
        // the target of rId5.
        com.tf.show.doc.external.ExternalHyperlinkObject link = (com.tf.show.doc.external.ExternalHyperlinkObject)
                doc.getExternalObject(Integer.valueOf(TextAttributes.getHyperlinkId(red)));
        assertEquals(java.net.URI.create("https://example.org/"), link.hyperlink.getCustomObject());
        // The second slide is slide1.xml, whose title has no position of its own.
        ShowAutoShape secondTitle = (ShowAutoShape) second.getShapeContainer().getShape(0);
        assertEquals("Second", secondTitle.getTextbox().getDocument().getText());
        // a placeholder without a position of its own takes its layout placeholder's
        assertEquals(new java.awt.Rectangle(100, 200, 3000, 4000), secondTitle.getBounds().getRectangle(secondTitle));

        // picture and table
        ShowAutoShape oval = (ShowAutoShape) first.getShapeContainer().getShape(2);
        assertEquals(3, oval.getShapeType());
        // Offsets and sizes are read as given, with no scaling.
        assertEquals(new java.awt.Rectangle(50, 60, 700, 800), oval.getBounds().getRectangle(oval));
        // accent1 of the master's theme
        assertEquals(new java.awt.Color(0x44, 0x72, 0xC4), oval.getFillFormat().getColor().toColor(oval));
        // Index 3 is the picture element with a video link; its media name is rId6's target
        // resolved against the slide's folder, ../media/movie1.mp4 from ppt/slides/ giving
        // ppt/media/movie1.mp4.
        com.tf.show.doc.drawingmodel.ShowMediaShape movie = (com.tf.show.doc.drawingmodel.ShowMediaShape) first.getShapeContainer().getShape(3);
        assertEquals("ppt/media/movie1.mp4", movie.getMediaName());
        ShowAutoShape picture = (ShowAutoShape) first.getShapeContainer().getShape(4);
        // The shape id is the cNvPr id, 4, not the shape's position in the tree.
        assertEquals(4, picture.getShapeID());
        // The picture is found through the image index the shape holds, and its data is the seven
        // bytes written for image1.png.
        assertEquals(7, doc.getPicture(picture.getImageIndex()).getData().size());
        ShowTableShape table = (ShowTableShape) first.getShapeContainer().getShape(5);
        // firstRow and bandRow are set in tblPr; lastRow is absent and reads false.
        assertTrue(table.getTableProperties().isFirstRow() && table.getTableProperties().isBandedRows());
        assertFalse(table.getTableProperties().isLastRow());
        assertEquals("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}", table.getTableProperties().getTableStyleId().getTableStyleID().getTableStyleID());
        // The two gridCol entries give two columns; cell (0,1) is row 0, column 1.
        assertEquals(2, table.getColumnCount());
        assertEquals("B1", table.getCell(0, 1).getText());
        // The connector's rule is looked up by the connector's own id 9; stCxn gives shape 2 at
        // site 2 and endCxn gives shape 3 at site 0.
        com.tf.drawing.Rule.ConnectorRule joined = first.getSolverContainer().getConnectorRule(9);
        assertEquals(2, joined.shapeIDA);
        assertEquals(2, joined.connectionSiteIDA);
        assertEquals(3, joined.shapeIDB);
        assertEquals(0, joined.connectionSiteIDB);

        // notes and comments
        assertEquals("Say hello", first.getNotes().getNoteText());
        // Notes that were only read count as unmodified.
        assertEquals(false, first.getNotes().isModified());
        ShowComment comment = first.getComments().get(0);
        assertEquals("Check this", comment.getComment().toString());
        // The button text joins the author's initials with the comment's index 1.
        assertEquals("AL1", comment.getButtonText());

        // transition and animation
        SlideTransition transition = (SlideTransition) second.getTransition();
        // The transition is on the second slide, slide1.xml, with wipe as its effect node.
        assertEquals("wipe", transition.getEffectNode().getName());
        // advTm="3000" gives the time to advance after; advClick="0" gives FALSE rather than null.
        assertEquals(Long.valueOf(3000), transition.getAdvanceAfterTime());
        assertEquals(Boolean.FALSE, transition.getAdvanceOnClick());
        // The parser walks the timing tree down to its single click effect.
        List<AnimationInfo> effects = new SlideTimingInfoParser(first.getTiming(), first).getAnimationInfos();
        assertEquals(1, effects.size());
        assertEquals(3, effects.get(0).getShapeID());
        assertEquals(AnimationInfoNodeType.OnClick, effects.get(0).getNodeType());
        // The delay is the click effect's own cond delay of 250, not the 0 of the par that holds
        // it.
        assertEquals(250, effects.get(0).getDelayTime());
        assertNotNull(first.getTiming().getBuildList());
        // the movie's play options from its media node
        assertTrue(movie.isFullScreen());
        // showWhenStopped="0" reads as hide when stopped.
        assertTrue(movie.isHideWhenStopped());
        // repeatCount="indefinite" on the media node's time node reads as looping.
        assertTrue(movie.isLoop());
        assertTrue(movie.isRewind());
        assertEquals(-1, movie.stopOption);
        // vol="80000", in thousandths of a percent, reads as 80.
        assertEquals(80, movie.getVolume());
    }

    /** A movie whose media node says it is not muted (mute="0") plays at its volume. */
    @Test
    public void playsAMovieNotMutedAtItsVolume() throws Exception {
        // Copies every entry, adding mute="0" after the volume; ISO-8859-1 maps each byte to one
        // char and back, so the picture's bytes pass through unchanged while the XML is edited.
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(buildPptx()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                zip.putNextEntry(new ZipEntry(e.getName()));
                zip.write(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                        .replace("vol=\"80000\"", "vol=\"80000\" mute=\"0\"").getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        Slide first = read(bytes.toByteArray()).getSlide(0);
        // The timing is parsed before the volume is read, in the same order as in the first test.
        new SlideTimingInfoParser(first.getTiming(), first).getAnimationInfos();
        assertEquals(80, ((com.tf.show.doc.drawingmodel.ShowMediaShape) first.getShapeContainer().getShape(3)).getVolume());
    }

    @Test
    public void readsSlidesOneAtATimeIntoTheirPlaces() throws Exception {
        byte[] pptx = buildPptx();
        final RoBinary bin = RoBinary.wrap(pptx);
        Storage storage = storageOf(bin);
        // Ties the storage to an input over these bytes starting at 0, before the partial reader
        // is built on it.
        StorageInputs.put(storage, new StorageInputs(new InputSource(bin), 0));
        ShowDoc doc = new ShowDoc();
        PartialPptxReader reader = new PartialPptxReader(storage);
        // Reads the package's frame; both slides are in the document after this, although their
        // shapes are not yet checked.
        reader.read(bin, doc);

        // After this call slide 1 has its title while slide 0 has no shapes, so each slide's
        // content loads on its own and keeps its place in the slide list.
        assertTrue(reader.loadSlide(0, 1));
        assertEquals(2, doc.getSlideCount());
        assertEquals(0, doc.getSlide(0).getShapeContainer().getShapeCount());
        assertEquals("Second", ((ShowAutoShape) doc.getSlide(1).getShapeContainer().getShape(0)).getTextbox().getDocument().getText());

        // Loading the rest fills slide 0 with all seven shapes without adding slides.
        assertTrue(com.tf.show.util.PartialLoadHelper.loadAll());
        assertEquals(7, doc.getSlide(0).getShapeContainer().getShapeCount());
        assertEquals(2, doc.getSlideCount());
    }

    /**
     * A storage that exposes only the bytes; setAttribute keeps nothing and getAttribute always
     * gives null.
     */
    private static Storage storageOf(final RoBinary bin) {
        return new Storage() {
            public RoBinary getBinary() {
                return bin;
            }

            public Object getAttribute(String name) {
                return null;
            }

            public void setAttribute(String name, Object value) {
            }
        };
    }

    /** A package without a presentation part is refused as the wrong format, not read as empty. */
    @Test
    public void refusesAPackageThatIsNoPresentation() throws Exception {
        // The root relationship names a word processing main part, so the package has no
        // presentation part.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rels("officeDocument", "word/document.xml"));
            put(zip, "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"/>");
        }
        // The read must throw, and with the WRONG_FORMAT code; a normal return reaches fail
        // instead.
        try {
            read(bytes.toByteArray());
            org.junit.Assert.fail("read a word processing package as a presentation");
        } catch (com.tf.show.filter.ShowFilterException e) {
            assertEquals(com.tf.show.filter.ShowFilterException.WRONG_FORMAT, e.getCode());
        }
    }
}
