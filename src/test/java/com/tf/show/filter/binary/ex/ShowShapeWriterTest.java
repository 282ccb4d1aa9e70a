/*
 * Builds a slide with a bold-titled title placeholder, a two-paragraph text box and a bare
 * rectangle, and a slide with a table, turns each into a drawing container with ShowShapeWriter,
 * wraps it in a minimal binary presentation and reads it back with PptReader, so every assert sees
 * only what survived the round trip. The write helper lays out the document stream as three
 * persist objects, then a persist directory of their start offsets, then a user edit. A separate
 * current-user stream holds the edit's offset, and the reader reaches everything through that
 * chain. Each test works inside a document session opened before it and ended after it, which also
 * supplies the temp file.
 */
package com.tf.show.filter.binary.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.SimpleAttributeSet2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.filter.binary.im.PptReader;
import com.tf.show.filter.binary.im.PptRecordReader;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shapes of a slide written by the binary writer's shape writer (placeholder, text box with
 * styled paragraphs and runs, a plain shape) read back from a .ppt: same shapes, bounds,
 * placeholder, text and formatting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowShapeWriterTest {

    /**
     * Session shared by the writer, the temp file and the reader; a new one is created and started
     * before every test and ended after it.
     */
    private DocumentSession session;

    @Before
    public void startSession() {
        session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/deck.ppt");
        session.start();
        // The shared compound-file factory is installed before any test builds or opens a .ppt.
        OleFileSystemFactory.setShared(FastOleFactory.create());
    }

    @After
    public void endSession() {
        session.end();
    }

    /**
     * Styled document holding s as plain text inserted at offset 0 with no attributes, so callers
     * can then format ranges of it by character offset.
     */
    private static DefaultStyledDocument text(String s) throws Exception {
        DefaultStyledDocument d = new DefaultStyledDocument();
        d.insertString(0, s, null);
        return d;
    }

    /** A slide with a title placeholder, a two-paragraph text box and a rectangle. */
    private static Slide slide(ShowDoc doc) throws Exception {
        Slide slide = new Slide(doc);
        // 256 is also the slide id the write helper puts in the slide's persist atom and in the
        // user edit.
        slide.slideId = 256;

        ShowAutoShape title = new ShowAutoShape(1);
        title.setShapeID(2049);
        // Each value is a whole multiple of 1587.5 (1000, 100, 4000 and 1000 times it), the factor
        // the reader applies to stored coordinates, so the bounds read back can be compared
        // exactly.
        title.setBounds(new RectangularBounds(1587500, 158750, 6350000, 1587500));
        ShowClientData data = new ShowClientData();
        data.phProp = new PlaceholderProperty(PlaceholderProperty.TITLE, 0);
        title.setClientData(data);
        DefaultStyledDocument titleText = text("Hello ppt");
        SimpleAttributeSet2 bold = new SimpleAttributeSet2();
        AttributeSetUtils.setBold(bold, true);
        AttributeSetUtils.setFontSize(bold, 32);
        // Offsets 0 to 5 cover "Hello", so only those five characters are bold at 32 points; the
        // test expects offset 0 bold and offset 6 ('p') not bold.
        titleText.setCharacterAttributes(0, 5, bold, false);
        title.setClientTextbox(new ShowClientTextbox(titleText, TextStyleIndex.TITLE));
        slide.addShape(title);

        ShowAutoShape box = new ShowAutoShape(202);
        box.setShapeID(2050);
        box.setBounds(new RectangularBounds(793750, 3175000, 3175000, 1587500));
        // The \n at offset 8 splits the text into two paragraphs, and the second, "Line two",
        // starts at offset 9 and is 8 characters long.
        DefaultStyledDocument body = text("Line one\nLine two");
        SimpleAttributeSet2 second = new SimpleAttributeSet2();
        AttributeSetUtils.setAlignment(second, TextAttributes.ALIGN_CENTER);
        AttributeSetUtils.setParagraphLevel(second, 1);
        // Only the second paragraph is centred and set to level 1, so the first is expected to
        // read back with left alignment.
        body.setParagraphAttributes(9, 8, second, false);
        SimpleAttributeSet2 red = new SimpleAttributeSet2();
        AttributeSetUtils.setColor(red, 0xFF0000);
        // Red covers offsets 9 to 12, the word "Line" of the second paragraph: offset 10 must read
        // back red and offset 14 ('t' of "two") with no color.
        body.setCharacterAttributes(9, 4, red, false);
        box.setClientTextbox(new ShowClientTextbox(body, TextStyleIndex.OTHER));
        slide.addShape(box);

        ShowAutoShape rect = new ShowAutoShape(1);
        rect.setShapeID(2051);
        rect.setBounds(new RectangularBounds(4762500, 4762500, 1587500, 793750));
        // The rectangle gets no client textbox, so it must read back with a null textbox.
        slide.addShape(rect);
        return slide;
    }

    /**
     * Slide container whose first child is an atom holding geom, eight zero bytes, masterId, a
     * zero int and a final 7, and whose second child is a container that wraps the given drawing.
     * The slide names its master through masterId, which write matches to the slideId in the
     * master's persist atom.
     */
    private static MContainer slideContainer(int geom, int masterId, MContainer drawing) {
        MContainer c = (MContainer) RecordFactory.create(1006);
        MAtom atom = new MAtom(new MHeader(2, 0, 1007, 0));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        MsoRecordUtils.writeInt(b, geom);
        b.write(new byte[8], 0, 8);
        MsoRecordUtils.writeInt(b, masterId);
        MsoRecordUtils.writeInt(b, 0);
        MsoRecordUtils.writeInt(b, 7);
        atom.data = b.toByteArray();
        c.add(atom);
        MContainer ppDrawing = (MContainer) RecordFactory.create(1036);
        ppDrawing.add(drawing);
        c.add(ppDrawing);
        return c;
    }

    /**
     * One entry of a slide list: ref is the persist id whose offset the persist directory holds,
     * and slideId is the id that other records use to name that slide or master.
     */
    private static SlidePersistAtom persist(int ref, int slideId) {
        SlidePersistAtom a = (SlidePersistAtom) RecordFactory.create(SlidePersistAtom.TYPE);
        a.psrReference = ref;
        a.slideId = slideId;
        return a;
    }

    /** A .ppt of a master and one slide, whose drawings the shape writer made. */
    private File write(MContainer masterDrawing, MContainer slideDrawing) throws Exception {
        // Id of the master in the masters list; the slide atom repeats it as its master id.
        int masterId = 0x80000001;
        MContainer master = (MContainer) RecordFactory.create(1016);
        // The master is built as a slide container and its atom and drawing are then moved into a
        // container of the master type, so master and slide share one layout.
        for (MRecord r : slideContainer(0, 0, masterDrawing).getChildren()) {
            master.add(r);
        }
        MContainer slide = slideContainer(16, masterId, slideDrawing);

        Document document = (Document) RecordFactory.create(1000);
        DocumentAtom docAtom = (DocumentAtom) RecordFactory.create(1001);
        // 5760 by 4320 in the file's units; the reader scales by 1587.5, giving 9144000 by 6858000
        // EMU.
        docAtom.slideSize.x = 5760;
        docAtom.slideSize.y = 4320;
        docAtom.noteSize.x = 4320;
        docAtom.noteSize.y = 5760;
        document.add(docAtom);
        SlideListWithText masters = (SlideListWithText) RecordFactory.create(SlideListWithText.TYPE);
        // Instance 1 marks this list as the masters list; the slides list keeps instance 0.
        masters.getHeader().setInstance(1);
        // Persist id 2 is the master, the second object written below; persist id 3 is the slide.
        masters.add(persist(2, masterId));
        document.add(masters);
        SlideListWithText slides = (SlideListWithText) RecordFactory.create(SlideListWithText.TYPE);
        slides.add(persist(3, 256));
        document.add(slides);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Persist ids are given by this order from 1: document 1, master 2, slide 3, which
        // DocumentRef and the persist atoms rely on.
        MRecord[] objects = { document, master, slide };
        ByteArrayOutputStream dir = new ByteArrayOutputStream();
        // One directory run: the low 20 bits hold the first persist id (1) and the bits from 20 up
        // hold the count, so 1 | 3 << 20 = 0x300001 covers ids 1 to 3, followed by one offset per
        // id.
        MsoRecordUtils.writeInt(dir, 1 | (objects.length << 20));
        for (MRecord object : objects) {
            // The offset is taken before the object is written, so it is the position where that
            // object starts.
            MsoRecordUtils.writeInt(dir, stream.size());
            object.write(stream);
        }
        // The directory follows the objects, and its position is kept for the user edit, whose own
        // position is then kept for the current-user atom.
        int directoryOffset = stream.size();
        MAtom directory = new MAtom(new MHeader(0, 0, 6002, 0));
        directory.data = dir.toByteArray();
        directory.write(stream);
        int editOffset = stream.size();
        UserEditAtom edit = (UserEditAtom) RecordFactory.create(UserEditAtom.TYPE);
        edit.LastSlideID = 256;
        edit.OffsetPersistDirectory = directoryOffset;
        // DocumentRef names persist id 1, the document, and MaxPersistWritten the highest id
        // written, 3.
        edit.DocumentRef = 1;
        edit.MaxPersistWritten = objects.length;
        edit.write(stream);
        com.tf.show.filter.binary.record.CurrentUserAtom user =
                (com.tf.show.filter.binary.record.CurrentUserAtom) RecordFactory.create(4086);
        // The current-user stream is the reader's entry point: its offset leads to the user edit,
        // then to the directory and from there to each object.
        user.OffsettoCurrentEdit = editOffset;
        user.userName = "test";
        ByteArrayOutputStream userStream = new ByteArrayOutputStream();
        user.write(userStream);

        // Both streams go into the root of a new compound file, which is written to a temp file of
        // the session.
        WritableOleFileSystem ole = FastOleFactory.create().createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) ole.getRoot();
        root.addStreamEntry(PptRecordReader.DOCUMENT_STREAM, RoBinary.wrap(stream.toByteArray()));
        root.addStreamEntry(PptRecordReader.CURRENT_USER_STREAM, RoBinary.wrap(userStream.toByteArray()));
        File file = session.createTempFile("written.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ole.writeTo(out);
        }
        return file;
    }

    @Test
    public void writesShapesPlaceholdersAndStyledTextThatReadBack() throws Exception {
        ShowDoc source = new ShowDoc();
        Slide slide = slide(source);
        ShowShapeWriter writer = new ShowShapeWriter(new ShapeRecordFactory(), session);
        // The slide drawing and an empty master drawing come from the same writer, with 2 and 1 as
        // their second argument.
        MContainer slideDrawing = writer.createDrawing(slide.getShapes(), 2);
        MContainer masterDrawing = writer.createDrawing(new Slide(source).getShapes(), 1);

        ShowDoc doc = new ShowDoc();
        new PptReader(session, session).read(RoBinary.fromFile(write(masterDrawing, slideDrawing)), doc);

        assertEquals(1, doc.getSlideCount());
        Slide read = doc.getSlide(0);
        // Shapes come back in the order they were added: title, text box, rectangle.
        assertEquals(3, read.getShapeContainer().getShapeCount());

        ShowAutoShape title = (ShowAutoShape) read.getShapeContainer().getShape(0);
        assertEquals(PlaceholderProperty.TITLE, title.getPlaceholder().getType());
        assertEquals(new RectangularBounds(1587500, 158750, 6350000, 1587500), title.getBounds());
        DefaultStyledDocument titleText = title.getTextbox().getDocument();
        assertEquals("Hello ppt", titleText.getText());
        assertEquals(true, TextAttributes.isBold(titleText.getCharacterElement(0).getAttributes()));
        assertEquals(32f, TextAttributes.getFontSize(titleText.getCharacterElement(0).getAttributes()), 0f);
        assertEquals(false, TextAttributes.isBold(titleText.getCharacterElement(6).getAttributes()));

        ShowAutoShape box = (ShowAutoShape) read.getShapeContainer().getShape(1);
        assertNull(box.getPlaceholder());
        // The text box has no placeholder and keeps its shape id 2050.
        assertEquals(2050, box.getShapeID());
        DefaultStyledDocument body = box.getTextbox().getDocument();
        // The paragraph break reads back as the \n it was written with.
        assertEquals("Line one\nLine two", body.getText());
        Element paragraphs = body.getDefaultRootElement();
        assertEquals(2, paragraphs.getElementCount());
        assertEquals(TextAttributes.ALIGN_LEFT, TextAttributes.getAlignment(paragraphs.getElement(0).getAttributes()));
        assertEquals(TextAttributes.ALIGN_CENTER, TextAttributes.getAlignment(paragraphs.getElement(1).getAttributes()));
        assertEquals(1, TextAttributes.getLevel(paragraphs.getElement(1).getAttributes()));
        assertEquals(Integer.valueOf(0xFF0000), TextAttributes.getColor(body.getCharacterElement(10).getAttributes()));
        assertNull(TextAttributes.getColor(body.getCharacterElement(14).getAttributes()));

        ShowAutoShape rect = (ShowAutoShape) read.getShapeContainer().getShape(2);
        assertNull(rect.getTextbox());
        assertEquals(new RectangularBounds(4762500, 4762500, 1587500, 793750), rect.getBounds());
    }

    /** A movie's shape record is written (a .ppt save of a slide with a movie threw). */
    @Test
    public void writesTheShapeRecordOfAMovie() {
        // Only checks that createSp returns a record for a media shape; the record's content is
        // not read back.
        assertNotNull(new ShowShapeWriter(new ShapeRecordFactory(), session).createSp(new com.tf.show.doc.drawingmodel.ShowMediaShape(true)));
    }

    /**
     * A table is written as a group: one text shape per cell that is not covered by a merge, a
     * spanning cell over all the columns it spans, then the border lines.
     */
    @Test
    public void writesATableAsAGroupOfCellsWithMergedCellsSpanning() throws Exception {
        ShowDoc source = new ShowDoc();
        Slide slide = new Slide(source);
        slide.slideId = 256;
        com.tf.show.doc.table.ShowTableShape table = new com.tf.show.doc.table.ShowTableShape();
        table.setShapeID(2049);
        // Two columns of 1587500 and two rows of 793750 exactly fill the 3175000 by 1587500 table,
        // which the ratio checks below rely on.
        table.setBounds(new RectangularBounds(1587500, 1587500, 3175000, 1587500));
        table.addColumn(1587500);
        table.addColumn(1587500);
        table.addRow(793750);
        table.addRow(793750);
        table.setCellText(0, 0, text("Head"));
        // Cell (0,0) spans both columns and (0,1) is marked as merged into it, so (0,1) is
        // expected to give no text shape.
        table.getCell(0, 0).setGridSpan(2);
        table.getCell(0, 1).setHorizontalMerge(true);
        table.setCellText(1, 0, text("A"));
        table.setCellText(1, 1, text("B"));
        table.getTableProperties().setFirstRow(true);
        slide.addShape(table);

        ShowShapeWriter writer = new ShowShapeWriter(new ShapeRecordFactory(), session);
        MContainer slideDrawing = writer.createDrawing(slide.getShapes(), 2);
        MContainer masterDrawing = writer.createDrawing(new Slide(source).getShapes(), 1);

        ShowDoc doc = new ShowDoc();
        new PptReader(session, session).read(RoBinary.fromFile(write(masterDrawing, slideDrawing)), doc);

        // The table reads back as one group whose children are cell text shapes and border lines.
        com.tf.drawing.GroupShape group = (com.tf.drawing.GroupShape) doc.getSlide(0).getShapeContainer().getShape(0);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        com.tf.drawing.IShape head = null;
        int lines = 0;
        // Children with a textbox are counted as cells and their texts kept in order, with the
        // first one kept as the head; type 20 children without text are counted as lines.
        for (int i = 0; i < group.getChildCount(); i++) {
            ShowAutoShape cell = (ShowAutoShape) group.getChild(i);
            if (cell.getTextbox() != null) {
                texts.add(cell.getTextbox().getDocument().getText());
                if (head == null) {
                    head = cell;
                }
            } else if (cell.getShapeType() == 20) {
                lines++;
            }
        }
        // The merged cell (0,1) adds no text, so the head comes first, then row 1 from left to
        // right.
        assertEquals(java.util.Arrays.asList("Head", "A", "B"), texts);
        // The head's bounds are relative to the group: x 0, width 3175000 / 3175000 = 1.0 across
        // both columns, height 793750 / 1587500 = 0.5 for one row.
        java.awt.geom.Rectangle2D headBounds = ((com.tf.drawing.ChildBounds) head.getBounds()).getRatioRect();
        assertEquals(0.0, headBounds.getX(), 1e-6);
        assertEquals(1.0, headBounds.getWidth(), 1e-6);
        assertEquals(0.5, headBounds.getHeight(), 1e-6);
        // between A and B, under Head (over both columns), and the four sides
        assertEquals(2 + 4, lines);
    }
}
