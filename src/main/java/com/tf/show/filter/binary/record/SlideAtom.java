package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.filter.binary.util.RecordFactory;

/**
 * The SlideAtom record specifies the geometry type of a slide and what side got
 * a notes.
 *
 * RECORD ID : 0x03EF
 */
public class SlideAtom extends MAtom {

    /** placeholder ids (8 shorts) */
    public short[] PlaceHolderId = new short[8];

    /**
     * specify the geometry type of a slide
     */
    public int Geom;

    /**
     * id of the master of this slide
     */
    public int masterId;

    /**
     * id of the notes of this slide
     */
    public int notesId;

    /**
     * Flags. bit0: follow master scheme, bit1: follow master background,
     * bit2: follow master objects.
     */
    public int Flags;

    /**
     * Set default values.
     *
     * @param head the MHeader
     */
    public SlideAtom(MHeader head) {
        super(head);
        // Version is forced to 2 on every header passed in, including cloned ones.
        getHeader().setVersion(2);
    }

    /**
     * Reads the geometry, the eight placeholder kinds (a byte each), the master and notes ids
     * and the flags.
     */
    @Override
    public void readData(byte[] b, int off, int length) {
        super.readData(b, off, length);
        if (length < 22) {
            return;
        }
        Geom = com.tf.drawing.filter.MsoRecordUtils.readInt(b, off);
        for (int i = 0; i < 8; i++) {
            PlaceHolderId[i] = b[off + 4 + i];
        }
        masterId = com.tf.drawing.filter.MsoRecordUtils.readInt(b, off + 12);
        notesId = com.tf.drawing.filter.MsoRecordUtils.readInt(b, off + 16);
        Flags = com.tf.drawing.filter.MsoRecordUtils.readUShort(b, off + 20);
    }

    /** Writes the fields as readData reads them, then two unused bytes (24 bytes). */
    @Override
    public void writeData(java.io.OutputStream out) {
        com.tf.drawing.filter.MsoRecordUtils.writeInt(out, Geom);
        for (int i = 0; i < 8; i++) {
            try {
                out.write(PlaceHolderId[i]);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        com.tf.drawing.filter.MsoRecordUtils.writeInt(out, masterId);
        com.tf.drawing.filter.MsoRecordUtils.writeInt(out, notesId);
        com.tf.drawing.filter.MsoRecordUtils.writeShort(out, Flags);
        com.tf.drawing.filter.MsoRecordUtils.writeShort(out, 0);
    }

    /**
     * whether the slide follows the master background.
     *
     * @return boolean
     */
    public final boolean isFollowMasterBackground() {
        // Bit 1. Bit 0 is scheme and bit 2 is objects.
        return (Flags & 0x2) != 0;
    }

    /**
     * whether the slide follows the master objects.
     *
     * @return boolean
     */
    public final boolean isFollowMasterObjects() {
        return (Flags & 0x4) != 0;
    }

    /**
     * whether the slide follows the master color scheme.
     *
     * @return boolean
     */
    public final boolean isFollowMasterScheme() {
        return (Flags & 0x1) != 0;
    }

    /**
     * return deep-copyed slideatom object
     */
    @Override
    public Object clone() {
        SlideAtom rec;
        if (getHeader() != null) {
            rec = new SlideAtom((MHeader) getHeader().clone());
        } else
        {
            // Without a header, a fresh 1007 record is built, and its constructor again sets
            // version 2.
            rec = (SlideAtom) RecordFactory.create(1007);
        }

        rec.Geom = this.Geom;
        // A new array keeps the clone from sharing placeholder ids. The source must hold at least
        // 8.
        rec.PlaceHolderId = new short[8];
        for (int ii = 0; ii < 8; ii++) {
            rec.PlaceHolderId[ii] = this.PlaceHolderId[ii];
        }
        rec.masterId = this.masterId;
        rec.notesId = this.notesId;
        rec.Flags = this.Flags;

        return rec;
    }
}
