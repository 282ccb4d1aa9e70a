/*
 * Maps the document atom's data to fields in a fixed order: slide and notes sizes, a zoom ratio,
 * two persist references, the first slide number and the slide size type fill offsets 0 to 35,
 * then four one-byte flags fill 36 to 39. writeData writes the same order and always writes the
 * four flag bytes, even when the record read was shorter.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The document atom (type 1001): slide and notes sizes, the persist ids of the notes and
 * handout masters, the number of the first slide, the slide size type and document flags.
 */
public class DocumentAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public PointAtom slideSize = new PointAtom();
    public PointAtom noteSize = new PointAtom();
    public RatioAtom serverZoom = new RatioAtom();
    public long notesMasterPersist;
    public long handoutMasterPersist;
    public int firstSlideNum = 1;
    public short slideSizeType;
    public boolean saveWithFonts;
    public boolean omitTitlePlace;
    public boolean rightToLeft;
    public boolean showComment = true;

    public DocumentAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        slideSize.x = MsoRecordUtils.readInt(b, off);
        slideSize.y = MsoRecordUtils.readInt(b, off + 4);
        noteSize.x = MsoRecordUtils.readInt(b, off + 8);
        noteSize.y = MsoRecordUtils.readInt(b, off + 12);
        serverZoom.numer = MsoRecordUtils.readInt(b, off + 16);
        serverZoom.denom = MsoRecordUtils.readInt(b, off + 20);
        // Persist references are read unsigned into longs; the int cast in writeData puts back the
        // same 32 bits.
        notesMasterPersist = MsoRecordUtils.readUInt(b, off + 24);
        handoutMasterPersist = MsoRecordUtils.readUInt(b, off + 28);
        firstSlideNum = MsoRecordUtils.readUShort(b, off + 32);
        slideSizeType = MsoRecordUtils.readShort(b, off + 34);
        // Records shorter than 40 bytes leave the flags as they are, which on a new atom means
        // showComment true and the other three false.
        if (length >= 40) {
            saveWithFonts = b[off + 36] != 0;
            omitTitlePlace = b[off + 37] != 0;
            rightToLeft = b[off + 38] != 0;
            showComment = b[off + 39] != 0;
        }
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, slideSize.x);
        MsoRecordUtils.writeInt(out, slideSize.y);
        MsoRecordUtils.writeInt(out, noteSize.x);
        MsoRecordUtils.writeInt(out, noteSize.y);
        MsoRecordUtils.writeInt(out, serverZoom.numer);
        MsoRecordUtils.writeInt(out, serverZoom.denom);
        MsoRecordUtils.writeInt(out, (int) notesMasterPersist);
        MsoRecordUtils.writeInt(out, (int) handoutMasterPersist);
        MsoRecordUtils.writeShort(out, firstSlideNum);
        MsoRecordUtils.writeShort(out, slideSizeType);
        // Each flag becomes one byte, 1 or 0. Reading treats any non-zero byte as true, so a
        // stored 2 is written back as 1.
        byte[] flags = { (byte) (saveWithFonts ? 1 : 0), (byte) (omitTitlePlace ? 1 : 0),
                (byte) (rightToLeft ? 1 : 0), (byte) (showComment ? 1 : 0) };
        for (byte f : flags) {
            try {
                out.write(f);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
