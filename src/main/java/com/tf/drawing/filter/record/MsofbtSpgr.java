/*
 * Holds a group's coordinate rectangle as four integers, read and written in the order x1, y1, x2,
 * y2 at byte offsets 0, 4, 8 and 12.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The coordinate space of a group (Spgr): left, top, right, bottom.
 */
public class MsofbtSpgr extends MAtom {

    private static final long serialVersionUID = 1L;

    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public MsofbtSpgr(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        // A body of fewer than 16 bytes reads nothing, so all four values stay as they were.
        if (length >= 16) {
            x1 = MsoRecordUtils.readInt(b, off);
            y1 = MsoRecordUtils.readInt(b, off + 4);
            x2 = MsoRecordUtils.readInt(b, off + 8);
            y2 = MsoRecordUtils.readInt(b, off + 12);
        }
    }

    public void writeData(OutputStream out) {
        // Each write sets header version 1.
        getHeader().setVersion(1);
        MsoRecordUtils.writeInt(out, x1);
        MsoRecordUtils.writeInt(out, y1);
        MsoRecordUtils.writeInt(out, x2);
        MsoRecordUtils.writeInt(out, y2);
    }
}
