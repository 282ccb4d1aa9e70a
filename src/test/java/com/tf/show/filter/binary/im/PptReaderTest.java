/*
 * Writes a presentation record by record into a compound file and checks what the reader makes of
 * it: one master, two slides with their layouts, placeholder and plain shapes, a picture, a group,
 * a transition, a comment and notes. Drawings come from a ShapeWriter subclass that returns, for
 * each shape, the placeholder and textbox records the test has mapped to it, while slide texts sit
 * in the slide list and a slide's textbox reaches them by index. buildPpt lays out the document
 * stream as persist objects, a persist directory and a user edit, and can add a second edit that
 * replaces one slide; the current-user stream points at the newest edit. Further tests read single
 * records back, parse slides on demand, refuse a compound file with no presentation, and check
 * that the file handle is released.
 */
package com.tf.show.filter.binary.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opening a .ppt: the masters, the slides in order with their layouts, shapes, placeholder and
 * shape texts and notes, read from a compound file the test writes record by record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PptReaderTest {

    /**
     * Slide id of the master in the masters list; each slide atom repeats it as its master id, so
     * the reader can tie the slide's layout to this master.
     */
    private static final int MASTER_ID = 0x80000001;
    /**
     * Bytes stored as the only picture in the blip store; they must read back byte for byte with
     * the extension "png".
     */
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };

    /**
     * Session shared by writers, temp files and readers; a new one is created and started before
     * every test and ended after it.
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

    /** Writes shapes with the placeholder and text records the test gives each. */
    private static final class TestShapeWriter extends ShapeWriter {
        /**
         * Client data record for each shape; createClientData returns null for a shape with no
         * entry. Entries must be put before the slideContainer call that draws the shape, because
         * that call runs createDrawing.
         */
        final Map<IShape, MRecord> data = new HashMap<IShape, MRecord>();
        /**
         * Client textbox record for each shape, with the same lookup and the same order rule as
         * data.
         */
        final Map<IShape, MRecord> text = new HashMap<IShape, MRecord>();

        TestShapeWriter(DocumentSession session) {
            super(session);
        }

        @Override
        public MRecord createClientData(IShape shape) {
            return data.get(shape);
        }

        @Override
        public MRecord createClientTextbox(IShape shape) {
            return text.get(shape);
        }
    }

    /**
     * Creates the record for type through RecordFactory and sets its header instance; callers cast
     * the result, so type must map to a container class.
     */
    private static MContainer container(int type, int instance) {
        MContainer c = (MContainer) RecordFactory.create(type);
        c.getHeader().setInstance(instance);
        return c;
    }

    /**
     * Client data wrapping one placeholder atom: id is the placeholder type as the reader sees it
     * (13 reads back as TITLE and 15 as CENTER_TITLE here), and position is its placement index.
     */
    private static MRecord placeholder(int id, int position) {
        MContainer data = new MContainer(new MHeader(0xF, 0, MsoRecordUtils.CLIENT_DATA, 0));
        OEPlaceholderAtom ph = (OEPlaceholderAtom) RecordFactory.create(OEPlaceholderAtom.TYPE);
        ph.placeholderID = id;
        ph.placementID = position;
        data.add(ph);
        return data;
    }

    /**
     * With an outline ref, the textbox holds only a 4-byte atom with that index into the slide's
     * texts in the slide list, and textType and chars are ignored; without one, it carries its own
     * text header and characters.
     */
    private static MRecord textbox(Integer outlineRef, int textType, String chars) {
        MContainer box = new MContainer(new MHeader(0xF, 0, MsoRecordUtils.CLIENT_TEXTBOX, 0));
        if (outlineRef != null) {
            MAtom ref = new MAtom(new MHeader(0, 0, 3998, 4));
            // Only the low byte of the index is set and the other three are zero, so this holds
            // for indexes 0 to 255.
            ref.data = new byte[] { (byte) outlineRef.intValue(), 0, 0, 0 };
            box.add(ref);
        } else {
            box.add(header(textType));
            box.add(chars(chars));
        }
        return box;
    }

    /**
     * String record whose instance tells the reader which string it is; the comment below uses
     * instances 0, 1 and 2.
     */
    private static com.tf.show.doc.binaryrecord.CString cstring(int instance, String text) {
        com.tf.show.doc.binaryrecord.CString c = (com.tf.show.doc.binaryrecord.CString) RecordFactory.create(4026);
        c.getHeader().setInstance(instance);
        c.text = text;
        return c;
    }

    /**
     * A StyleTextPropAtom for "Line one\rLine two": the first paragraph centered with a bullet,
     * the second at level 1; "Line" bold at 32 points, the rest red.
     */
    private static MAtom bodyStyle() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // First paragraph run: 9 positions, "Line one" plus the \r, at level 0; the mask word
        // decides which values follow it (bullet flags, bullet char 0x2022, alignment).
        MsoRecordUtils.writeInt(b, 9);
        MsoRecordUtils.writeShort(b, 0);
        MsoRecordUtils.writeInt(b, 0x1 | 0x80 | 0x800);
        MsoRecordUtils.writeShort(b, 1);
        MsoRecordUtils.writeShort(b, 0x2022);
        MsoRecordUtils.writeShort(b, 1);
        // The second paragraph run also covers 9: "Line two" is 8 characters plus one position
        // past the text, so the runs total 18 for 17 characters.
        MsoRecordUtils.writeInt(b, 9);
        MsoRecordUtils.writeShort(b, 1);
        MsoRecordUtils.writeInt(b, 0);
        // Character runs: 4 positions for "Line", whose mask selects the bold style and size 32
        // that follow, then 14 for the rest, again 18 positions in all.
        MsoRecordUtils.writeInt(b, 4);
        MsoRecordUtils.writeInt(b, 0x1 | 0x20000);
        MsoRecordUtils.writeShort(b, 1);
        MsoRecordUtils.writeShort(b, 32);
        MsoRecordUtils.writeInt(b, 14);
        // The last run's mask selects only a color, which the test expects to read back as
        // 0xFF0000 at offset 12.
        MsoRecordUtils.writeInt(b, 0x40000);
        MsoRecordUtils.writeInt(b, 0xFE0000FF);
        MAtom atom = new MAtom(new MHeader(0, 0, 4001, 0));
        atom.data = b.toByteArray();
        return atom;
    }

    private static TextHeaderAtom header(int textType) {
        TextHeaderAtom h = (TextHeaderAtom) RecordFactory.create(TextHeaderAtom.TYPE);
        h.textType = textType;
        return h;
    }

    private static TextCharsAtom chars(String s) {
        TextCharsAtom c = (TextCharsAtom) RecordFactory.create(TextCharsAtom.TYPE);
        c.text = s;
        return c;
    }

    /**
     * Plain shape 2000 by 500 at (x, y) in the file's units; at 1587.5 EMU per unit, box 2051 at
     * (3000, 3000) reads back as (4762500, 4762500, 3175000, 793750).
     */
    private static AutoShape shape(int id, int x, int y) {
        AutoShape s = new AutoShape(1);
        s.setShapeID(id);
        s.setBounds(new RectangularBounds(x, y, 2000, 500));
        return s;
    }

    /** A slide, master or notes container with its SlideAtom (or NotesAtom) and drawing. */
    private MContainer slideContainer(int type, int geom, int masterId, int notesId, TestShapeWriter writer,
            ShapeList shapes, int drawingId) {
        MContainer c = container(type, 0);
        // A notes container (type 1008) gets an atom holding 256, the first slide's id, and 0; any
        // other container gets a slide atom with geom, eight zero bytes, masterId, notesId and a
        // final 7.
        MAtom atom = new MAtom(new MHeader(2, 0, type == 1008 ? 1009 : 1007, 0));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (type == 1008) {
            MsoRecordUtils.writeInt(b, 256);
            MsoRecordUtils.writeInt(b, 0);
        } else {
            MsoRecordUtils.writeInt(b, geom);
            b.write(new byte[8], 0, 8);
            MsoRecordUtils.writeInt(b, masterId);
            // notesId must equal the slideId in the notes list's persist atom (258) for the slide
            // to get those notes; 0 leaves the slide without notes.
            MsoRecordUtils.writeInt(b, notesId);
            MsoRecordUtils.writeInt(b, 7);
        }
        atom.data = b.toByteArray();
        c.add(atom);
        MContainer ppDrawing = container(1036, 0);
        // createDrawing runs here and pulls each shape's mapped client records out of the writer.
        ppDrawing.add(writer.createDrawing(shapes, drawingId));
        c.add(ppDrawing);
        return c;
    }

    /**
     * ref is the persist id, slideId the id the slide is known by, and texts the number of text
     * header and character pairs that follow this atom in the slide list.
     */
    private static SlidePersistAtom persist(int ref, int slideId, int texts) {
        SlidePersistAtom a = (SlidePersistAtom) RecordFactory.create(SlidePersistAtom.TYPE);
        a.psrReference = ref;
        a.slideId = slideId;
        a.numberTexts = texts;
        return a;
    }

    private File buildPpt() throws Exception {
        return buildPpt(false);
    }

    /**
     * @param secondEdit whether a second edit follows that stores a new container for the
     *        second slide, its title with text of its own
     */
    private File buildPpt(boolean secondEdit) throws Exception {
        TestShapeWriter writer = new TestShapeWriter(session);

        ShapeList masterShapes = new ShapeList();
        AutoShape masterTitle = shape(1025, 100, 100);
        // The master title is a placeholder that carries its own text, with no outline ref.
        writer.data.put(masterTitle, placeholder(1, 0));
        writer.text.put(masterTitle, textbox(null, 0, "Master title"));
        masterShapes.addShape(masterTitle);
        MContainer master = container(1016, 0);
        MContainer masterDrawing = slideContainer(1006, 0, 0, 0, writer, masterShapes, 1);
        for (MRecord r : masterDrawing.getChildren()) {
            master.add(r);
        }

        ShapeList s1 = new ShapeList();
        AutoShape title = shape(2049, 100, 100);
        // Title and body take their text through outline indexes 0 and 1, from the two texts that
        // follow persist 256 in the slide list.
        writer.data.put(title, placeholder(13, 0));
        writer.text.put(title, textbox(0, 0, null));
        AutoShape body = shape(2050, 100, 800);
        writer.data.put(body, placeholder(14, 1));
        writer.text.put(body, textbox(1, 1, null));
        // The box has text of its own and no placeholder, so it must read back with no
        // placeholder.
        AutoShape box = shape(2051, 3000, 3000);
        writer.text.put(box, textbox(null, 4, "Box"));
        // Picture id 1 refers to the first and only entry of the blip store added to the document
        // below.
        AutoShape picture = new AutoShape(75);
        picture.setShapeID(2052);
        picture.setBounds(new RectangularBounds(200, 200, 100, 100));
        com.tf.drawing.BlipFormat blipFormat = new com.tf.drawing.BlipFormat();
        blipFormat.setPictureId(1);
        picture.setBlipFormat(blipFormat);
        s1.addShape(title);
        s1.addShape(body);
        s1.addShape(box);
        s1.addShape(picture);
        // Geometry 1 is expected to read back as the OBJ layout and slide 257's 16 as BLANK;
        // notesId 258 ties this slide to the notes.
        MContainer slide1 = slideContainer(1006, 1, MASTER_ID, 258, writer, s1, 2);

        ShapeList s2 = new ShapeList();
        AutoShape title2 = shape(3073, 100, 100);
        writer.data.put(title2, placeholder(15, 0));
        // Slide 257's title takes outline index 0, the "Second" text after persist 257.
        writer.text.put(title2, textbox(0, 6, null));
        s2.addShape(title2);
        // A group with one text shape, which must read back as the group's first child.
        com.tf.drawing.GroupShape group = new com.tf.drawing.GroupShape();
        group.setShapeID(3074);
        group.setBounds(new RectangularBounds(1000, 1000, 1000, 1000));
        AutoShape inGroup = shape(3075, 1000, 1000);
        writer.text.put(inGroup, textbox(null, 4, "In group"));
        group.addChild(inGroup);
        s2.addShape(group);
        MContainer slide2 = slideContainer(1006, 16, MASTER_ID, 0, writer, s2, 3);
        com.tf.show.doc.binaryrecord.SSlideInfoAtom info =
                (com.tf.show.doc.binaryrecord.SSlideInfoAtom) RecordFactory.create(1017);
        // 3000 reads back as the advance-after time; together with the other values the reader is
        // expected to produce a slow wipe with no advance on click.
        info.setSlideValues(3000, 0, 3, 10, 0, 4, 0, 0, 0, 0);
        slide2.add(info);

        // A tag container named by the string "___PPT10" that holds one comment: instance 1 is the
        // comment text and instance 2 the initials, which with comment index 1 become the button
        // text "AL1".
        MContainer tags = container(5000, 0);
        MContainer tag = container(5002, 0);
        tag.add(cstring(0, "___PPT10"));
        MContainer tagData = container(5003, 0);
        MContainer comment = container(12000, 0);
        comment.add(cstring(0, "Ann Lee"));
        comment.add(cstring(1, "Check this"));
        comment.add(cstring(2, "AL"));
        com.tf.show.filter.binary.record.CommentAtom commentAtom =
                (com.tf.show.filter.binary.record.CommentAtom) RecordFactory.create(12001);
        // After the index and the date and time fields, the last two values, 10 and 20, are the
        // anchor, which reads back scaled by 1587.5 to (15875, 31750).
        commentAtom.setCommentFields(1, 2024, 3, 5, 1, 9, 30, 0, 0, 10, 20);
        comment.add(commentAtom);
        tagData.add(comment);
        tag.add(tagData);
        tags.add(tag);
        slide1.add(tags);

        ShapeList n1 = new ShapeList();
        AutoShape noteBody = shape(4097, 100, 100);
        writer.data.put(noteBody, placeholder(12, 1));
        // The trailing \r is dropped on reading, so the notes text is "Say hello".
        writer.text.put(noteBody, textbox(null, 2, "Say hello\r"));
        n1.addShape(noteBody);
        MContainer notes = slideContainer(1008, 0, 0, 0, writer, n1, 4);

        Document document = (Document) container(1000, 0);
        DocumentAtom docAtom = (DocumentAtom) RecordFactory.create(1001);
        // 5760 units read back as a slide width of 9144000 EMU, 1587.5 per unit.
        docAtom.slideSize.x = 5760;
        docAtom.slideSize.y = 3240;
        docAtom.noteSize.x = 3240;
        docAtom.noteSize.y = 5760;
        document.add(docAtom);
        MContainer drawingGroup = container(1035, 0);
        // Blip store with one PNG entry, the picture that picture id 1 refers to.
        MContainer dgg = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.DGG_CONTAINER);
        MContainer store = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.BSTORE_CONTAINER);
        store.add(com.tf.drawing.filter.record.MsofbtBSE.create(com.tf.drawing.filter.record.MsofbtBlip.create(
                com.tf.drawing.filter.record.MsofbtBlip.PNG, PNG), com.tf.drawing.filter.record.MsofbtBSE.PNG, 1));
        dgg.add(store);
        drawingGroup.add(dgg);
        document.add(drawingGroup);
        // Instance 1 marks the masters list, instance 0 the slides list and instance 2 the notes
        // list.
        SlideListWithText masters = (SlideListWithText) container(SlideListWithText.TYPE, 1);
        masters.add(persist(2, MASTER_ID, 0));
        document.add(masters);
        SlideListWithText slides = (SlideListWithText) container(SlideListWithText.TYPE, 0);
        // numberTexts 2: the title text (type 0) and the body text (type 1) with its style atom
        // become outline indexes 0 and 1 of slide 256.
        slides.add(persist(3, 256, 2));
        slides.add(header(0));
        slides.add(chars("Hello ppt"));
        slides.add(header(1));
        // Paragraphs are stored with \r and read back with \n.
        slides.add(chars("Line one\rLine two"));
        slides.add(bodyStyle());
        // Slide 257 has one text, its "Second" title.
        slides.add(persist(4, 257, 1));
        slides.add(header(6));
        slides.add(chars("Second"));
        document.add(slides);
        SlideListWithText notesList = (SlideListWithText) container(SlideListWithText.TYPE, 2);
        notesList.add(persist(5, 258, 0));
        document.add(notesList);

        // the document stream: the persist objects, the persist directory, the user edit
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Persist ids follow this order from 1: document, master, slide 256, slide 257, notes,
        // matching DocumentRef and the refs 2 to 5 in the persist atoms.
        MRecord[] objects = { document, master, slide1, slide2, notes };
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each offset is taken before its object is written, so it is where that object
            // starts.
            offsets[i] = stream.size();
            objects[i].write(stream);
        }
        int directoryOffset = stream.size();
        ByteArrayOutputStream dir = new ByteArrayOutputStream();
        // 1 | 5 << 20 = 0x500001: one run covering persist ids 1 to 5, followed by their offsets.
        MsoRecordUtils.writeInt(dir, 1 | (objects.length << 20));
        for (int offset : offsets) {
            MsoRecordUtils.writeInt(dir, offset);
        }
        MAtom directory = new MAtom(new MHeader(0, 0, 6002, 0));
        directory.data = dir.toByteArray();
        directory.write(stream);
        int editOffset = stream.size();
        UserEditAtom edit = (UserEditAtom) RecordFactory.create(UserEditAtom.TYPE);
        edit.LastSlideID = 256;
        edit.OffsetPersistDirectory = directoryOffset;
        edit.DocumentRef = 1;
        edit.MaxPersistWritten = objects.length;
        edit.write(stream);

        // The second edit appends a new container for persist id 4 (slide 257), a directory for
        // that id alone, and a user edit that points back to the first edit. The reader follows
        // the chain from the newest edit, so id 4 resolves to the new container, while ids 1 to 3
        // and 5 still come from the first directory.
        if (secondEdit) {
            ShapeList edited = new ShapeList();
            AutoShape editedTitle = shape(3073, 100, 100);
            writer.data.put(editedTitle, placeholder(15, 0));
            writer.text.put(editedTitle, textbox(null, 6, "Edited"));
            edited.addShape(editedTitle);
            int slideOffset = stream.size();
            slideContainer(1006, 16, MASTER_ID, 0, writer, edited, 3).write(stream);
            int secondDirectory = stream.size();
            MAtom directory2 = new MAtom(new MHeader(0, 0, 6002, 0));
            ByteArrayOutputStream dir2 = new ByteArrayOutputStream();
            // 4 | 1 << 20 = 0x100004: one entry, for persist id 4.
            MsoRecordUtils.writeInt(dir2, 4 | (1 << 20));
            MsoRecordUtils.writeInt(dir2, slideOffset);
            directory2.data = dir2.toByteArray();
            directory2.write(stream);
            int lastEdit = editOffset;
            // editOffset now points at the newer edit, so the current-user atom below leads to it
            // first.
            editOffset = stream.size();
            UserEditAtom edit2 = (UserEditAtom) RecordFactory.create(UserEditAtom.TYPE);
            edit2.LastSlideID = 257;
            edit2.OffsetLastEdit = lastEdit;
            edit2.OffsetPersistDirectory = secondDirectory;
            edit2.DocumentRef = 1;
            edit2.MaxPersistWritten = objects.length;
            edit2.write(stream);
        }

        com.tf.show.filter.binary.record.CurrentUserAtom user =
                (com.tf.show.filter.binary.record.CurrentUserAtom) RecordFactory.create(4086);
        // The current-user atom points at the newest edit, the first or the second depending on
        // secondEdit.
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
        File file = session.createTempFile("deck.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ole.writeTo(out);
        }
        return file;
    }

    @Test
    public void opensSlidesWithLayoutsShapesTextsAndNotes() throws Exception {
        File file = buildPpt();
        ShowDoc doc = new ShowDoc();
        RoBinary bin = RoBinary.fromFile(file);
        // The factory is expected to pick PptReader for this file.
        com.tf.show.filter.AbstractShowReader reader = com.tf.show.filter.ShowReaderFactory.createReader(bin, session);
        assertEquals(PptReader.class, reader.getClass());
        reader.read(bin, doc);

        assertEquals(1, doc.getMasterCount());
        assertEquals(2, doc.getSlideCount());
        // 5760 units times 1587.5 gives 9144000 EMU.
        assertEquals(9144000L, doc.getPageSetup().getSlideWidth());
        assertEquals("Master title", text(doc.getMaster(), 0));

        Slide first = doc.getSlide(0);
        Slide second = doc.getSlide(1);
        Layout layout = doc.getLayoutOf(first);
        // Slide 256's geometry 1 becomes the OBJ layout, tied to the single master through
        // MASTER_ID; slide 257's 16 becomes BLANK.
        assertEquals(SlideLayoutType.OBJ, layout.layoutType);
        assertEquals(doc.getMaster(), doc.getMasterOf(layout));
        assertEquals(SlideLayoutType.BLANK, doc.getLayoutOf(second).layoutType);

        assertEquals(4, first.getShapeContainer().getShapeCount());
        ShowAutoShape pictureShape = (ShowAutoShape) first.getShapeContainer().getShape(3);
        // Picture id 1 resolves to the bytes stored in the blip store.
        org.junit.Assert.assertArrayEquals(PNG, doc.getPicture(pictureShape.getImageIndex()).getData().toByteArray());
        assertEquals("png", doc.getPicture(pictureShape.getImageIndex()).getExtension());
        ShowAutoShape title = (ShowAutoShape) first.getShapeContainer().getShape(0);
        assertEquals(PlaceholderProperty.TITLE, title.getPlaceholder().getType());
        assertEquals("Hello ppt", text(first, 0));
        // The \r between paragraphs in the slide list reads back as \n.
        assertEquals("Line one\nLine two", text(first, 1));
        com.tf.show.doc.text.DefaultStyledDocument body =
                ((ShowAutoShape) first.getShapeContainer().getShape(1)).getTextbox().getDocument();
        com.tf.show.doc.text.Element paragraphs = body.getDefaultRootElement();
        assertEquals(2, paragraphs.getElementCount());
        // These values come from bodyStyle: bullet and centring on the first paragraph, level 1 on
        // the second, bold at 32 on "Line", and red at offset 12, inside the 14-position run.
        assertEquals('\u2022', com.tf.show.doc.text.AttributeSetUtils.getBulletChar(paragraphs.getElement(0).getAttributes()));
        assertEquals(com.tf.show.doc.text.TextAttributes.ALIGN_CENTER,
                com.tf.show.doc.text.TextAttributes.getAlignment(paragraphs.getElement(0).getAttributes()));
        assertEquals(1, com.tf.show.doc.text.TextAttributes.getLevel(paragraphs.getElement(1).getAttributes()));
        assertEquals(true, com.tf.show.doc.text.TextAttributes.isBold(body.getCharacterElement(0).getAttributes()));
        assertEquals(32f, com.tf.show.doc.text.TextAttributes.getFontSize(body.getCharacterElement(0).getAttributes()), 0f);
        assertEquals(Integer.valueOf(0xFF0000), com.tf.show.doc.text.TextAttributes.getColor(body.getCharacterElement(12).getAttributes()));
        ShowAutoShape box = (ShowAutoShape) first.getShapeContainer().getShape(2);
        assertNull(box.getPlaceholder());
        assertEquals("Box", text(first, 2));
        assertEquals(2051, box.getShapeID());
        // Stored as (3000, 3000) and 2000 by 500, each value times 1587.5.
        assertEquals(new RectangularBounds(4762500, 4762500, 3175000, 793750), box.getBounds());

        // Placeholder id 15 reads back as CENTER_TITLE, and the title's outline index 0 gives
        // "Second".
        assertEquals(PlaceholderProperty.CENTER_TITLE, ((ShowAutoShape) second.getShapeContainer().getShape(0)).getPlaceholder().getType());
        assertEquals("Second", text(second, 0));
        com.tf.drawing.GroupShape readGroup = (com.tf.drawing.GroupShape) second.getShapeContainer().getShape(1);
        assertEquals("In group", ((ShowAutoShape) readGroup.getChild(0)).getTextbox().getDocument().getText());

        // Values from the slide info atom written for slide 257.
        com.tf.show.doc.SlideTransition transition = (com.tf.show.doc.SlideTransition) second.getTransition();
        assertEquals("wipe", transition.getEffectNode().getName());
        assertEquals(com.tf.show.doc.anim.STTransitionSpeed.SLOW, transition.getTransitionSpeed());
        assertEquals(Long.valueOf(3000), transition.getAdvanceAfterTime());
        assertEquals(Boolean.FALSE, transition.getAdvanceOnClick());
        // The tag container on slide 256 gives one comment; its button text joins the initials
        // "AL" and the index 1.
        assertEquals(1, first.getComments().size());
        com.tf.show.doc.ShowComment comment = first.getComments().get(0);
        assertEquals("Check this", comment.getComment().toString());
        assertEquals("AL1", comment.getButtonText());
        assertEquals("2024-03-01", comment.getDateString());
        // Anchor (10, 20) times 1587.5.
        assertEquals(new java.awt.Point(15875, 31750), comment.anchor);

        // Slide 256 names notes 258 and gets them, with the \r dropped; slide 257 has notesId 0
        // and gets none.
        assertNotNull(first.getNotes());
        assertEquals("Say hello", first.getNotes().getNoteText());
        assertNull(second.getNotes());
    }

    /**
     * Text of the shape at index shape; throws ClassCastException if that shape is not a
     * ShowAutoShape, and NullPointerException if it has no textbox.
     */
    private static String text(Slide slide, int shape) {
        return ((ShowAutoShape) slide.getShapeContainer().getShape(shape)).getTextbox().getDocument().getText();
    }

    @Test
    public void readsSlidesOnDemandIntoTheirPlaces() throws Exception {
        RoBinary bin = RoBinary.fromFile(buildPpt());
        ShowDoc doc = new ShowDoc();
        com.tf.show.filter.binary.partial.PartialPptParser parser =
                new com.tf.show.filter.binary.partial.PartialPptParser(PptRecordReader.open(bin, session), doc, session);
        // parse builds the slide list without filling the slides' shapes.
        parser.parse();

        assertEquals(2, doc.getSlideCount());
        Slide first = doc.getSlide(0);
        Slide second = doc.getSlide(1);
        // Before any parseEntry, neither slide has content.
        assertEquals(false, parser.hasContent(first));
        assertEquals(0, second.getShapeContainer().getShapeCount());

        // Loads slide 257 by its slide id only; slide 256 stays empty.
        assertEquals(true, parser.parseEntry(com.tf.show.util.OnDemandParser.SLIDE, 257));
        assertEquals("Second", text(second, 0));
        assertEquals(true, parser.hasContent(second));
        assertEquals(false, parser.hasContent(first));
        assertEquals(SlideLayoutType.BLANK, doc.getLayoutOf(second).layoutType);

        // The master's shapes arrive only with parseEmptyMastersAndLayouts, after which slide 256
        // is loaded too.
        assertEquals(true, parser.parseEmptyMastersAndLayouts());
        assertEquals("Master title", text(doc.getMaster(), 0));
        assertEquals(true, parser.parseEntry(com.tf.show.util.OnDemandParser.SLIDE, 256));
        assertEquals("Hello ppt", text(first, 0));
    }

    /** A saved-again file: the persist entries of the newest edit win over the older ones. */
    @Test
    public void readsTheNewestEditOfEachPersistObject() throws Exception {
        RoBinary bin = RoBinary.fromFile(buildPpt(true));
        ShowDoc doc = new ShowDoc();
        // Slide 257 comes only from the newer edit and slide 256 only from the first, so both
        // edits must be followed.
        new PptReader(session, session).read(bin, doc);

        assertEquals(2, doc.getSlideCount());
        assertEquals("Edited", text(doc.getSlide(1), 0));
        assertEquals("Hello ppt", text(doc.getSlide(0), 0));
    }

    /** The atom naming the slide and text of extended text properties is written back as read. */
    @Test
    public void keepsTheSlideAndTextOfAnExtendedTextInfoAtom() throws Exception {
        // A 16-byte record: an 8-byte header whose length field says 8, then those 8 bytes;
        // reading and writing it must give back the same bytes.
        byte[] record = { 0, 0, (byte) 0xAF, 0x0F, 8, 0, 0, 0, 0, 1, 0, 0, 2, 0, 0, 0 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PptRecordReader.readRecord(record, 0).write(out);
        org.junit.Assert.assertArrayEquals(record, out.toByteArray());
    }

    /** A font collection read back knows its fonts by name and index, and adds a new one after them. */
    @Test
    public void readsTheFontNamesOfAFontCollection() throws Exception {
        com.tf.show.doc.binaryrecord.FontCollection fonts = new com.tf.show.doc.binaryrecord.FontCollection();
        fonts.addFont("Arial");
        fonts.addFont("Courier New");
        com.tf.show.doc.binaryrecord.FontCollection read =
                (com.tf.show.doc.binaryrecord.FontCollection) PptRecordReader.readRecord(fonts.toByteArray(), 0);
        assertEquals("Courier New", read.getFontName(1));
        // Names match regardless of case, so "arial" finds Arial at index 0.
        assertEquals(0, read.getFontId("arial"));
        // A name not in the collection gets 2, the index after the two fonts.
        assertEquals(2, read.getFontId("Georgia"));
    }

    /** A compound file of another program is refused as the wrong format. */
    @Test
    public void refusesACompoundFileWithoutPresentation() throws Exception {
        // A compound file whose only stream, 600 zero bytes, is not the presentation's document
        // stream.
        WritableOleFileSystem ole = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) ole.getRoot()).addStreamEntry("WordDocument", RoBinary.wrap(new byte[600]));
        File file = session.createTempFile("letter.doc");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ole.writeTo(out);
        }
        // The reader must throw ShowFilterException with WRONG_FORMAT; reaching fail means it read
        // the file instead.
        try {
            new PptReader(session, session).read(RoBinary.fromFile(file), new ShowDoc());
            org.junit.Assert.fail("read a compound file without a presentation stream");
        } catch (com.tf.show.filter.ShowFilterException e) {
            assertEquals(com.tf.show.filter.ShowFilterException.WRONG_FORMAT, e.getCode());
        }
    }

    /** The compound file is let go of once its streams are read. */
    @Test
    public void theReadFileIsLetGoOf() throws Exception {
        File file = buildPpt();
        // open returns a reader and, once it returns, no handle on the file is left open, as the
        // test support counts them.
        assertNotNull(PptRecordReader.open(RoBinary.fromFile(file), session));
        assertEquals(0, com.tf.thinkdroid.manager.ManagerTestSupport.handles(file));
    }
}
