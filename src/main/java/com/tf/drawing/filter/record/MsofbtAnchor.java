package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * An anchor: the left, top, right and bottom of a shape.
 */
public class MsofbtAnchor extends MAtom {

    private static final long serialVersionUID = 1L;

    public int x1;
    public int y1;
    public int x2;
    public int y2;
    /** Set when the anchor is that of a shape following a master. */
    public boolean masterShape;

    public MsofbtAnchor(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        if (length >= 16) {
            x1 = MsoRecordUtils.readInt(b, off);
            y1 = MsoRecordUtils.readInt(b, off + 4);
            x2 = MsoRecordUtils.readInt(b, off + 8);
            y2 = MsoRecordUtils.readInt(b, off + 12);
        }
    }

    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, x1);
        MsoRecordUtils.writeInt(out, y1);
        MsoRecordUtils.writeInt(out, x2);
        MsoRecordUtils.writeInt(out, y2);
    }
}
