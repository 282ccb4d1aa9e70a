/*
 * Holds a shape record: the shape id and a 32-bit flag word, read and written as two integers in
 * that order.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * A shape (Sp): its id and flags; the instance holds the shape type.
 */
public class MsofbtSp extends MAtom {

    private static final long serialVersionUID = 1L;

    /**
     * These are bits of grfPersistent and can be combined; a horizontally flipped child group is
     * GROUP | CHILD | FLIP_H = 0x1 | 0x2 | 0x40 = 0x43.
     */
    public static final int GROUP = 0x1;
    public static final int CHILD = 0x2;
    public static final int PATRIARCH = 0x4;
    public static final int DELETED = 0x8;
    public static final int OLE_SHAPE = 0x10;
    public static final int HAVE_MASTER = 0x20;
    public static final int FLIP_H = 0x40;
    public static final int FLIP_V = 0x80;
    public static final int CONNECTOR = 0x100;
    public static final int HAVE_ANCHOR = 0x200;
    public static final int BACKGROUND = 0x400;
    public static final int HAVE_SPT = 0x800;

    public int spid;
    public int grfPersistent;

    public MsofbtSp(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        // A body under 8 bytes is ignored, and both fields keep their values.
        if (length >= 8) {
            spid = MsoRecordUtils.readInt(b, off);
            grfPersistent = MsoRecordUtils.readInt(b, off + 4);
        }
    }

    public void writeData(OutputStream out) {
        // Each write sets header version 2 before writing the body.
        getHeader().setVersion(2);
        MsoRecordUtils.writeInt(out, spid);
        MsoRecordUtils.writeInt(out, grfPersistent);
    }
}
