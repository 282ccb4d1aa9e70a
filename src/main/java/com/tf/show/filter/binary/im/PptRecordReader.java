/*
 * Turns the bytes of a binary presentation's streams into records. The constructor finds the
 * newest edit, either from the offset in the Current User atom or by scanning the document stream
 * for its last UserEditAtom. It then walks the chain of edits from newest to oldest and merges
 * each edit's persist directory into one map from persist id to stream offset, where the first
 * (newest) offset seen for an id is kept. Later calls resolve persist ids through that map: the
 * document container is read once and cached, slides, notes and masters are read on request, and
 * pictures come from the picture store entry or the Pictures stream.
 */
package com.tf.show.filter.binary.im;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.RecordFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the records of a binary presentation: finds the current edit through the "Current
 * User" stream, collects the persist directories of all edits (the newest entry of an id wins)
 * and reads the containers the persist ids point to in the "PowerPoint Document" stream.
 */
public class PptRecordReader {

    public static final String DOCUMENT_STREAM = "PowerPoint Document";
    public static final String CURRENT_USER_STREAM = "Current User";
    public static final String PICTURES_STREAM = "Pictures";
    private static final int PERSIST_DIRECTORY_ATOM = 6002;

    /**
     * The whole document stream; every edit offset and persist offset indexes into it.
     */
    private final byte[] stream;

    /** The "Pictures" stream the picture store entries point into, or null. */
    private byte[] pictures;
    /**
     * Persist id to byte offset in the stream, filled while the edits are walked newest first, so
     * an id already present keeps its newer offset.
     */
    private final Map<Integer, Integer> persistOffsets = new HashMap<Integer, Integer>();
    /**
     * The first edit read, which is the newest; it is set once in readEdits and not replaced.
     */
    private UserEditAtom currentEdit;
    /**
     * Read on the first call to getDocumentRecord and cached after that.
     */
    private Document document;

    /**
     * @param documentStream the bytes of the "PowerPoint Document" stream
     * @param currentUserStream the bytes of the "Current User" stream, or null to take the
     *        last edit of the document stream
     */
    public PptRecordReader(byte[] documentStream, byte[] currentUserStream) {
        this.stream = documentStream;
        // -1 means no usable offset yet, which makes the check below fall back to scanning.
        long editOffset = -1;
        // The Current User atom is read only when the stream holds at least a header plus 20
        // bytes; a shorter or missing stream leaves the offset at -1.
        if (currentUserStream != null && currentUserStream.length >= MHeader.SIZE + 20) {
            MRecord cu = readRecord(currentUserStream, 0);
            if (cu instanceof CurrentUserAtom) {
                editOffset = ((CurrentUserAtom) cu).OffsettoCurrentEdit;
            }
        }
        try {
            // A negative offset, or one past the end of the stream, is replaced by the last edit
            // found by scanning.
            if (editOffset < 0 || editOffset >= stream.length) {
                editOffset = findLastEdit();
            }
            readEdits(editOffset);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
    }

    /**
     * Opens the streams of a compound file.
     */
    public static PptRecordReader open(RoBinary file, DocumentSession session) {
        IOleFileSystem fs;
        try {
            // Any I/O or runtime failure while opening the compound file is reported as a wrong
            // format.
            fs = OleFileSystemFactory.getShared().openFileSystem(file, session);
        } catch (java.io.IOException | RuntimeException e) {
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT, e);
        }
        try {
            StorageEntry root = fs.getRoot();
            Entry doc = root.getEntry(DOCUMENT_STREAM);
            // Without a document stream there is nothing to read; a missing Current User or
            // Pictures stream is tolerated.
            if (!(doc instanceof StreamEntry)) {
                throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
            }
            Entry user = root.getEntry(CURRENT_USER_STREAM);
            byte[] userBytes = user instanceof StreamEntry ? ((StreamEntry) user).getBinary().toByteArray() : null;
            // The streams are read into byte arrays before the file system is disposed, so the
            // reader depends on it only inside this method.
            PptRecordReader reader = new PptRecordReader(((StreamEntry) doc).getBinary().toByteArray(), userBytes);
            Entry pics = root.getEntry(PICTURES_STREAM);
            if (pics instanceof StreamEntry) {
                reader.pictures = ((StreamEntry) pics).getBinary().toByteArray();
            }
            return reader;
        } finally {
            // Runs on every path, including when the constructor throws.
            fs.dispose();
        }
    }

    /**
     * Walks the top-level records from offset 0, stepping by each header's length, and returns the
     * offset of the last UserEditAtom; with none the document counts as damaged.
     */
    private long findLastEdit() {
        long found = -1;
        int pos = 0;
        while (pos + MHeader.SIZE <= stream.length) {
            MHeader h = MHeader.read(stream, pos);
            if (h.getType() == UserEditAtom.TYPE) {
                found = pos;
            }
            pos += MHeader.SIZE + (int) h.getLength();
        }
        if (found < 0) {
            throw new ShowFilterException(ShowFilterException.DAMAGED);
        }
        return found;
    }

    /**
     * Follows the edits back through OffsetLastEdit and reads the persist directory of each. The
     * newest edit comes first, so its entries shadow older ones. The walk stops at an offset of 0,
     * at an edit pointing to itself, at an offset outside the stream, or after 1000 edits, so a
     * chain that loops cannot run forever.
     */
    private void readEdits(long editOffset) {
        int guard = 0;
        while (editOffset >= 0 && editOffset < stream.length && guard++ < 1000) {
            MRecord r = readRecord(stream, (int) editOffset);
            // Every offset in the chain must point at a UserEditAtom.
            if (!(r instanceof UserEditAtom)) {
                throw new ShowFilterException(ShowFilterException.DAMAGED);
            }
            UserEditAtom edit = (UserEditAtom) r;
            if (currentEdit == null) {
                currentEdit = edit;
            }
            readPersistDirectory((int) edit.OffsetPersistDirectory);
            if (edit.OffsetLastEdit == 0 || edit.OffsetLastEdit == editOffset) {
                break;
            }
            editOffset = edit.OffsetLastEdit;
        }
    }

    /**
     * Each entry of the directory is a 32-bit word whose low 20 bits give the first persist id and
     * whose high 12 bits give a count, followed by that many 32-bit offsets for consecutive ids.
     * For example, the word 0x00300005 gives ids 5, 6 and 7, with the next three ints as their
     * offsets.
     */
    private void readPersistDirectory(int offset) {
        MHeader h = MHeader.read(stream, offset);
        if (h.getType() != PERSIST_DIRECTORY_ATOM) {
            throw new ShowFilterException(ShowFilterException.DAMAGED);
        }
        int pos = offset + MHeader.SIZE;
        int end = pos + (int) h.getLength();
        while (pos + 4 <= end) {
            int entry = MsoRecordUtils.readInt(stream, pos);
            int persistId = entry & 0xFFFFF;
            int count = (entry >>> 20) & 0xFFF;
            pos += 4;
            // The pos + 4 <= end test stops at the atom's end even when the count claims more
            // offsets.
            for (int i = 0; i < count && pos + 4 <= end; i++, pos += 4) {
                Integer id = Integer.valueOf(persistId + i);
                // An id already set by a newer edit is left alone.
                if (!persistOffsets.containsKey(id)) {
                    persistOffsets.put(id, Integer.valueOf(MsoRecordUtils.readInt(stream, pos)));
                }
            }
        }
    }

    /**
     * Returns the picture of a picture store entry (1-based), kept in the entry or in the
     * "Pictures" stream; null when there is none.
     */
    public final com.tf.drawing.filter.record.MsofbtBlip getPicture(int blipIndex) {
        // Reads the document container if it has not been read yet, so this can throw as
        // getDocumentRecord does.
        com.tf.drawing.filter.record.MsofbtBSE bse = getDocumentRecord().getBlipEntry(blipIndex);
        if (bse == null) {
            return null;
        }
        // A picture embedded in the entry is used before the Pictures stream.
        if (bse.blip != null) {
            return bse.blip;
        }
        // foDelay is taken as the offset of the picture record in the Pictures stream, and it is
        // used only when a whole header fits there.
        if (pictures != null && bse.foDelay + MHeader.SIZE <= pictures.length) {
            MRecord r = MsoRecordUtils.readRecord(pictures, (int) bse.foDelay);
            if (r instanceof com.tf.drawing.filter.record.MsofbtBlip) {
                return (com.tf.drawing.filter.record.MsofbtBlip) r;
            }
        }
        return null;
    }

    public final UserEditAtom getCurrentEdit() {
        return currentEdit;
    }

    /**
     * Returns the document container of the current edit.
     */
    public final Document getDocumentRecord() {
        // currentEdit is never null here, because the constructor either reads at least one edit
        // or throws.
        if (document == null) {
            MRecord r;
            try {
                r = readPersistObject((int) currentEdit.DocumentRef);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new ShowFilterException(ShowFilterException.DAMAGED, e);
            }
            if (!(r instanceof Document)) {
                throw new ShowFilterException(ShowFilterException.DAMAGED);
            }
            document = (Document) r;
        }
        return document;
    }

    /**
     * Reads the record stored under a persist id, or returns null when there is none.
     */
    public final MRecord readPersistObject(int persistId) {
        // Null for an id that no persist directory listed.
        Integer offset = persistOffsets.get(Integer.valueOf(persistId));
        return offset != null ? readRecord(stream, offset.intValue()) : null;
    }

    /**
     * Reads the container a slide list entry names; it must be of the given type (1006 slide,
     * 1008 notes, 1016 main master) or be null.
     */
    public final MContainer loadContainer(SlidePersistAtom atom, int type) throws IOException {
        // An offset past the stream becomes a checked IOException for the caller, whereas
        // getDocumentRecord reports the same case as damage.
        MRecord r;
        try {
            r = readPersistObject(atom.psrReference);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("persist object " + atom.psrReference + " runs past the stream", e);
        }
        if (r == null) {
            return null;
        }
        // A type of 0 or less skips the type check, but a record that is not a container is always
        // treated as damage.
        if (!(r instanceof MContainer) || (type > 0 && r.getType() != type)) {
            throw new ShowFilterException(ShowFilterException.DAMAGED);
        }
        return (MContainer) r;
    }

    /**
     * Reads the record at the offset with all records inside it: presentation records by the
     * presentation's factory, drawing records by the drawing's.
     */
    public static MRecord readRecord(byte[] data, int offset) {
        // Types from 0xF000 up are drawing records, read with all their children by the drawing
        // utilities.
        MHeader header = MHeader.read(data, offset);
        if (header.getType() >= 0xF000) {
            return MsoRecordUtils.readRecord(data, offset);
        }
        MRecord record = RecordFactory.create(header);
        int start = offset + MHeader.SIZE;
        // The length is clamped to the bytes that remain, so a header claiming more reads only
        // what is there.
        int length = (int) Math.min(header.getLength(), data.length - start);
        if (record instanceof MContainer) {
            MContainer container = (MContainer) record;
            int pos = start;
            // Children are read one after another by their own header lengths until the next
            // header would no longer fit inside the parent.
            while (pos + MHeader.SIZE <= start + length) {
                MRecord child = readRecord(data, pos);
                container.add(child);
                pos += MHeader.SIZE + (int) child.getLength();
            }
            // Called only after every child has been added.
            container.initialize();
        } else {
            record.readData(data, start, length);
            // Atoms of these three types also get their fields set here when the body is long
            // enough; a shorter body keeps only what readData set. The slide atom gets a copy of
            // its body, so offsets in it start at 0 and its length is the body length.
            if (record instanceof SlideAtom && length >= 20) {
                readSlideAtom((SlideAtom) record, Arrays.copyOfRange(data, start, start + length), 0);
            } else if (record instanceof SSlideInfoAtom && length >= 16) {
                readSlideInfoAtom((SSlideInfoAtom) record, data, start);
            } else if (record instanceof CommentAtom && length >= 28) {
                readCommentAtom((CommentAtom) record, data, start);
            }
        }
        return record;
    }

    /**
     * Two ints followed by eight unsigned bytes, 16 bytes in all, which is the minimum that
     * readRecord checks for.
     */
    private static void readSlideInfoAtom(SSlideInfoAtom atom, byte[] b, int off) {
        atom.setSlideValues(MsoRecordUtils.readInt(b, off), MsoRecordUtils.readInt(b, off + 4),
                b[off + 8] & 0xFF, b[off + 9] & 0xFF, b[off + 10] & 0xFF, b[off + 11] & 0xFF,
                b[off + 12] & 0xFF, b[off + 13] & 0xFF, b[off + 14] & 0xFF, b[off + 15] & 0xFF);
    }

    /**
     * An int, eight unsigned shorts and two ints, 28 bytes in all, which is the minimum that
     * readRecord checks for.
     */
    private static void readCommentAtom(CommentAtom atom, byte[] b, int off) {
        atom.setCommentFields(MsoRecordUtils.readInt(b, off), MsoRecordUtils.readUShort(b, off + 4),
                MsoRecordUtils.readUShort(b, off + 6), MsoRecordUtils.readUShort(b, off + 8),
                MsoRecordUtils.readUShort(b, off + 10), MsoRecordUtils.readUShort(b, off + 12),
                MsoRecordUtils.readUShort(b, off + 14), MsoRecordUtils.readUShort(b, off + 16),
                MsoRecordUtils.readUShort(b, off + 18), MsoRecordUtils.readInt(b, off + 20),
                MsoRecordUtils.readInt(b, off + 24));
    }

    /**
     * The body as read: an int at 0, eight placeholder bytes at 4 to 11, ints at 12 and 16, and an
     * unsigned short at 20 only when the body is at least 22 bytes long.
     */
    private static void readSlideAtom(SlideAtom atom, byte[] b, int off) {
        atom.Geom = MsoRecordUtils.readInt(b, off);
        for (int i = 0; i < 8; i++) {
            atom.PlaceHolderId[i] = b[off + 4 + i];
        }
        atom.masterId = MsoRecordUtils.readInt(b, off + 12);
        atom.notesId = MsoRecordUtils.readInt(b, off + 16);
        if (b.length >= off + 22) {
            atom.Flags = MsoRecordUtils.readUShort(b, off + 20);
        }
    }
}
