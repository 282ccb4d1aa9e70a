/*
 * Holds four colour values, read and written as consecutive 32-bit integers over the defaults
 * below.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * The four colours last picked for fill, line, shadow and 3D.
 */
public class MsofbtSplitMenuColors extends MAtom {

    private static final long serialVersionUID = 1L;

    public int[] colors = { 0x800000D, 0x800000C, 0x8000017, 0x100000F7 };

    public MsofbtSplitMenuColors(MHeader header) {
        super(header);
    }

    public void readData(byte[] b, int off, int length) {
        // Only whole 4-byte values are read: a 10-byte body replaces colors[0] and colors[1] and
        // keeps the other two defaults.
        for (int i = 0; i < 4 && 4 * i + 4 <= length; i++) {
            colors[i] = MsoRecordUtils.readInt(b, off + 4 * i);
        }
    }

    public void writeData(OutputStream out) {
        // The instance is set to 4, matching the four values written.
        getHeader().setInstance(4);
        for (int c : colors) {
            MsoRecordUtils.writeInt(out, c);
        }
    }
}
