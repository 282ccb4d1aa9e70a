package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The anchor of a top-level shape as the holding program gives it. The 8-byte form holds top,
 * left, right and bottom as 16-bit numbers, the 16-byte form as 32-bit ones; other forms (a
 * sheet's cell anchor) are kept as read.
 */
public class MsofbtClientAnchor extends MsofbtAnchor {

    private static final long serialVersionUID = 1L;

    /** Whether the 32-bit form is written. */
    public boolean wide;

    public MsofbtClientAnchor(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        if (length == 8) {
            y1 = MsoRecordUtils.readShort(b, off);
            x1 = MsoRecordUtils.readShort(b, off + 2);
            x2 = MsoRecordUtils.readShort(b, off + 4);
            y2 = MsoRecordUtils.readShort(b, off + 6);
        } else if (length == 16) {
            wide = true;
            y1 = MsoRecordUtils.readInt(b, off);
            x1 = MsoRecordUtils.readInt(b, off + 4);
            x2 = MsoRecordUtils.readInt(b, off + 8);
            y2 = MsoRecordUtils.readInt(b, off + 12);
        } else {
            data = new byte[length];
            System.arraycopy(b, off, data, 0, length);
        }
    }

    public void writeData(OutputStream out) {
        if (data != null) {
            try {
                out.write(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (wide) {
            MsoRecordUtils.writeInt(out, y1);
            MsoRecordUtils.writeInt(out, x1);
            MsoRecordUtils.writeInt(out, x2);
            MsoRecordUtils.writeInt(out, y2);
        } else {
            MsoRecordUtils.writeShort(out, y1);
            MsoRecordUtils.writeShort(out, x1);
            MsoRecordUtils.writeShort(out, x2);
            MsoRecordUtils.writeShort(out, y2);
        }
    }
}
