package com.tf.show.filter.binary.ex;

import com.seltatec.io.BinaryOutput;
import com.seltatec.io.DocumentSession;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.util.UnitConverter;
import com.tf.show.filter.binary.util.RecordFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the notes pages of the binary format: the notes master and a slide's notes page, each a
 * Notes container with its NotesAtom and a drawing holding the slide image placeholder and the
 * notes body placeholder (on a notes page, with the notes' text).
 */
public final class NotesContainerBuilder {

    private static final int NOTES = 1008;
    private static final int NOTES_ATOM = 1009;
    private static final int PP_DRAWING = 1036;

    /** Placeholder codes: master slide image and body, then a notes page's. */
    private static final int MASTER_SLIDE_IMAGE = 5;
    private static final int MASTER_BODY = 6;
    private static final int SLIDE_IMAGE = 11;
    private static final int BODY = 12;

    /** The notes text kind of a text header. */
    private static final int NOTES_TEXT = 2;

    private NotesContainerBuilder() {
    }

    /** Writes the two placeholders with their client records. */
    private static final class NotesShapeWriter extends ShapeWriter {
        final Map<IShape, MRecord> data = new HashMap<IShape, MRecord>();
        final Map<IShape, MRecord> text = new HashMap<IShape, MRecord>();

        NotesShapeWriter(DocumentSession session) {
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

    private static MRecord placeholder(int id, int position) {
        MContainer data = new MContainer(new MHeader(0xF, 0, MsoRecordUtils.CLIENT_DATA, 0));
        OEPlaceholderAtom ph = (OEPlaceholderAtom) RecordFactory.create(OEPlaceholderAtom.TYPE);
        ph.placeholderID = id;
        ph.placementID = position;
        data.add(ph);
        return data;
    }

    private static MRecord textbox(String chars) {
        MContainer box = new MContainer(new MHeader(0xF, 0, MsoRecordUtils.CLIENT_TEXTBOX, 0));
        box.add(ShapeRecordFactory.createTextHeaderAtom(NOTES_TEXT));
        if (chars != null && chars.length() > 0) {
            TextCharsAtom atom = (TextCharsAtom) RecordFactory.create(TextCharsAtom.TYPE);
            atom.text = chars;
            box.add(atom);
        }
        return box;
    }

    private static MAtom notesAtom(int slideId, int flags) {
        MAtom atom = new MAtom(new MHeader(1, 0, NOTES_ATOM, 8));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        MsoRecordUtils.writeInt(b, slideId);
        MsoRecordUtils.writeShort(b, flags);
        MsoRecordUtils.writeShort(b, 0);
        atom.data = b.toByteArray();
        return atom;
    }

    /**
     * A notes container: the slide image in the upper half of the page and the body below it,
     * in master units of a portrait notes page of the document.
     */
    private static MContainer build(ShowDoc doc, DocumentSession session, int slideId, int drawingId,
            boolean master, String text) {
        int width = UnitConverter.toMaster((int) doc.getPageSetup().getNotesWidth());
        int height = UnitConverter.toMaster((int) doc.getPageSetup().getNotesHeight());
        NotesShapeWriter writer = new NotesShapeWriter(session);
        ShapeList shapes = new ShapeList();
        ShowAutoShape image = new ShowAutoShape(1);
        image.setShapeID(drawingId * 1024 + 2);
        image.setBounds(new RectangularBounds(width / 8, height / 12, width * 3 / 4, height * 5 / 12));
        writer.data.put(image, placeholder(master ? MASTER_SLIDE_IMAGE : SLIDE_IMAGE, master ? 0 : -1));
        shapes.addShape(image);
        ShowAutoShape body = new ShowAutoShape(1);
        body.setShapeID(drawingId * 1024 + 3);
        body.setBounds(new RectangularBounds(width / 8, height / 2, width * 3 / 4, height * 5 / 12));
        writer.data.put(body, placeholder(master ? MASTER_BODY : BODY, master ? 1 : -1));
        writer.text.put(body, textbox(text));
        shapes.addShape(body);

        MContainer notes = (MContainer) RecordFactory.create(NOTES);
        notes.add(notesAtom(slideId, master ? 0 : 0x7));
        MContainer drawing = (MContainer) RecordFactory.create(PP_DRAWING);
        drawing.add(writer.createDrawing(shapes, drawingId));
        notes.add(drawing);
        notes.updateLength();
        return notes;
    }

    /** The notes master (the drawing cluster after the document's highest). */
    public static MContainer createNotesMaster(ShowDoc doc, BinaryOutput output) {
        return build(doc, (DocumentSession) output, 0x80000000, doc.getDrawingIDMap().getMaxClusterId() + 1, true, null);
    }

    /** The notes page of a slide, with the notes' text (paragraphs ended by '\r'). */
    public static MContainer createNotes(Slide slide, BinaryOutput output) {
        Notes notes = slide.getNotes();
        DefaultStyledDocument text = notes.noteDocument;
        String chars = text != null ? text.getText().replace('\n', '\r') : null;
        return build(slide.doc, (DocumentSession) output, notes._slideId, Math.max(notes.clusterNumber, 1), false, chars);
    }
}
